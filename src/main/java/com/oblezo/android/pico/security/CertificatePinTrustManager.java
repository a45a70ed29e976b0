/*
 * Validates TLS server certificate chains in up to three steps. First it delegates to the
 * platform's default X509 trust manager. Then, while the static skipExpiryCheck flag is false, it
 * checks the leaf certificate's validity dates. Last, when trustedIssuers is non-empty, it
 * requires some certificate in the chain to have an issuer name starting with one of those
 * entries. The platform trust manager is looked up again on each call through
 * platformTrustManager, so getAcceptedIssuers and checkServerTrusted cache nothing between calls.
 */
package com.oblezo.android.pico.security;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class CertificatePinTrustManager implements X509TrustManager {

    /**
     * Static and shared by all instances; while it is true, checkServerTrusted never calls
     * checkValidity on the leaf certificate.
     */
    public static boolean skipExpiryCheck = true;

    /**
     * Issuer name prefixes compared case-insensitively; null or an empty list turns off the issuer
     * step in checkServerTrusted.
     */
    private List<String> trustedIssuers = null;

    /**
     * Builds a TrustManagerFactory for the default algorithm and initialises it with a null
     * KeyStore, which makes it use the platform's default trust store. Returns the first
     * X509TrustManager found and wraps any security error in a CertificateException.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager available");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // Returns an empty array when no platform trust manager can be obtained.
            return new X509Certificate[0];
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Runs first, so a chain the platform rejects throws before the expiry and issuer steps.
        platformTrustManager().checkServerTrusted(chain, authType);
        // The first certificate in the chain is that of the server.
        if (!skipExpiryCheck) {
            try {
                chain[0].checkValidity();
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }
        if (trustedIssuers != null && !trustedIssuers.isEmpty()) {
            if (chain == null || chain.length == 0 || authType == null || authType.length() == 0) {
                throw new CertificateException("null or zero-length parameter");
            }
            // Accept as soon as any certificate's issuer starts with a trusted issuer name.
            cert_fail:
            {
                for (X509Certificate cert : chain) {
                    // getName returns the RFC 2253 form, e.g. "CN=Example CA,O=Org". After
                    // lower-casing and removing every "cn=" it becomes "example ca,o=org", and a
                    // pinned entry "Example" then matches as a prefix.
                    String issuer = cert.getIssuerX500Principal().getName();
                    issuer = issuer.toLowerCase();
                    issuer = issuer.replace("cn=", "");
                    for (String pinned : trustedIssuers) {
                        if (!(issuer.toLowerCase()).startsWith(pinned.toLowerCase())) {
                            continue;
                        }
                        // Leaves the labelled block and skips the throw at its end; if no issuer
                        // matches, both loops finish and the exception below is thrown.
                        break cert_fail;
                    }
                }
                throw new CertificateException("tls certificate didn't pass authorization");
            }
        }
    }
}
