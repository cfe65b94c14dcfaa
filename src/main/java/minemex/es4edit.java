/*
 * Wraps one PostgreSQL table, es4cnfvtn, and a set of PHP scripts served on the same host, so
 * callers can read and change node configuration and trigger device actions. The constructor only
 * stores parameters and loads the driver. connect then opens one Connection and one Statement that
 * every query, update and delete method reuses, so connect must run before them and disconnect
 * closes both. The HTTP methods need no database: they build a URL from database_ip and a
 * caller-given port, send HTTP Basic credentials, and judge success from the response text.
 * Failures are logged to stdout and turned into default return values rather than thrown.
 */
package minemex;

import frank.net.SSLUtilitiesF;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

import java.util.Base64;

public class es4edit
{
public String version = "es4atools-131219-1";

/**
 * Connection parameters kept from the constructor; connect joins them into one JDBC URL, and the
 * HTTP methods reuse database_ip as their host name.
 */
String database_name;
String database_ip;
String database_user;
String database_password;
/**
 * Holds either an empty string or a ready-made query-string suffix beginning with "&", so connect
 * can append it directly after the password parameter.
 */
String database_ssl;


/**
 * Opened by connect and shared by every database method; each executeQuery replaces the previous
 * ResultSet. Under the JDBC rule that re-executing a Statement closes its open result set, calls
 * from several threads on one instance must not overlap.
 */
Connection database_connection;
Statement database_statement;



/**
 * The ssl flag only chooses the suffix string used later by connect. No connection is opened here.
 */
public es4edit( String db_ip, String db_name, String db_user, String db_password, boolean ssl )
{
 database_ip = db_ip;
 database_name = db_name;

 database_user = db_user;
 database_password = db_password;
 if( ssl==true )
 {
  database_ssl = "&ssl=true&sslfactory=org.postgresql.ssl.NonValidatingFactory";
 }
 else
 {
  database_ssl = "";
 }
 // Loads the PostgreSQL driver class so DriverManager can resolve the jdbc:postgresql URL. A
 // failure is only logged; the constructor still returns, and connect then fails and returns
 // false.
 try
 {
  Class.forName("org.postgresql.Driver");
 }
 catch( Exception drv_load_ex )
 {
  print_log("Driver_load_exception"+drv_load_ex.toString() );
 }
}

/**
 * Every failure in this class ends here as one stdout line made of a label and the exception text;
 * no exception is rethrown to the caller.
 */
static private void print_log( String log )
{
 System.out.println( log );
}


// doubles single quotes so a value cannot end the SQL string literal
static private String sql_escape( String text )
{
 // Null is passed through. String concatenation then writes the four letters null between the
 // quotes, so a null node name matches rows whose name is literally "null".
 if( text==null )
 {
  return null;
 }
 return text.replace( "'", "''" );
}



/**
 * Returns true only when both the connection and the shared Statement were created. On failure the
 * fields keep their previous values, which may be null on a first attempt.
 */
public boolean connect()
{
 Boolean result = false;
 
 String database_url = "jdbc:postgresql://"+database_ip+"/"+database_name+"?user="+database_user+"&password="+database_password+database_ssl;
 
 try
 {
  database_connection = DriverManager.getConnection( database_url );
  database_statement = database_connection.createStatement();
  result = true;
 }
 catch( Exception db_connect_ex )
 {
  print_log("Database_connect_exception "+db_connect_ex.toString() ); 
 }
 
 return result;
}

/**
 * Returns false when connect never succeeded: the null Statement raises NullPointerException,
 * which the catch turns into false.
 */
public boolean disconnect()
{
 Boolean result = false;
 
 try
 {
  // The Statement is closed before its Connection. If closing the Statement throws, the Connection
  // close is skipped and stays open.
  database_statement.close();
  database_connection.close();
  result = true;
 }
 catch( Exception db_disconnect_ex )
 {
  print_log("Database_disconnect_exception"+db_disconnect_ex.toString() );
 }
 
 return result;
}



/**
 * Returns a fixed 255-slot array holding each distinct es4cnfnodename once, in ascending order,
 * followed by null slots. Callers detect the end of the list at the first null.
 */
public String[] get_sylas()
{
 Boolean result = false;
 // Sized for at most 255 distinct names. A 256th distinct name raises
 // ArrayIndexOutOfBoundsException, which the catch below turns into an all-null array.
 String syla[] = new String [255];
 int sylacnt=0;
 
 try
 {
  String get_syla_query = "SELECT es4cnfnodename FROM es4cnfvtn ORDER BY es4cnfnodename";
  ResultSet get_sylas_result = database_statement.executeQuery( get_syla_query );
  
  while( get_sylas_result.next() )
  {
   // skip node names that were already collected
   boolean node_found = false;   
   // Linear scan over the names kept so far, which makes the whole loop quadratic in the row
   // count. Example: rows A, A, B give slot 0 = A, slot 1 = B and null from slot 2 on.
   for( int cnt=0; cnt<sylacnt; cnt++ )
   {
    if( get_sylas_result.getString("es4cnfnodename").equals(syla[cnt])==true )
    {
     node_found = true;
    }
   }
   
   if( node_found==false )
   {
    syla[sylacnt] = get_sylas_result.getString("es4cnfnodename");
    sylacnt++;
   }
  }
  get_sylas_result.close();
  result = true;
 }
 catch( Exception get_sylas_ex )
 {
  print_log( "GET_syla_exception "+get_sylas_ex );
  result = false;
 }
 
 // Any failure, including a missing connection, returns a fresh all-null array, never a partly
 // filled one.
 if( result==false )
 {
  syla = new String [255];
 }
 
 return syla;
}


/**
 * Collects es4cnfpicadr values for one node name, ascending, into a 255-slot int array. Unfilled
 * slots hold 0, so callers cannot tell a trailing 0 from an empty slot by value alone.
 */
public int[] get_sybu_picadr( String syla_ip )
{
 Boolean result = false;
 int picadr[] = new int [255];
 int piccnt=0;
 
 // Duplicates are kept as returned by the database, unlike get_sylas. More than 255 rows overflow
 // the array and end in the all-zero fallback below.
 String get_pic_query = "SELECT es4cnfpicadr FROM es4cnfvtn WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"'ORDER BY es4cnfpicadr";
 
 try
 {
  ResultSet get_pic_result = database_statement.executeQuery( get_pic_query );
  
  while( get_pic_result.next() )
  {
   picadr[piccnt] = get_pic_result.getInt("es4cnfpicadr");
   piccnt++;
  }
  result = true;
 }
 catch( Exception get_pic_ex )
 {
  print_log( "GET_PIC_exception "+get_pic_ex );
  result = false;
 }
 
 if( result==false )
 {
  picadr = new int [255];
 }
 
 return picadr;
}


/**
 * Returns the es4cnfvtn value of the first row for the node name and address, or -1 when there is
 * no row or the query fails. The address is quoted as a literal, so the database compares it
 * against the column's type.
 */
public int get_vtn( String syla_ip, int picadr )
{
 int result = -1;
 
 String get_vtn_query = "SELECT es4cnfvtn FROM es4cnfvtn WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"' AND es4cnfpicadr = '"+picadr+"'ORDER BY es4cnfpicadr";
  
 try
 {
  ResultSet get_vtn_result = database_statement.executeQuery( get_vtn_query );
  
  // Only the first matching row is read; further rows for the same pair are ignored.
  if( get_vtn_result.next() )
  {
   result = get_vtn_result.getInt("es4cnfvtn");
  }
 }
 catch( Exception get_vtn_ex )
 {
  print_log( "GET_VTN_exception "+get_vtn_ex );
  result = -1;
 }

 return result;
}


/**
 * Writes the current Unix time in seconds plus a newline to /ramdisk/watchdog and overwrites any
 * earlier content. Returns true only when the write finished.
 */
public boolean SetWatchdog()
{
 String pfad = "/ramdisk";             //Verzeichnis
 String wdfile = "watchdog";           //Watchdog Dateiname
 boolean result = false;
    
    FileSystem fs = FileSystems.getDefault();
    Path ramdisk = fs.getPath( pfad );    

    // With NOFOLLOW_LINKS, a symbolic link named /ramdisk counts as existing even if its target is
    // missing; the FileWriter below would then fail and only log.
    if( Files.exists( ramdisk, LinkOption.NOFOLLOW_LINKS )==true )
    {
     try
     {
        Writer fw = new FileWriter( pfad+"/"+wdfile,false );
        // Integer division drops the milliseconds. Example: 123456789 ms gives the text "123456".
        fw.write(System.currentTimeMillis()/1000+"\n");
        fw.close();
        result = true;
     }
     catch( Exception wdex )
     {
      print_log( "WDEX: "+wdex.toString() );
     }
    }
     else
    {
     // The missing directory is reported on stderr, unlike other failures, which go to stdout
     // through print_log.
     System.err.println( "RUNNING AT ES4A REQUIRED !!!" );
    }

 return result; 
}

/**
 * Returns es4cnffctnam for the node and address, or an empty string when no row matches or the
 * query fails.
 */
public String get_fname( String syla_ip, int picadr )
{
 String result = new String();
 
 String get_fname_query = "SELECT es4cnffctnam FROM es4cnfvtn WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"' AND es4cnfpicadr = '"+picadr+"'ORDER BY es4cnfpicadr";
  
 try
 {
  ResultSet get_fname_result = database_statement.executeQuery( get_fname_query );
  
  if( get_fname_result.next() )
  {
   // JDBC getString returns null for an SQL NULL, so this method can return null as well as an
   // empty string.
   result = get_fname_result.getString("es4cnffctnam");
  }
 }
 catch( Exception get_fname_ex )
 {
  print_log( "GET_FNAME_exception "+get_fname_ex );
  result = new String();
 }

 return result;
}


/**
 * True only when the first matching row has es4cnfst equal to 2. Any other value, no row, or a
 * query error gives false, so "offline" and "unknown" look the same to the caller.
 */
public boolean is_online( String syla_ip, int picadr )
{
 boolean result = false;
 
 
 String get_online_query = "SELECT es4cnfst FROM es4cnfvtn WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"' AND es4cnfpicadr = '"+picadr+"'ORDER BY es4cnfpicadr";
 try
 {
  ResultSet get_online_result = database_statement.executeQuery( get_online_query );
 
  if( get_online_result.next() )
  {
   if( get_online_result.getInt("es4cnfst")==2 )
   {
    result = true;
   }
   else
   {
    result = false;
   }   
  }
 }
 catch( Exception get_online_ex )
 {
  print_log( "IS_ONLINE_exception "+get_online_ex );
  result = false;
 }
  
 return result;
}


/**
 * Turns the hex text in es4cnfhwadr into a string of decimal numbers, one per two-character pair,
 * for example "0A1F" to "1031" and "05FF" to "05255".
 */
public String get_serial( String syla_ip, int picadr )
{
 String result = new String();
 
 String get_serial_query = "SELECT es4cnfhwadr FROM es4cnfvtn WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"' AND es4cnfpicadr = '"+picadr+"'ORDER BY es4cnfpicadr";
  
 try
 {
  ResultSet get_serial_result = database_statement.executeQuery( get_serial_query );
  
  if( get_serial_result.next() )
  {
   // The pair count is length/2 rounded down, so an odd trailing character is ignored. The column
   // is read again on each pass instead of being stored once.
   for( int k=0; k<get_serial_result.getString("es4cnfhwadr").length()/2; k++ )
   { 
    String tmppart = "";
    
    // Each pair is parsed as base-16. Only values below 10 get a leading zero, so results are two
    // or three digits long and not fixed-width: 0x05 gives "05", 0x0A gives "10", 0xFF gives
    // "255".
    if( Integer.parseInt( get_serial_result.getString("es4cnfhwadr").substring(k*2,k*2+2),16 ) < 10 )
    {
     tmppart += "0"+Integer.parseInt( get_serial_result.getString("es4cnfhwadr").substring(k*2,k*2+2),16 );     
    }
     else
    {
     tmppart += Integer.parseInt( get_serial_result.getString("es4cnfhwadr").substring(k*2,k*2+2),16 );     
    }
    
    result += tmppart;
   }
   // A non-hex pair throws NumberFormatException, which the catch below turns into an empty
   // string, discarding any digits already built.
   return result;
  }
 }
 catch( Exception get_serial_ex )
 {
  print_log( "GET_SERIAL_exception "+get_serial_ex );
  result = new String();
 }
 return result;
}


/**
 * Maps the numeric es4cnftyp of the first matching row to a label through the switch below.
 * Returns an empty string when no row matches or the query fails.
 */
public String get_typ( String syla_ip, int picadr )
{
 String result = new String();
 
 String get_typ_query = "SELECT es4cnftyp FROM es4cnfvtn WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"' AND es4cnfpicadr = '"+picadr+"'ORDER BY es4cnfpicadr";
  
 try
 {
  ResultSet get_typ_result = database_statement.executeQuery( get_typ_query );
  
  if( get_typ_result.next() )
  {
   switch( get_typ_result.getInt("es4cnftyp") )
   {
    case 2:
     result = "2DEDA";
     break;
    case 4:
     result = "LCD86";
     break;
    case 7:
     result = "SCC86";
     break;
    case 17:
     result = "DSP86";
     break;
    case 19:
     result = "5DEDA";
     break;
    case 20:
     result = "MIF86";
     break;
    case 21:
     result = "KLL86";
     break;
    case 25:
     result = "ISDN";
     break;
    // Codes 31 and 32 both map to the same label.
    case 31:
     result = "KBD3XX";
     break;
    case 32:
     result = "KBD3XX";
     break;
    case 34:
     result = "DSP3XX";
     break;
    // Unlisted codes keep their number, for example 99 gives "TYP-99", so callers always get a
    // non-empty label once a row exists.
    default:
     result = "TYP-"+get_typ_result.getInt("es4cnftyp");
     break;     
   }
  }
 }
 catch( Exception get_typ_ex )
 {
  print_log( "GET_TYP_exception "+get_typ_ex );
  result = new String();
 }

 return result;
}


/**
 * Splits es4cnfconf into 14-character records and renders each as five dash-separated fields.
 * Returns up to four strings; unused slots and every slot after a failure are null.
 */
public String[] get_details( String syla_ip, int picadr )
{
 String result[] = new String[4];
 
 String get_detail_query = "SELECT es4cnfconf FROM es4cnfvtn WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"' AND es4cnfpicadr = '"+picadr+"'ORDER BY es4cnfpicadr";
  
 try
 {
  ResultSet get_detail_result = database_statement.executeQuery( get_detail_query );
  
  if( get_detail_result.next() )
  {
   // The record count is length/14 rounded down. More than four records (70 or more characters)
   // overflow the four-slot array, and the catch then returns an all-null array.
   for( int l=0; l<get_detail_result.getString("es4cnfconf").length()/14; l++ )
   { 
    // Record layout by character offset: 0-1 hex as one character, 2-3 hex, 4-5 hex, 6-9 base-32,
    // 10-13 base-32. Example: "4101020010000A" gives "A-1-2-32-10".
    result[l] = ""+(char)Integer.parseInt( get_detail_result.getString("es4cnfconf").substring(l*14,l*14+2),16 );

    result[l] += "-"+( Integer.parseInt( get_detail_result.getString("es4cnfconf").substring(l*14+2,l*14+4),16 ) );
    result[l] += "-"+( Integer.parseInt( get_detail_result.getString("es4cnfconf").substring(l*14+4,l*14+6),16 ) );
    // The last two fields use radix 32, not 16, so "0010" is 32 and not 16, and letters up to V
    // are valid digits.
    result[l] += "-"+( Integer.parseInt( get_detail_result.getString("es4cnfconf").substring(l*14+6,l*14+10),32 ) );
    result[l] += "-"+( Integer.parseInt( get_detail_result.getString("es4cnfconf").substring(l*14+10,l*14+14),32 ) );
   }
   return result;
  }
 }
 catch( Exception get_detail_ex )
 {
  print_log( "GET_DETAIL_exception "+get_detail_ex );
  result = new String[4];
 }

 return result;
}


/**
 * Updates es4cnfvtn for one node and address. Values outside 0 to 255 are rejected before any
 * database access.
 */
public boolean set_vtn( String syla_ip, int picadr, int vtn )
{
 boolean result = false;
 
 if( vtn>=0 && vtn<=255 )
 {
  String set_vtn_query = "UPDATE es4cnfvtn SET es4cnfvtn = '"+vtn+"' WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"' AND es4cnfpicadr = '"+picadr+"'";
  try
  {
   int dbresult = database_statement.executeUpdate( set_vtn_query );
   // executeUpdate returns the affected row count, so a pair with no matching row gives false even
   // though the statement ran without error.
   if( dbresult!=0 )
   {
    result = true;
   }
  }
  catch( Exception set_vtn_ex )
  {
   print_log( "SET_VTN_exception "+set_vtn_ex );
   result = false;
  }  
 }
 else
 {
  result = false;
 }

 return result;
}


/**
 * Sets es4cnffctnam to fname only when it is 1 to 50 characters long. The name passes through
 * sql_escape, so single quotes are stored as typed.
 */
public boolean set_fname( String syla_ip, int picadr, String fname )
{
 boolean result = false;
 
 // This check runs outside the try, so a null fname throws NullPointerException to the caller
 // instead of returning false.
 if( fname.length()>0 && fname.length()<=50 )
 {
  String set_fname_query = "UPDATE es4cnfvtn SET es4cnffctnam = '"+sql_escape(fname)+"' WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"' AND es4cnfpicadr = '"+picadr+"'";
  try
  {
   int dbresult = database_statement.executeUpdate( set_fname_query );
   if( dbresult!=0 )
   {
    result = true;
   }
  }
  catch( Exception set_fname_ex )
  {
   print_log( "SET_FNAME_exception "+set_fname_ex );
   result = false;
  }  
 }
 else
 {
  result = false;
 }

 return result;
}


/**
 * Deletes every row for the node and address pair. Returns true whenever the statement runs
 * without exception, including when no row matched.
 */
public boolean del_picadr( String syla_ip, int picadr )
{
 boolean result = false;
 
 String del_picadr_query = "DELETE FROM es4cnfvtn WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"' AND es4cnfpicadr = '"+picadr+"'";

 try
 {
  database_statement.execute( del_picadr_query );
  result = true;
 }
 catch( Exception del_picadr_ex )
 {
  print_log( "DEL_PICADR_exception "+del_picadr_ex );
  result = false;
 }

 return result;
}


/**
 * Deletes all rows of one node name, which removes it from the next get_sylas result. As with
 * del_picadr, true does not mean any row existed.
 */
public boolean del_syla( String syla_ip)
{
 boolean result = false;
 
 String del_syla_query = "DELETE FROM es4cnfvtn WHERE es4cnfnodename = '"+sql_escape(syla_ip)+"'";

 try
 {
  database_statement.execute( del_syla_query );
  result = true;
 }
 catch( Exception del_syla_ex )
 {
  print_log( "DEL_SYLA_exception "+del_syla_ex );
  result = false;
 }

 return result;
}


/**
 * Requests reload_core.php on database_ip at the given port with HTTP Basic credentials. Returns
 * true if the response body has at least one line, false on an empty body or any error.
 */
public boolean restart_javacore( int port, String admintool_user, String admintool_password, boolean ssl )
{
 boolean result = false;
 String prefix = new String();
 
 try
 {
  
  // The outer try adds nothing to the inner one, because its only other steps are string
  // assignments; connection and read errors are all caught by the inner catch.
  if( ssl==true )
  { 
   prefix = "https://";
  }
  else
  { 
   prefix = "http://";
  }
  String restart_javacore_query = prefix+database_ip+":"+port+"/reload_core.php";
  
  try
  {
   // Builds the Basic credential by Base64-encoding "user:password" in the platform default
   // charset. Example: "u:p" becomes "dTpw".
   String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

   URL url = new URL(restart_javacore_query);
   InputStream content = null;
   
   // The https branch gets its connection from SSLUtilitiesF; the http branch uses the standard
   // URL.openConnection. The header and the stream read are otherwise the same.
   if( ssl==true )
   {
    HttpsURLConnection uc=null;
    uc = SSLUtilitiesF.openConnection(url);    
    uc.setRequestProperty  ("Authorization", "Basic "+encoding);
    content = uc.getInputStream();
   }
    else
   {
    URLConnection uc = url.openConnection();
    uc.setRequestProperty  ("Authorization", "Basic " + encoding);
    content = uc.getInputStream();
   }

   BufferedReader in = new BufferedReader( new InputStreamReader(content) );
  
   String line;
  
   // The line text is discarded; reading any line is what marks success, and the loop drains the
   // body before the stream is closed.
   while( (line=in.readLine())!= null )
   {
    line+="";
    result = true;
   }
   in.close();
  }
  catch(Exception restart_javacore_ex)
  {
   print_log("Restart_JAVACORE_exception "+restart_javacore_ex );
   result = false;
  }
 }
 catch(Exception e)
 {
  System.out.println("SSL="+e);
  result = false;
 }
 
 return result;
}


/**
 * Same request-and-drain pattern as restart_javacore, against do_dbcopy.php. Returns true if at
 * least one response line arrives.
 */
public boolean copy_dump( int port, String admintool_user, String admintool_password, boolean ssl )
{
 boolean result = false;
 String prefix = new String();
 
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 String copy_dump_query = prefix+database_ip+":"+port+"/do_dbcopy.php";
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL             url = new URL( copy_dump_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader(content) );
  
  String line;
  
  while( (line=in.readLine())!= null )
  {
   line+="";
   result = true;
  }
  in.close(); 
 }
 catch(Exception copy_db_ex)
 {
  print_log("copy_db_exception "+copy_db_ex );
  result = false;
 }

 return result;
}


/**
 * Same pattern against do_dump_create.php. A non-empty response counts as success whatever it
 * says, and an empty 200 response counts as failure.
 */
public boolean create_dump( int port, String admintool_user, String admintool_password, boolean ssl )
{
 boolean result = false;
 String prefix = new String();
 
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 String create_dump_query = prefix+database_ip+":"+port+"/do_dump_create.php";
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL( create_dump_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader(content) );
  
  String line;
  
  while( (line=in.readLine())!= null )
  {
   line+="";
   result = true;
  }
  in.close(); 
 }
 catch(Exception create_dump_ex)
 {
  print_log("create_dump_exception "+create_dump_ex );
  result = false;
 }

 return result;
}

/**
 * Sends datetime to set_time.php and reports success from a non-empty response. The format of
 * datetime is passed through without any check here.
 */
public boolean set_date( int port, String admintool_user, String admintool_password, String datetime, boolean ssl )
{
 boolean result = false;
 String prefix = new String();
 
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 // URLEncoder applies form encoding, so a space becomes "+" and ":" becomes "%3A"; the server side
 // must decode it the same way.
 String set_date_query = prefix+database_ip+":"+port+"/set_time.php?datetime="+URLEncoder.encode( datetime, StandardCharsets.UTF_8 );
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL             url = new URL( set_date_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader(content) );
  
  String line;
  
  while( (line=in.readLine())!= null )
  {
   line+="";
   result = true;
  }
  in.close(); 
 }
 catch(Exception set_date_ex)
 {
  print_log("set_date_exception "+set_date_ex );
  result = false;
 }

 return result;
}





/**
 * Same request-and-drain pattern against restart.php; true means only that the server answered
 * with at least one line.
 */
public boolean restart_xserver( int port, String admintool_user, String admintool_password, boolean ssl )
{
 boolean result = false;
 String prefix = new String();
 
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 String restart_xserver_query = prefix+database_ip+":"+port+"/restart.php";
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL( restart_xserver_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );
  
  String line;
  while( (line=in.readLine())!= null )
  {
   line+="";
   result = true;
  }
  in.close();
 }
 catch(Exception restart_xserver_ex)
 {
  print_log("Restart_XSERVER_exception "+restart_xserver_ex );
  result = false;
 }

 return result;
}



/**
 * Sends value=true or value=false to backlight.php and returns the response body itself. Returns
 * "ERROR" when the request fails.
 */
public String backlight( int port, String admintool_user, String admintool_password, boolean onoff, boolean ssl )
{
 String result = "";
 String prefix = new String();
 
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 // String.valueOf of a boolean yields exactly "true" or "false".
 String backlight_query = prefix+database_ip+":"+port+"/backlight.php?value="+String.valueOf(onoff);
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL( backlight_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );
  
  String line;
  String fullline = "";
  
  // readLine strips line terminators, so a multi-line body is returned with its lines joined
  // directly, with no separators.
  while( (line=in.readLine())!= null )
  {
   fullline +=line;
  }
  
  result = fullline;
  
  in.close();
 }
 catch(Exception backlight_ex)
 {
  print_log("Backlight_exception "+backlight_ex );
  result = "ERROR";
 }

 return result;
}








/**
 * Passes program, URL-encoded, to exec_program.php and returns the joined response lines, or
 * "ERROR" on any exception.
 */
public String exec_program( int port, String admintool_user, String admintool_password, String program, boolean ssl )
{
 String result = "";
 String prefix = new String();
 
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 String exec_program_query = prefix+database_ip+":"+port+"/exec_program.php?program="+URLEncoder.encode( program, StandardCharsets.UTF_8 );
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL( exec_program_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );
  
  String line;
  String fullline = "";
  
  while( (line=in.readLine())!= null )
  {
   fullline +=line;
  }
  
  result = fullline;
  
  in.close();
 }
 catch(Exception exec_program_ex)
 {
  print_log("Restart_XSERVER_exception "+exec_program_ex );
  result = "ERROR";
 }

 return result;
}


/**
 * Calls set_gpio.php with gpiotyp and status and returns the joined response lines, or "ERROR" on
 * any exception.
 */
public String SetGPIO( int port, String admintool_user, String admintool_password, String gpiotyp, boolean status, boolean ssl )
{
 String result = "";
 String prefix = new String();
 
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }
 
 // gpiotyp is appended as given, not URL-encoded, so it must already be URL-safe; status becomes
 // "true" or "false".
 String es4a_query = prefix+database_ip+":"+port+"/set_gpio.php?gpiotyp="+gpiotyp+"&status="+status;
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL( es4a_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );
  
  String line;
  String fullline = "";
  
  while( (line=in.readLine())!= null )
  {
   fullline +=line;
  }
  
  result = fullline;

  in.close();
 }
 catch(Exception gpio_ex)
 {
  print_log("gpio_exception "+gpio_ex );
  result = "ERROR";
 }

 return result;
}



/**
 * Requests reboot.php and returns true if any response line arrives before the connection ends.
 */
public boolean reboot_terminal( int port, String admintool_user, String admintool_password, boolean ssl )
{
 boolean result = false;
 String prefix = new String();
 
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 String reboot_query = prefix+database_ip+":"+port+"/reboot.php";
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL( reboot_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );
  
  String line;
  while( (line=in.readLine())!= null )
  {
   line+="";
   result = true;
  }
  in.close();
 }
catch(Exception reboot_ex)
 {
  print_log("Reboot_exception "+reboot_ex );
  result = false;
 }

 return result;
}


/**
 * Asks lib_read_mifare_value.php for the keys of one sector, authenticated both by Basic
 * credentials and by the MD5 hex of mifare_classic_pwd. Returns two strings, which are the literal
 * "false" unless the reply parses.
 */
public String[] read_keys( int port, String admintool_user, String admintool_password, boolean ssl, String mifare_classic_pwd, int sektornr )
{
 String result[] = new String[2];
 result[0] = "false";
 result[1] = "false";
 
 String prefix = new String();
 String value2 = "keys";
 
 // Pads the sector to two digits: 5 gives "keys05", 12 gives "keys12". The same name is later
 // expected back in the reply.
 if( sektornr<10 )
 {
  value2 += "0"+sektornr;
 }
  else
 {
  value2 += sektornr;
 }
  
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }
 
 

 String read_keys_query = prefix+database_ip+":"+port+"/lib_read_mifare_value.php?"+"value1="+md5_passwd(mifare_classic_pwd)+"&value2="+value2;
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL(read_keys_query);
  
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);
   
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );
  
  String line;
  // This branch only resets the two slots to "false" again; what matters is the text left in line
  // for the tokenizer.
  if( (line=in.readLine())!= null )
  {
   result[0] = "false";
   result[1] = "false"; 
  }
  in.close();
  
  // An empty reply leaves line null, so the StringTokenizer constructor throws
  // NullPointerException and the catch returns "false" for both slots.
  StringTokenizer st = new StringTokenizer( line, "," );

  // Expects exactly "VALUE=keysNN,<keyA>,<keyB>". A different token count or a different first
  // token leaves both slots as "false". Tokens are not trimmed.
  if( st.countTokens()==3 )
  {
   if( st.nextToken().equals("VALUE="+value2)==true )
   {
    result[0] = st.nextToken();
    result[1] = st.nextToken();
   }
   else
   {
    result[0] = "false";
    result[1] = "false"; 
   }
  }
 }
 catch(Exception read_keys_ex)
 {
  print_log("readkeys_exception "+read_keys_ex );
  result[0] = "false";
  result[1] = "false";
 }
 
 return result;
}


/**
 * Reads the automode record in the same way as read_keys, but expects four comma-separated tokens,
 * "VALUE=automode" followed by three values, and returns those three.
 */
public String[] read_automode( int port, String admintool_user, String admintool_password, boolean ssl, String mifare_classic_pwd )
{
 String result[] = new String[3];
 result[0] = "false";
 result[1] = "false";
 result[2] = "false";

 
 String prefix = new String();
 String value2 = "automode";
 
  
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 String read_automode_query = prefix+database_ip+":"+port+"/lib_read_mifare_value.php?"+"value1="+md5_passwd(mifare_classic_pwd)+"&value2="+value2;
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL(read_automode_query);
  
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);
   
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );
  
  String line;
  if( (line=in.readLine())!= null )
  {
   result[0] = "false";
   result[1] = "false"; 
   result[2] = "false"; 
  }
  in.close();
  
  StringTokenizer st = new StringTokenizer( line, "," );

  // Any reply without exactly four tokens, or with a different first token, keeps all three slots
  // as "false".
  if( st.countTokens()==4 )
  {
   if( st.nextToken().equals("VALUE="+value2)==true )
   {
    result[0] = st.nextToken();
    result[1] = st.nextToken();
    result[2] = st.nextToken();
   }
   else
   {
    result[0] = "false";
    result[1] = "false"; 
    result[2] = "false"; 
   }
  }
 }
 catch(Exception read_auto_ex)
 {
  print_log("readauto_exception "+read_auto_ex );
  result[0] = "false";
  result[1] = "false";
  result[2] = "false";
 }
 
 return result;
}



/**
 * Reads the param record like read_keys; a reply of "VALUE=param,a,b" fills the first two slots.
 */
public String[] read_param( int port, String admintool_user, String admintool_password, boolean ssl, String mifare_classic_pwd )
{
 // Only slots 0 and 1 are ever assigned; slot 2 stays null on every path.
 String result[] = new String[3];
 result[0] = "false";
 result[1] = "false";
 

 
 String prefix = new String();
 String value2 = "param";
 
  
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 String read_param_query = prefix+database_ip+":"+port+"/lib_read_mifare_value.php?"+"value1="+md5_passwd(mifare_classic_pwd)+"&value2="+value2;
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL(read_param_query);
  
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);
   
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );
  
  String line;
  if( (line=in.readLine())!= null )
  {
   result[0] = "false";
   result[1] = "false"; 
  }
  in.close();
  
  StringTokenizer st = new StringTokenizer( line, "," );

  if( st.countTokens()==3 )
  {
   if( st.nextToken().equals("VALUE="+value2)==true )
   {
    result[0] = st.nextToken();
    result[1] = st.nextToken();
   }
   else
   {
    result[0] = "false";
    result[1] = "false"; 
   }
  }
 }
 catch(Exception read_param_ex)
 {
  print_log("readauto_exception "+read_param_ex );
  result[0] = "false";
  result[1] = "false";
 }
 
 return result;
}


/**
 * Writes the param record through lib_write_mifare_value.php. Returns true only when the first
 * reply line is "VALUE=param,END", with whitespace allowed around END.
 */
public boolean write_param( int port, String admintool_user, String admintool_password, boolean ssl, String mifare_classic_pwd, int retry, int timeout )
{
 boolean result = false;
 
 String prefix = new String();
 String value1 = "param";
 // value2 carries timeout and value3 carries retry, the reverse of the parameter order. value4 is
 // a fixed "0".
 String value2 = String.valueOf(timeout);
 String value3 = String.valueOf(retry);
 String value4 = String.valueOf(0);
    
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 // The write script takes the password hash as md5= rather than value1=, so value1 through value4
 // are all record data here.
 String write_param_query = prefix+database_ip+":"+port+"/lib_write_mifare_value.php?"+"md5="+md5_passwd(mifare_classic_pwd)+"&value1="+value1+"&value2="+value2+"&value3="+value3+"&value4="+value4;
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL( write_param_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );  
  String line = in.readLine();  
  
  in.close();

  // A missing reply line makes this throw NullPointerException; the catch only logs, and result
  // keeps its initial false.
  StringTokenizer st = new StringTokenizer( line, "," );
  
  if( st.countTokens()==2 )
  {
   if( st.nextToken().equals("VALUE="+value1)==true )
   {
    // Only the END token is trimmed, so "VALUE=param , END" fails the first comparison while
    // "VALUE=param, END " passes.
    if( st.nextToken().trim().equals("END")==true )
    {    
     result = true;
    }
    else
    {
     result = false;
    }
   }
   else
   {
    result = false;
   }
  }
 }
 catch( Exception write_param_ex )
 {
  print_log("write_param_exception "+write_param_ex );
 }
 
 return result;
}



/**
 * Writes the automode record with the flag as "true" or "false", AB as given and block as a
 * number, then checks for the reply "VALUE=automode,END".
 */
public boolean write_automode( int port, String admintool_user, String admintool_password, boolean ssl, String mifare_classic_pwd, boolean onoff, String AB, int block )
{
 boolean result = false;
 
 String prefix = new String();
 String value1 = "automode";
 String value2 = String.valueOf(onoff);
 // String.valueOf of a null String returns the text "null", which is then sent as value3.
 String value3 = String.valueOf(AB);
 String value4 = String.valueOf(block);
 

    
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 String write_automode_query = prefix+database_ip+":"+port+"/lib_write_mifare_value.php?"+"md5="+md5_passwd(mifare_classic_pwd)+"&value1="+value1+"&value2="+value2+"&value3="+value3+"&value4="+value4;
 
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL( write_automode_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );  
  String line = in.readLine();  
  
  in.close();
  // The raw reply line and its token count go to stdout before parsing.
  System.out.println("LINE="+line);
  StringTokenizer st = new StringTokenizer( line, "," );
  
  System.out.println(st.countTokens() );
  if( st.countTokens()==2 )
  {
   if( st.nextToken().equals("VALUE="+value1)==true )
   {
    if( st.nextToken().trim().equals("END")==true )
    {    
     result = true;
    }
    else
    {
     result = false;
    }
   }
   else
   {
    result = false;
   }
  }
 }
 catch( Exception write_automode_ex )
 {
  print_log("write_param_exception "+write_automode_ex );
 }
 
 return result;
}




/**
 * Writes KeyA and KeyB into the keysNN record, with the sector padded as in read_keys. Success
 * requires the reply "VALUE=keysNN,END" for that same sector name.
 */
public boolean write_keys( int port, String admintool_user, String admintool_password, boolean ssl, String mifare_classic_pwd, int Sektor, String KeyA, String KeyB )
{
 boolean result = false;
 
 String prefix = new String();
 String value1 = "";
 if( Sektor<10 )
 {
  value1 = "keys0"+Sektor;
 }
  else
 {
  value1 = "keys"+Sektor;
 }
 // The keys are inserted into the query unencoded, so they must consist of URL-safe characters.
 String value2 = String.valueOf(KeyA);
 String value3 = String.valueOf(KeyB);
 String value4 = String.valueOf(0);
    
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 String write_keys_query = prefix+database_ip+":"+port+"/lib_write_mifare_value.php?"+"md5="+md5_passwd(mifare_classic_pwd)+"&value1="+value1+"&value2="+value2+"&value3="+value3+"&value4="+value4;
 
 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL( write_keys_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);    
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );  
  String line = in.readLine();  
  
  in.close();

  StringTokenizer st = new StringTokenizer( line, "," );
  
  if( st.countTokens()==2 )
  {
   if( st.nextToken().equals("VALUE="+value1)==true )
   {
    if( st.nextToken().trim().equals("END")==true )
    {    
     result = true;
    }
    else
    {
     result = false;
    }
   }
   else
   {
    result = false;
   }
  }
 }
 catch( Exception write_keys_ex )
 {
  print_log("write_param_exception "+write_keys_ex );
 }
 
 return result;
}




/**
 * Replaces the password checked by lib_write_mifare_value.php. It authenticates with the MD5 of
 * the current password and sends the new one in clear text, URL-encoded.
 */
public boolean set_mifare_password( int port, String admintool_user, String admintool_password, boolean ssl, String mifare_classic_pwd, String NewPassword )
{
 boolean result = false;
 
 String prefix = new String();
 String value1 = "password";
 // The new password is sent twice, as value2 and value3, and value4 is fixed at "1", unlike the
 // "0" used by the other write methods.
 String value2 = URLEncoder.encode( NewPassword, StandardCharsets.UTF_8 );
 String value3 = URLEncoder.encode( NewPassword, StandardCharsets.UTF_8 );
 String value4 = String.valueOf(1);
    
 if( ssl==true )
 { 
  prefix = "https://";
 }
 else
 {
  prefix = "http://";
 }

 String set_mifare_password_query = prefix+database_ip+":"+port+"/lib_write_mifare_value.php?"+"md5="+md5_passwd(mifare_classic_pwd)+"&value1="+value1+"&value2="+value2+"&value3="+value3+"&value4="+value4;

 try
 {
  String encoding = Base64.getEncoder().encodeToString( (admintool_user+":"+admintool_password).getBytes() );

  URL url = new URL( set_mifare_password_query );
  InputStream content = null;
   
  if( ssl==true )
  {
   HttpsURLConnection uc=null;
   uc = SSLUtilitiesF.openConnection(url);
   uc.setRequestProperty  ("Authorization", "Basic "+encoding);
   content = uc.getInputStream();
  }
   else
  {
   URLConnection uc = url.openConnection();
   uc.setRequestProperty  ("Authorization", "Basic " + encoding);
   content = uc.getInputStream();
  }

  BufferedReader in = new BufferedReader( new InputStreamReader( content ) );  
  String line = in.readLine();  
  
  in.close();

  StringTokenizer st = new StringTokenizer( line, "," );
  
  if( st.countTokens()==2 )
  {
   if( st.nextToken().equals("VALUE="+value1)==true )
   {
    if( st.nextToken().trim().equals("END")==true )
    {    
     result = true;
    }
    else
    {
     result = false;
    }
   }
   else
   {
    result = false;
   }
  }
 }
 catch( Exception set_mifare_password_ex )
 {
  print_log("write_param_exception "+set_mifare_password_ex );
 }
 
 return result;
}




/**
 * Returns the MD5 digest of ClearPassword as 32 lowercase hex characters. Returns an empty string
 * if hashing fails, for example on a null argument.
 */
private String md5_passwd( String ClearPassword )
{
 StringBuffer hexString = new StringBuffer();
 
 try
 {       
  MessageDigest md5 = MessageDigest.getInstance( "MD5" );
 
  md5.reset();
  // getBytes uses the platform default charset, so non-ASCII passwords can hash differently on
  // machines with different default encodings.
  md5.update( ClearPassword.getBytes() );
 
  byte[] bresult = md5.digest();
    
  for( int i=0; i<bresult.length; i++ ) 
  {
   // Only bytes 0 to 15 need a leading zero. Negative bytes, masked with 0xFF below, always give
   // two hex digits: 0x0A gives "0a" and -1 gives "ff".
   if( (bresult[i]<=15)&&(bresult[i]>=0) )
   {
    hexString.append( "0" );
   }
   hexString.append( Integer.toHexString( 0xFF & bresult[i] ) );
  }
 }
 catch( Exception ex_md5 )
 {
  print_log( "md5_creartion_dump "+ex_md5.toString() ); 
 }

 return hexString.toString();
}


// END =: md5_passwd

}
