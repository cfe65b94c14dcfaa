/*
 * Tests es4edit's configuration-database calls against a live PostgreSQL database, seeding rows
 * straight into table es4cnfvtn through one JDBC Statement so that each read is checked against
 * known data. JUnit calls open_sql once, then connect before and disconnect after every test. Each
 * test therefore starts from an empty table and its own es4edit. The assertions fix es4edit's
 * contract: null and 0 end markers, empty values for missing devices and refused out-of-range
 * edits.
 */
package minemex;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// The configuration-database calls of es4edit against the PostgreSQL server that test.sh starts.
public class Es4editDatabaseTest
{
 /**
  * Shared by all tests and opened once; it both empties and fills the table, bypassing es4edit.
  */
 static Statement sql;
 /**
  * JUnit makes a new test instance per method, so each test gets its own es4edit from connect().
  */
 es4edit es4;

 @BeforeClass
 public static void open_sql() throws Exception
 {
  sql = DriverManager.getConnection( "jdbc:postgresql://localhost/es4test", "es4test", "es4test" ).createStatement();
 }

 @Before
 public void connect() throws Exception
 {
  // All tests share one database, so clearing it first means a test sees only the rows it inserts.
  sql.execute( "DELETE FROM es4cnfvtn" );
  es4 = new es4edit( "localhost", "es4test", "es4test", "es4test", false );
  assertTrue( es4.connect() );
 }

 @After
 public void disconnect()
 {
  // A failed disconnect fails the test that just ran.
  assertTrue( es4.disconnect() );
 }

 static void device( String syla, int picadr, int vtn, String fname, int st, String hwadr, int typ, String conf ) throws Exception
 {
  // Values go in es4cnfvtn's column order; text arguments are single-quoted and numbers are not.
  sql.execute( "INSERT INTO es4cnfvtn VALUES ('"+syla+"',"+picadr+","+vtn+",'"+fname+"',"+st+",'"+hwadr+"',"+typ+",'"+conf+"')" );
 }

 @Test
 public void connect_plain_and_ssl_and_wrong_password()
 {
  es4edit ssl = new es4edit( "localhost", "es4test", "es4test", "es4test", true );
  assertTrue( ssl.connect() );
  assertTrue( ssl.disconnect() );
  // Only the last constructor argument differs from the working setup, and connect must then
  // answer false rather than throw.
  assertFalse( new es4edit( "localhost", "es4test", "es4test", "wrong", false ).connect() );
 }

 @Test
 public void lists_sylas_and_their_pic_addresses() throws Exception
 {
  device( "10.0.0.2", 7, 1, "Tor", 2, "00", 2, "" );
  device( "10.0.0.1", 9, 1, "Tuer", 2, "00", 2, "" );
  device( "10.0.0.1", 3, 1, "Lift", 2, "00", 2, "" );

  String[] sylas = es4.get_sylas();
  assertEquals( "10.0.0.1", sylas[0] );
  assertEquals( "10.0.0.2", sylas[1] );
  // The array is longer than the data, and null marks its end, which is where the example's loop
  // stops.
  assertNull( sylas[2] );

  int[] picadr = es4.get_sybu_picadr( "10.0.0.1" );
  assertEquals( 3, picadr[0] );
  assertEquals( 9, picadr[1] );
  // For PIC addresses the end marker is 0.
  assertEquals( 0, picadr[2] );
 }

 @Test
 public void reads_a_device() throws Exception
 {
  device( "syla", 5, 42, "Haupteingang", 2, "0A1B2C", 20, "41010A0010002042FF0000010001" );
  // In this data, st 2 reads online and st 1 offline. Type 99 has no name and comes back as
  // "TYP-99".
  device( "syla", 6, 43, "Nebeneingang", 1, "05FF", 99, "" );

  assertEquals( 42, es4.get_vtn( "syla", 5 ) );
  assertEquals( "Haupteingang", es4.get_fname( "syla", 5 ) );
  assertTrue( es4.is_online( "syla", 5 ) );
  assertFalse( es4.is_online( "syla", 6 ) );
  assertEquals( "102744", es4.get_serial( "syla", 5 ) );
  assertEquals( "05255", es4.get_serial( "syla", 6 ) );
  assertEquals( "MIF86", es4.get_typ( "syla", 5 ) );
  assertEquals( "TYP-99", es4.get_typ( "syla", 6 ) );
  // get_details always returns four slots, with null in the unused ones.
  assertArrayEquals( new String[] { "A-1-10-32-64", "B-255-0-1-1", null, null }, es4.get_details( "syla", 5 ) );
 }

 @Test
 public void a_missing_device_reads_empty()
 {
  assertEquals( -1, es4.get_vtn( "syla", 1 ) );
  assertEquals( "", es4.get_fname( "syla", 1 ) );
  assertFalse( es4.is_online( "syla", 1 ) );
  assertEquals( "", es4.get_serial( "syla", 1 ) );
  assertEquals( "", es4.get_typ( "syla", 1 ) );
  // A missing device gives -1, empty strings, false or four nulls, never an exception.
  assertArrayEquals( new String[4], es4.get_details( "syla", 1 ) );
 }

 @Test
 public void edits_vtn_within_0_to_255() throws Exception
 {
  device( "syla", 5, 42, "Tor", 2, "00", 2, "" );
  assertTrue( es4.set_vtn( "syla", 5, 255 ) );
  assertEquals( 255, es4.get_vtn( "syla", 5 ) );
  // A refused value leaves the stored 255 untouched.
  assertFalse( es4.set_vtn( "syla", 5, 256 ) );
  assertEquals( 255, es4.get_vtn( "syla", 5 ) );
  // No row exists for PIC 6, so the update reports false.
  assertFalse( es4.set_vtn( "syla", 6, 1 ) );
 }

 @Test
 public void edits_function_name_of_1_to_50_characters() throws Exception
 {
  device( "syla", 5, 42, "Tor", 2, "00", 2, "" );
  // The apostrophes check that quotes survive the write and the read back.
  assertTrue( es4.set_fname( "syla", 5, "O'Brien's door" ) );
  assertEquals( "O'Brien's door", es4.get_fname( "syla", 5 ) );
  assertFalse( es4.set_fname( "syla", 5, "" ) );
  assertEquals( "O'Brien's door", es4.get_fname( "syla", 5 ) );
 }

 @Test
 public void deletes_a_device_and_a_syla() throws Exception
 {
  device( "syla", 5, 1, "Tor", 2, "00", 2, "" );
  device( "syla", 6, 1, "Tuer", 2, "00", 2, "" );
  device( "other", 1, 1, "Lift", 2, "00", 2, "" );

  assertTrue( es4.del_picadr( "syla", 5 ) );
  assertEquals( -1, es4.get_vtn( "syla", 5 ) );
  assertEquals( 1, es4.get_vtn( "syla", 6 ) );

  assertTrue( es4.del_syla( "syla" ) );
  // copyOf keeps just the first entry and the null marker, whatever the array's length.
  assertArrayEquals( new String[] { "other", null }, java.util.Arrays.copyOf( es4.get_sylas(), 2 ) );
 }

 @Test
 public void watchdog_writes_epoch_seconds() throws Exception
 {
  // The read value must fall between the seconds taken before and after the call.
  long before = System.currentTimeMillis()/1000;
  assertTrue( es4.SetWatchdog() );
  long written = Long.parseLong( Files.readString( Path.of( "/ramdisk/watchdog" ) ).trim() );
  assertTrue( written>=before && written<=System.currentTimeMillis()/1000 );
 }
}
