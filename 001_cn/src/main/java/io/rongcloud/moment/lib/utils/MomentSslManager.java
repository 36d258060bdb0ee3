/*
 * Builds one X509 trust manager from the platform's default trust store when the class loads, and
 * makes TLS socket factories from it. Because the singleton is created eagerly, a failure here
 * surfaces as ExceptionInInitializerError on first use of the class.
 */
package io.rongcloud.moment.lib.utils;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for the moment client: the platform's default trust store.
 */
public class MomentSslManager {
    private static final MomentSslManager INSTANCE = new MomentSslManager();
    private final X509TrustManager trustManager;

    private MomentSslManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the system's default certificates.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            // Without an X509 manager there is nothing to give SSLContext, so construction fails
            // instead of leaving the field null.
            if (found == null) {
                throw new IllegalStateException("no X509TrustManager");
            }
            trustManager = found;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static MomentSslManager getInstance() {
        return INSTANCE;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    /**
     * Each call makes a new SSLContext with no client keys and default randomness; checked errors
     * come back as IllegalStateException.
     */
    public SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
