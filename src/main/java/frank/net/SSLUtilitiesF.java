package frank.net;

import java.io.IOException;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Here comes just the bare necessities for creating SSL connections.
 * 1. A trust manager which accepts every server certificate (dangerous).
 * 2. A verifier which verifies anything (also dangerous)
 */
public abstract class SSLUtilitiesF {

    public static void log(String msg) {
        System.err.println(msg);
    }

    public static void log(Throwable e) {
        e.printStackTrace();
    }

    private SSLUtilitiesF() {}

    private static SSLSocketFactory socketFactory = null;
    /**
     * Synchronized so that concurrent first calls build only one factory. This also assigns
     * hostnameVerifier, which openConnection reads right after. If building fails, socketFactory
     * stays null and the next call tries again.
     */
    private static synchronized SSLSocketFactory getSocketFactory() {
        // It is sufficient to get one factory, instead of creating new ones for each request
        if (socketFactory != null) {
            return socketFactory;
        }
        try {
            // Create a hostname verifier that accepts every host name
            hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };
            // Create the all-trusting trust manager; its field initializer builds the socket factory
            new X509TrustManager() {
                // The field initializer runs during construction, so creating this anonymous
                // instance is enough to build the factory.
                private boolean OK = createSocketFactory(); // side effects

                private boolean createSocketFactory() {
                    try {
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        // this is the trust manager still under construction, so the context
                        // checks server chains with the methods below.
                        sslContext.init(null, new TrustManager[]{this}, null);
                        socketFactory = sslContext.getSocketFactory(); // Create an ssl socket factory with our all-trusting manager
                        return true;
                    } catch (Throwable e) {
                        log(e);
                        return false;
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    // Returns an empty array rather than null, so no issuer is advertised.
                    return new X509Certificate[0];
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certificates, String authType)
                        throws CertificateException {
                    // Only client-certificate checks reach this method, and client connections do
                    // not perform them.
                    throw new UnsupportedOperationException();
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certificates, String authType)
                        throws CertificateException {
                    // EMPTY
                }
            };
        } catch (Throwable e) {
            log(e);
        }
        return socketFactory;
    }

    private static HostnameVerifier hostnameVerifier = null;

    public static HttpsURLConnection openConnection(URL url) throws IOException {
        // The cast throws ClassCastException for URLs that are not https.
        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
        // This must run before the next line, because getSocketFactory assigns hostnameVerifier on
        // its first call. A null factory or verifier makes these setters throw
        // IllegalArgumentException.
        connection.setSSLSocketFactory( getSocketFactory() );
        connection.setHostnameVerifier( hostnameVerifier /* defined in getSocketFactory */ );
        return connection;
    }
}
