/*
 * Decides whether a server certificate chain is accepted for sockets made by TlsSocketFactory.
 * With no issuer list it leaves the verdict wholly to the platform's default X509 trust manager;
 * with a list, the chain must first pass that default check and then have at least one certificate
 * whose issuer name, lowercased with "cn=" removed, starts with a listed prefix. The list is the
 * same object JsonManager passed to the factory, and the static
 * TlsSocketFactory.certificateValidation flag is read on every check.
 */
package com.sdk.net.ws.json;

import com.oblezo.log.AppLogger;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class CertificateTrustManager
        implements X509TrustManager {
    CertificateTrustManager(TlsSocketFactory socketFactory, List trustedIssuers) {
        this.factory = socketFactory;
        this.issuers = trustedIssuers;
    }

    final TlsSocketFactory factory;
    final List issuers;

    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

        // the validity period is only checked while certificateValidation is off
        if (!TlsSocketFactory.certificateValidation) {
            try {
                // Checks the leaf certificate's dates; a null or empty chain also throws here and
                // lands in the same catch, so it is reported as not valid.
                chain[0].checkValidity();
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        AppLogger.debug("BBB", "checkServerTrusted");

        // A null or empty list skips the parameter check below, so the result is exactly the
        // platform's verdict.
        if (this.issuers == null || this.issuers.isEmpty()) {
            platformTrustManager().checkServerTrusted(chain, authType);
            return;
        }

        if (chain == null || chain.length == 0 || authType == null || authType.length() == 0) {
            throw new CertificateException("null or zero-length parameter");
        }

        // Runs before the issuer match, so a chain the default trust store rejects fails even when
        // its issuer would match.
        platformTrustManager().checkServerTrusted(chain, authType);

        // Every certificate in the chain is tried, not only the leaf, and the first match accepts
        // the chain. Example: issuer "CN=Example CA,O=Org" becomes "example ca,o=org", which the
        // entry "Example" matches once both sides are lowercased.
        int count = chain.length;
        for (int index = 0; index < count; index++) {
            String prin = chain[index].getIssuerX500Principal().getName().
                    toLowerCase().replace("cn=", "");
            for (String issuer : (List<String>) issuers) {
                if (prin.toLowerCase().startsWith(issuer.toLowerCase())) {
                    return;
                }
            }
        }

        // Reached only when the platform check passed but no issuer in the chain matched any
        // entry.
        throw new CertificateException("ssl certificate didn't pass authorization");

    }

    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Builds a new default trust manager on every call; init with a null KeyStore makes the
     * factory use the system trust store. The first X509TrustManager it offers is returned, and
     * any setup failure becomes a CertificateException.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no default trust manager available");
    }
}
