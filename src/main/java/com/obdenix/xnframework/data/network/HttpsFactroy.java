/*
 * Static helpers that build a TLS socket factory and a hostname verifier. The socket factory
 * trusts only the certificates read from the given raw resource IDs. The hostname verifier accepts
 * only listed host names that also pass the platform's default check.
 */
package com.obdenix.xnframework.data.network;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpsFactroy {

    /**
     * create SSLSocketFactory with cer
     */
    protected static SSLSocketFactory getSSLSocketFactory(Context context, int[] certificates) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initialises an empty keystore, which must happen before any entry
            // is set.
            keyStore.load(null, null);
            for (int i = 0; i < certificates.length; i++) {
                InputStream certificate = context.getResources().openRawResource(certificates[i]);
                // Each certificate is stored under its array index as the alias, for example "0"
                // and "1".
                keyStore.setCertificateEntry(String.valueOf(i), certificateFactory.generateCertificate(certificate));

                if (certificate != null) {
                    certificate.close();
                }
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // Null key managers mean no client certificate is sent; the trust managers trust only
            // the keystore built above.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            // Any failure, such as a missing resource or an unparsable certificate, surfaces as an
            // AssertionError without the cause.
            throw new AssertionError();
        }
    }

    /**
     * host URL Verifier for https verification
     */
    protected static HostnameVerifier getHostnameVerifier(final String[] hostNames) {
        // Accepts a host only if it matches one of hostNames ignoring case and the session's
        // certificate is valid for it. An empty array rejects every host.
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                boolean exist = false;
                for (String hostName : hostNames) {
                    if (hostName.equalsIgnoreCase(hostname)) {
                        exist = true;
                    }
                }
                // Because of short-circuiting, the default verifier is consulted only for listed
                // names.
                return exist && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
