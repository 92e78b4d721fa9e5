/*
 * getSSLSocketFactory builds a TLS context whose only trust manager comes from getTrustManager.
 * That manager passes server checks to the platform's default X509TrustManager, which it loads on
 * first use. Host names go to HttpsURLConnection's default verifier. A context that cannot be set
 * up surfaces as a RuntimeException, and a missing platform manager surfaces as a
 * CertificateException during the handshake.
 */
package com.baidu.commonlib.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the Retrofit client: it checks server certificates and host names against the platform defaults.
 */
public class SSLSocketClient {

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // A null key manager means no client certificate is offered; the new SecureRandom
            // seeds the handshakes.
            context.init(null, getTrustManager(), new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static TrustManager[] getTrustManager() {
        return new TrustManager[]{new X509TrustManager() {
            // Loaded at the first handshake and kept, not read from the key store at each one.
            private X509TrustManager platform;

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                if (platform == null) {
                    platform = systemTrustManager();
                }
                // Throws CertificateException for a chain the platform does not trust, which
                // aborts the handshake.
                platform.checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
    }

    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
            // Takes the first X509TrustManager in the array. If none is found, control falls
            // through to the exception below.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The default verifier is looked up on every call, so a later change to it also
                // applies to clients already built.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }
}
