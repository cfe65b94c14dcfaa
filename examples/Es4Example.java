// A short example of es4edit: lists every syla of the configuration database with its devices,
// then switches the terminal's backlight on. Uses the database and the admin-tool stand-in
// that test.sh sets up (see README.md).
import minemex.es4edit;

public class Es4Example
{
 public static void main( String[] args )
 {
  // The last argument is true, as in the test that names it ssl.
  es4edit es4 = new es4edit( "localhost", "es4test", "es4test", "es4test", true );
  if( es4.connect()==false )
  {
   System.exit( 1 );
  }
  for( String syla : es4.get_sylas() )
  {
   // get_sylas pads its array with null after the last syla, so the first null ends the list.
   if( syla==null )
   {
    break;
   }
   System.out.println( "syla "+syla );
   for( int picadr : es4.get_sybu_picadr( syla ) )
   {
    // Unused PIC address slots hold 0.
    if( picadr==0 )
    {
     break;
    }
    System.out.println( " PIC "+picadr+": "+es4.get_fname( syla, picadr )+", "+es4.get_typ( syla, picadr )+", "+( es4.is_online( syla, picadr ) ? "online" : "offline" ) );
   }
  }
  // 18443 is the HTTPS port test.sh opens.
  System.out.println( "backlight: "+es4.backlight( 18443, "admin", "es4admin", true, true ) );
  es4.disconnect();
 }
}
