/*
 * X509TrustManager that creates the platform's default X509 trust manager on first use and passes
 * every client and server chain check to it unchanged. A failure to build that manager, or finding
 * none, surfaces as a CertificateException from the check that triggered it. It advertises an
 * empty list of accepted issuers.
 */
package com.oblezo.android.engine.xmpp.presence;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class LenientTrustManager implements X509TrustManager {
    public static boolean skipValidation = true;

    private X509TrustManager platformTrustManager;

    /**
     * Synchronized so that concurrent first checks build the cached manager only once; once a
     * manager is found, later calls return the same instance.
     */
    private synchronized X509TrustManager platformTrustManager() throws CertificateException {
        if (platformTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                factory.init((KeyStore) null);
                // Keeps the first X509TrustManager the factory returns, since only that interface
                // can check X509 chains.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        platformTrustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wrapping the setup error lets the check fail with the exception type callers of
                // checkServerTrusted expect.
                throw new CertificateException("Certificate not valid or trusted.", e);
            }
            // Reached when the factory offered no X509TrustManager; the field stays null, so the
            // next check searches again.
            if (platformTrustManager == null) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }
        return platformTrustManager;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platformTrustManager().checkClientTrusted(x509Certificates, s);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        platformTrustManager().checkServerTrusted(x509Certificates, s);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // An empty array tells a peer asking for a client certificate that no particular issuer is
        // preferred.
        return new X509Certificate[0];
    }
}
