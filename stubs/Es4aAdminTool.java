// Stand-in for the ES4A terminal's admin tool (the web server on the device, which can't be had
// here): serves the .php pages that es4edit calls, over HTTP and HTTPS on localhost, behind
// HTTP Basic auth, and keeps what is asked of it in memory. JDK only; the HTTPS key is made
// with keytool at each start.
// Usage: java stubs/Es4aAdminTool.java <http port> <https port> <admin user> <admin password> <mifare password>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Es4aAdminTool
{
 static String authorization;
 static String mifare_md5;
 static final Map<String,String> state = new HashMap<>();        // backlight, gpio and program asked for
 static final Map<String,String> mifare_values = new HashMap<>(); // name -> "a,b,c" as written

 public static void main( String[] args ) throws Exception
 {
  authorization = "Basic "+Base64.getEncoder().encodeToString( (args[2]+":"+args[3]).getBytes() );
  mifare_md5 = md5( args[4] );

  HttpServer http = HttpServer.create( new InetSocketAddress( "localhost", Integer.parseInt( args[0] ) ), 0 );
  HttpsServer https = HttpsServer.create( new InetSocketAddress( "localhost", Integer.parseInt( args[1] ) ), 0 );
  https.setHttpsConfigurator( new HttpsConfigurator( ssl_context() ) );
  for( HttpServer server : new HttpServer[] { http, https } )
  {
   server.createContext( "/", Es4aAdminTool::handle );
   server.start();
  }
  System.out.println( "ES4A admin tool stand-in listening on http://localhost:"+args[0]+"/ and https://localhost:"+args[1]+"/" );
 }

 // a self-signed key for localhost, made now by the JDK's keytool
 static SSLContext ssl_context() throws Exception
 {
  Path keystore = Files.createTempDirectory( "es4a" ).resolve( "es4a.p12" );
  char[] password = "es4a-stand-in".toCharArray();
  Process keytool = new ProcessBuilder( Path.of( System.getProperty( "java.home" ), "bin", "keytool" ).toString(),
   "-genkeypair", "-alias", "es4a", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
   "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
   "-keystore", keystore.toString(), "-storepass", new String( password ) ).inheritIO().start();
  if( keytool.waitFor()!=0 )
  {
   throw new IllegalStateException( "keytool failed" );
  }
  KeyStore store = KeyStore.getInstance( "PKCS12" );
  try( FileInputStream in = new FileInputStream( keystore.toFile() ) )
  {
   store.load( in, password );
  }
  KeyManagerFactory kmf = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
  kmf.init( store, password );
  SSLContext context = SSLContext.getInstance( "TLS" );
  context.init( kmf.getKeyManagers(), null, null );
  return context;
 }

 static String md5( String text ) throws Exception
 {
  return HexFormat.of().formatHex( MessageDigest.getInstance( "MD5" ).digest( text.getBytes() ) );
 }

 static synchronized void handle( HttpExchange exchange ) throws java.io.IOException
 {
  String path = exchange.getRequestURI().getPath();
  int code = 200;
  String answer;

  if( path.equals( "/" ) )
  {
   answer = "<html><body>ES4A admin tool (stand-in)</body></html>";
  }
  else if( path.endsWith( ".php" )==false )
  {
   code = 404;
   answer = "not found: "+path;
  }
  else if( authorization.equals( exchange.getRequestHeaders().getFirst( "Authorization" ) )==false )
  {
   code = 401;
   answer = "authorization required";
   exchange.getResponseHeaders().set( "WWW-Authenticate", "Basic realm=\"ES4A\"" );
  }
  else
  {
   try
   {
    answer = page( path.substring( 1 ), query( exchange.getRequestURI().getRawQuery() ) );
   }
   catch( Exception page_ex )
   {
    answer = "ERROR="+page_ex;
   }
   if( answer==null )
   {
    code = 404;
    answer = "not found: "+path;
   }
  }

  byte[] body = ( answer+"\n" ).getBytes( StandardCharsets.UTF_8 );
  exchange.sendResponseHeaders( code, body.length );
  try( OutputStream out = exchange.getResponseBody() )
  {
   out.write( body );
  }
 }

 static Map<String,String> query( String raw )
 {
  Map<String,String> values = new HashMap<>();
  if( raw!=null )
  {
   for( String pair : raw.split( "&" ) )
   {
    int eq = pair.indexOf( '=' );
    if( eq>0 )
    {
     values.put( pair.substring( 0, eq ), URLDecoder.decode( pair.substring( eq+1 ), StandardCharsets.UTF_8 ) );
    }
   }
  }
  return values;
 }

 // the answer of one page, null for a page the admin tool does not have
 static String page( String name, Map<String,String> q ) throws Exception
 {
  switch( name )
  {
   case "reload_core.php":
    return "javacore restarted";
   case "do_dbcopy.php":
    return "database copied";
   case "do_dump_create.php":
    return "dump created";
   case "set_time.php":
    return "date set to "+q.get( "datetime" );
   case "restart.php":
    return "xserver restarted";
   case "reboot.php":
    return "terminal rebooting";
   case "backlight.php":
    state.put( "backlight", q.get( "value" ) );
    return "backlight="+q.get( "value" );
   case "set_gpio.php":
    state.put( "gpio_"+q.get( "gpiotyp" ), q.get( "status" ) );
    return "gpio "+q.get( "gpiotyp" )+"="+q.get( "status" );
   case "exec_program.php":
    state.put( "program", q.get( "program" ) );
    return "program "+q.get( "program" )+" started";
   case "lib_write_mifare_value.php":
    return write_mifare_value( q );
   case "lib_read_mifare_value.php":
    return read_mifare_value( q );
   default:
    return null;
  }
 }

 static String write_mifare_value( Map<String,String> q ) throws Exception
 {
  String name = q.get( "value1" );
  if( mifare_md5.equals( q.get( "md5" ) )==false || name==null )
  {
   return "ERROR=wrong mifare password";
  }
  if( name.equals( "password" ) )
  {
   if( q.get( "value2" )==null || q.get( "value2" ).equals( q.get( "value3" ) )==false )
   {
    return "ERROR=passwords differ";
   }
   mifare_md5 = md5( q.get( "value2" ) );
  }
  else
  {
   mifare_values.put( name, q.get( "value2" )+","+q.get( "value3" )+","+q.get( "value4" ) );
  }
  return "VALUE="+name+",END";
 }

 static String read_mifare_value( Map<String,String> q )
 {
  String name = q.get( "value2" );
  if( mifare_md5.equals( q.get( "value1" ) )==false )
  {
   return "ERROR=wrong mifare password";
  }
  String values = mifare_values.get( name );
  if( values==null )
  {
   return "ERROR=no value "+name;
  }
  if( name.equals( "automode" )==false )
  {
   values = values.substring( 0, values.lastIndexOf( ',' ) ); // keysNN and param: two values
  }
  return "VALUE="+name+","+values;
 }
}
