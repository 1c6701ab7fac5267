/*
 * Wraps the platform's default X509 trust manager. The constructor picks the first
 * X509TrustManager from a TrustManagerFactory initialised with the default keystore, and every
 * check and the issuer list go straight to it. Construction fails with IllegalStateException when
 * none is found, so an instance never holds a null delegate.
 */
package com.jaltatix.manager;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager of HttpEngine's HTTPS connections. Certificates are checked against the
 * platform's trusted authorities, by the system's default X509 trust manager.
 */
public class MyX509TrustManager implements X509TrustManager {
    private X509TrustManager defaultTrustManager;

    public MyX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default certificate store.
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) trustManager;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while setting up the factory is rethrown unchecked, with its cause kept.
            throw new IllegalStateException("No default X509 trust manager", e);
        }
        if (defaultTrustManager == null) {
            throw new IllegalStateException("No default X509 trust manager");
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }
}
