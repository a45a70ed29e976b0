/*
 * Checks that TrustAllCertificates rejects a self-signed client certificate, read from a PEM
 * resource beside the test class, by throwing CertificateException from checkClientTrusted.
 */
package com.oblezo.transport;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The trust manager a TLS listen point uses for the "*" certificate store.
 */
@RunWith(RobolectricTestRunner.class)
public class TrustAllCertificatesTest
{
    @Test(expected = CertificateException.class)
    public void aSelfSignedClientCertificateIsRefused() throws Exception
    {
        X509Certificate cert;
        // The resource is looked up relative to this class's package, and try-with-resources
        // closes the stream once the certificate is parsed.
        try (InputStream in = getClass().getResourceAsStream("self-signed-client.pem")) {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        new TrustAllCertificates().checkClientTrusted(new X509Certificate[]{cert}, "ECDHE_ECDSA");
    }
}
