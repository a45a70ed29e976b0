/*
 * Looks up the platform trust manager on the first check and caches it; its rejections pass
 * through unchanged, other failures become CertificateException, and only after a chain is
 * accepted is each certificate's issuer logged at debug level. getAcceptedIssuers does not
 * delegate and returns an empty array.
 */
package com.oblezo.transport;

import com.oblezo.log.AppLogger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509TrustManager whose client and server checks go to the platform default trust manager.
 */
final class TrustAllCertificates implements X509TrustManager {
    public static boolean trustAll = true;

    /**
     * Null until the first successful lookup; read and written only inside the synchronized
     * accessor.
     */
    private X509TrustManager platformTrustManager;

    public TrustAllCertificates() {
    }

    /**
     * Synchronized so concurrent handshakes build the factory once. A failed lookup leaves the
     * field null, so the next check tries again instead of caching the failure.
     */
    private synchronized X509TrustManager platformTrustManager() throws CertificateException {
        if (platformTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                factory.init((KeyStore) null);
                TrustManager[] managers = factory.getTrustManagers();
                // Takes the first X509TrustManager, since the factory may also return managers of
                // other kinds.
                for (int i = 0; i < managers.length; i++) {
                    if (managers[i] instanceof X509TrustManager) {
                        platformTrustManager = (X509TrustManager) managers[i];
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException("Default trust manager not available", e);
            }
            // Covers a factory that returned no X509TrustManager, so callers get a
            // CertificateException rather than a null.
            if (platformTrustManager == null) {
                throw new CertificateException("Default trust manager not available");
            }
        }
        return platformTrustManager;
    }

    /**
     * Rejection comes from the platform manager, as in checkServerTrusted; each accepted client
     * certificate's issuer is logged.
     */
    public void checkClientTrusted(java.security.cert.X509Certificate[] certs, String authType)
            throws CertificateException {
        try {
            platformTrustManager().checkClientTrusted(certs, authType);
        } catch (CertificateException e) {
            // Rethrown as is so platform rejections are not wrapped a second time.
            throw e;
        } catch (Exception e) {
            // Wraps unchecked failures, such as the IllegalArgumentException the X509TrustManager
            // contract allows for a null or empty chain, so callers see a CertificateException for
            // them.
            throw new CertificateException("Certificate not valid or trusted.", e);
        }
        // Reached only when the chain was accepted; a null chain is skipped.
        if (certs != null) {
            for (int i = 0; i < certs.length; i++) {
                AppLogger.debug("TlsCert", "(dummy)checkClientTrusted#" + i + " " + certs[i].getIssuerDN());
            }
        }
    }

    /**
     * Same flow as checkClientTrusted, using the platform's server check.
     */
    public void checkServerTrusted(java.security.cert.X509Certificate[] certs, String authType)
            throws CertificateException {
        try {
            platformTrustManager().checkServerTrusted(certs, authType);
        } catch (CertificateException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateException("Certificate not valid or trusted.", e);
        }
        if (certs != null) {
            for (int i = 0; i < certs.length; i++) {
                AppLogger.debug("TlsCert", "(dummy)checkServerTrusted#" + i + " " + certs[i].getIssuerDN());
            }
        }
    }

    /**
     * Returns a new empty array instead of the platform manager's issuers; the check methods above
     * do not consult it.
     */
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
