#!/bin/sh
# Builds es4atools and runs all its tests, as root on a fresh machine: installs PostgreSQL
# from Debian's packages when absent, starts it on localhost:5432 with SSL on (a self-signed
# certificate for localhost made now) and password login, creates the test database and user,
# loads the shipped schema, starts the ES4A admin-tool stand-in, then runs `mvn test`.
set -e
cd "$(dirname "$0")"

ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || { apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql; }
VER=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$VER  *main " || pg_createcluster "$VER" main
CONF=/etc/postgresql/$VER/main
openssl req -x509 -newkey rsa:2048 -nodes -days 2 -subj /CN=localhost -addext subjectAltName=DNS:localhost \
 -keyout "$CONF/es4.key" -out "$CONF/es4.crt" 2>/dev/null
chown postgres "$CONF/es4.key" "$CONF/es4.crt"
chmod 600 "$CONF/es4.key"
mkdir -p "$CONF/conf.d"
cat > "$CONF/conf.d/es4.conf" <<CONF
listen_addresses = 'localhost'
port = 5432
ssl = on
ssl_cert_file = '$CONF/es4.crt'
ssl_key_file = '$CONF/es4.key'
CONF
pg_ctlcluster "$VER" main stop 2>/dev/null || true
pg_ctlcluster "$VER" main start
su postgres -c "psql -q -v ON_ERROR_STOP=1" <<SQL
DROP DATABASE IF EXISTS es4test;
DROP ROLE IF EXISTS es4test;
CREATE ROLE es4test LOGIN PASSWORD 'es4test';
CREATE DATABASE es4test OWNER es4test;
SQL
PGPASSWORD=es4test psql -q -v ON_ERROR_STOP=1 -h localhost -U es4test es4test -f src/main/resources/es4cnfvtn.sql

# SetWatchdog writes to the terminal's RAM disk
mkdir -p /ramdisk

# the ES4A admin-tool stand-in: http 18080, https 18443, admin/es4admin, Mifare password "mifare"
LOG=${TMPDIR:-/tmp}/es4a-stand-in.log
java stubs/Es4aAdminTool.java 18080 18443 admin es4admin mifare > "$LOG" 2>&1 &
STAND_IN=$!
trap 'kill $STAND_IN 2>/dev/null' EXIT
n=0
until grep -q listening "$LOG"; do
 kill -0 $STAND_IN 2>/dev/null && [ $n -lt 60 ] || { cat "$LOG"; exit 1; }
 n=$((n + 1)); sleep 1
done

mvn -B -ntp test
