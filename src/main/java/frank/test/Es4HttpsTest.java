/*
 * Fetches an HTTPS address three times through SSLUtilitiesF.openConnection and prints each
 * response body to standard error, pausing after every attempt. main takes the address from the
 * first argument or a default. https handles one request and logs any failure instead of throwing,
 * so later requests still run.
 */
package frank.test;

import frank.net.SSLUtilitiesF;

import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Fetches a URL over HTTPS a few times via SSLUtilitiesF and logs the responses.
 */
public class Es4HttpsTest {

    private static void log(String msg) {
        System.err.println(msg);
    }

    private static void log(Throwable e) {
        e.printStackTrace();
    }

    public static void main(String... args) {
        String url = args.length > 0 ? args[0] : "https://203.0.113.30:443/";


        https(url,3000);

        // Appends "hallo" to the address, so the default address yields the path /hallo.
        https(url + "hallo",3000);

        https(url,3000);
    }

    private static void https(String urlStr, int delayMillis) {
        HttpsURLConnection connection = null;
        InputStream stream = null;

            try {
                connection = SSLUtilitiesF.openConnection( new URL(urlStr) );
                connection.connect();
                StringBuffer b = new StringBuffer();
                int c;
                stream = connection.getInputStream();
                // read returns -1 at end of stream; each byte is cast to one char, with no charset
                // decoding.
                while (!((c = stream.read()) < 0)) {
                    b.append((char)c);
                }
                stream.close();
                connection.disconnect();
                log(""+b);
            } catch (Throwable e) {
                log(e);
            }

        // Runs close and disconnect again so they also happen when the try block failed partway;
        // errors here are ignored.
        try {
            if (stream != null) stream.close();
        } catch (Throwable e) {
            // IGNORE
        }
        try {
            if (connection != null) connection.disconnect();
        } catch (Throwable e) {
            // IGNORE
        }
        // Each call from main passes 3000, a three-second wait; zero or negative skips it.
        try {
            if (delayMillis > 0) {
                log("warte...");
                Thread.sleep(delayMillis);
            }
        } catch (Throwable e) {
            // IGNORE
        }
    }

}
