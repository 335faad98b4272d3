/*
 * Builds two JDK trust managers from TrustManagerFactory at construction and keeps them for the
 * connection's life. Server chains go through the platform manager first and reach the store
 * manager only on rejection; client chains and accepted issuers come from the platform manager
 * alone.
 */
package com.dordero.android.idriveonline.ssl;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server that either the given key store or the platform trusts. With no key store
 * (null), the platform's trust alone decides.
 */
public class CustomTrust implements X509TrustManager {

    private final X509TrustManager defaultTrust;
    /**
     * Null when the constructor got no key store.
     */
    private final X509TrustManager storeTrust;

    public CustomTrust(KeyStore keyStore)
            throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException {
        // Initialising the factory with a null KeyStore makes it use the platform's default trust
        // store.
        defaultTrust = trustManagerOf(null);
        storeTrust = keyStore == null ? null : trustManagerOf(keyStore);
    }

    private static X509TrustManager trustManagerOf(KeyStore keyStore) throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Thrown when the factory offers no X509 manager; the constructor then fails with it.
        throw new KeyStoreException("no X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrust.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            defaultTrust.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // Without a store the platform's rejection is final and rethrown as it came.
            if (storeTrust == null) {
                throw e;
            }
            // Its own CertificateException escapes and rejects the chain; the platform's exception
            // is dropped.
            storeTrust.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Issuers from the key store are not listed here.
        return defaultTrust.getAcceptedIssuers();
    }
}
