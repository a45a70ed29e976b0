/*
 * Trust manager behind CustomSSLSocketFactory. For a server chain, it checks the leaf's dates when
 * debugMode is off. It then runs the platform default trust check and, if a non-empty issuer list
 * was given, requires at least one certificate whose issuer name matches an entry by prefix.
 * Client chains are accepted without checks.
 */
package com.oblezo.android.media.security;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class IssuerWhitelistTrustManager implements X509TrustManager
{
    final CustomSSLSocketFactory factory;
    final List allowedIssuers;

    IssuerWhitelistTrustManager(CustomSSLSocketFactory sf, List authorizedIssuers)
    {
        factory = sf;
        allowedIssuers = authorizedIssuers;
    }

    @Override
    public final void checkClientTrusted(X509Certificate chain[], String authType)
    {
        // all clients trusted at this point
    }

    @Override
    public final void checkServerTrusted(X509Certificate chain[], String authType) throws CertificateException
    {
        if (!CustomSSLSocketFactory.debugMode) {
          try {
            chain[0].checkValidity();
          } catch (Exception e) {
            throw new CertificateException("Certificate not valid or trusted.");
          }
        }

        defaultTrustManager().checkServerTrusted(chain, authType);

        // With no list, the platform check alone decides.
        if (allowedIssuers==null || allowedIssuers.isEmpty())
            return;

        if (chain==null || chain.length==0 || authType==null || authType.length()==0) {
            throw new CertificateException("null or zero-length parameter");
        }

        for (X509Certificate cert : chain) {
            // getName gives the RFC 2253 form, e.g. "CN=Example CA,O=Org" becomes "example
            // ca,o=org", which a filter "Example" matches; every "cn=" in the name is removed, not
            // just the first.
            String certIssuer = cert.getIssuerX500Principal().getName().toLowerCase().replace("cn=","");
            for (Iterator i = allowedIssuers.iterator(); i.hasNext();) {
                String filter = (String)i.next();
                if (certIssuer.toLowerCase().startsWith(filter.toLowerCase()))
                    return;
            }
        }
        throw new CertificateException("ssl certificate didn't pass authorization");
    }

    /**
     * Rebuilt on every call from the platform default keystore; returns the first X509 manager
     * found and wraps setup errors as CertificateException.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException
    {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager)
                    return (X509TrustManager) tm;
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("no default trust manager found");
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        return null;
    }
}
