package minemex;

import static org.junit.Assert.*;

import frank.test.Es4HttpsTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

// The terminal calls of es4edit and Es4HttpsTest against the ES4A admin-tool stand-in that
// test.sh starts: http 18080, https 18443, admin/es4admin, Mifare password "mifare".
public class Es4editTerminalTest
{
 static final int HTTP = 18080;
 static final int HTTPS = 18443;
 /**
  * These tests never call connect(), so terminal calls work without the database connection.
  */
 es4edit es4 = new es4edit( "localhost", "es4test", "es4test", "es4test", false );

 @Test
 public void maintenance_over_http_and_https_needs_the_admin_password()
 {
  for( String password : new String[] { "es4admin", "wrong" } )
  {
   // Each call must succeed exactly when the admin password is right.
   boolean ok = password.equals( "es4admin" );
   for( boolean ssl : new boolean[] { false, true } )
   {
    int port = ssl ? HTTPS : HTTP;
    assertEquals( ok, es4.restart_javacore( port, "admin", password, ssl ) );
    assertEquals( ok, es4.copy_dump( port, "admin", password, ssl ) );
    assertEquals( ok, es4.create_dump( port, "admin", password, ssl ) );
    assertEquals( ok, es4.set_date( port, "admin", password, "2026-12-11_10:00", ssl ) );
    assertEquals( ok, es4.restart_xserver( port, "admin", password, ssl ) );
    assertEquals( ok, es4.reboot_terminal( port, "admin", password, ssl ) );
   }
  }
 }

 @Test
 public void control_answers_the_pages_line_or_error()
 {
  assertEquals( "backlight=true", es4.backlight( HTTPS, "admin", "es4admin", true, true ) );
  assertEquals( "gpio relais=false", es4.SetGPIO( HTTP, "admin", "es4admin", "relais", false, false ) );
  assertEquals( "program xterm -e top started", es4.exec_program( HTTP, "admin", "es4admin", "xterm -e top", false ) );
  // A rejected request comes back as the string "ERROR", not as null or an exception.
  assertEquals( "ERROR", es4.backlight( HTTP, "admin", "wrong", false, false ) );
  assertEquals( "ERROR", es4.SetGPIO( HTTPS, "admin", "wrong", "relais", true, true ) );
  assertEquals( "ERROR", es4.exec_program( HTTP, "admin", "wrong", "xterm", false ) );
 }

 @Test
 public void mifare_settings_read_back_what_was_written()
 {
  assertTrue( es4.write_keys( HTTP, "admin", "es4admin", false, "mifare", 3, "A0A1A2A3A4A5", "B0B1B2B3B4B5" ) );
  // This write goes over HTTPS while the read back below uses HTTP, which works because both
  // servers share one store.
  assertTrue( es4.write_keys( HTTPS, "admin", "es4admin", true, "mifare", 12, "FFFFFFFFFFFF", "000000000000" ) );
  assertArrayEquals( new String[] { "A0A1A2A3A4A5", "B0B1B2B3B4B5" }, es4.read_keys( HTTP, "admin", "es4admin", false, "mifare", 3 ) );
  assertArrayEquals( new String[] { "FFFFFFFFFFFF", "000000000000" }, es4.read_keys( HTTPS, "admin", "es4admin", true, "mifare", 12 ) );

  assertTrue( es4.write_automode( HTTP, "admin", "es4admin", false, "mifare", true, "A", 4 ) );
  assertArrayEquals( new String[] { "true", "A", "4" }, es4.read_automode( HTTP, "admin", "es4admin", false, "mifare" ) );

  assertTrue( es4.write_param( HTTP, "admin", "es4admin", false, "mifare", 3, 500 ) );
  assertArrayEquals( new String[] { "500", "3", null }, es4.read_param( HTTP, "admin", "es4admin", false, "mifare" ) );
 }

 @Test
 public void mifare_password_is_checked_and_changed()
 {
  assertTrue( es4.write_keys( HTTP, "admin", "es4admin", false, "mifare", 1, "111111111111", "222222222222" ) );
  assertFalse( es4.write_keys( HTTP, "admin", "es4admin", false, "wrong", 1, "333333333333", "444444444444" ) );
  // A wrong Mifare password yields "false" in every slot.
  assertArrayEquals( new String[] { "false", "false" }, es4.read_keys( HTTP, "admin", "es4admin", false, "wrong", 1 ) );
  assertArrayEquals( new String[] { "false", "false", "false" }, es4.read_automode( HTTP, "admin", "es4admin", false, "wrong" ) );

  // The space, # and & check URL encoding: an unencoded & would split the query into another
  // parameter.
  assertTrue( es4.set_mifare_password( HTTP, "admin", "es4admin", false, "mifare", "neu #1 & 2" ) );
  try
  {
   assertArrayEquals( new String[] { "false", "false" }, es4.read_keys( HTTP, "admin", "es4admin", false, "mifare", 1 ) );
   assertArrayEquals( new String[] { "111111111111", "222222222222" }, es4.read_keys( HTTP, "admin", "es4admin", false, "neu #1 & 2", 1 ) );
  }
  finally
  {
   // Runs even if an assertion fails, so later tests still find the password "mifare".
   assertTrue( es4.set_mifare_password( HTTP, "admin", "es4admin", false, "neu #1 & 2", "mifare" ) );
  }
 }

 @Test
 public void https_test_logs_the_page_and_goes_on_after_an_error()
 {
  ByteArrayOutputStream log = new ByteArrayOutputStream();
  PrintStream stderr = System.err;
  // Autoflush, so nothing printed is lost before the log is read.
  System.setErr( new PrintStream( log, true ) );
  try
  {
   Es4HttpsTest.main( "https://localhost:"+HTTPS+"/" );
  }
  finally
  {
   System.setErr( stderr );
  }
  String text = log.toString();
  assertTrue( text, text.contains( "java.io.FileNotFoundException: https://localhost:"+HTTPS+"/hallo" ) );
  // The -1 limit keeps trailing empty pieces, so pieces minus one counts the occurrences: the root
  // page must appear twice.
  assertEquals( text, 2, text.split( "ES4A admin tool \\(stand-in\\)", -1 ).length-1 );
 }
}
