/*
 * Builds a TLS socket factory whose trust store holds only the certificates read from the given
 * stream, rather than the platform's default trust anchors.
 */
package com.garvotor.epassbase.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 证书工具
 */
public class SSLUtil {

    /**
     * 用给定的证书（一个或多个 X.509）建立只信任它们的 SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory(InputStream certificates) throws Exception {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty key store to fill in memory.
        keyStore.load(null);
        int index = 0;
        try {
            for (Certificate certificate : certificateFactory.generateCertificates(certificates)) {
                // Aliases run 0, 1, 2 in stream order, so each certificate gets its own entry.
                keyStore.setCertificateEntry(Integer.toString(index++), certificate);
            }
        } finally {
            // The stream is closed here even when parsing fails, so callers must not reuse it.
            certificates.close();
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so the client presents no certificate of its own.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
        return sslContext.getSocketFactory();
    }
}
