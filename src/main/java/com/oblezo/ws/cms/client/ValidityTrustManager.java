/*
 * X509 trust manager that hands server certificate checks to the platform default trust manager
 * and rewraps any failure as a CertificateException.
 */
package com.oblezo.ws.cms.client;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class ValidityTrustManager implements X509TrustManager {

	final LenientSslSocketFactory factory;


	ValidityTrustManager(LenientSslSocketFactory factory) {

		this.factory = factory;
	}


	@Override public final void checkClientTrusted(X509Certificate[] cert, String nm) {

	}


	@Override public final void checkServerTrusted(X509Certificate[] cert, String nm) throws CertificateException {

		try {
			// The default manager is looked up on every call, and any exception, checked or
			// runtime, is turned into a CertificateException with the cause kept.
			defaultTrustManager().checkServerTrusted(cert, nm);
		}
		catch (Exception ex) {
			CertificateException certex = new CertificateException("Certificate not valid or trusted.", ex);
			throw certex;
		}
	}


	private static X509TrustManager defaultTrustManager() throws CertificateException {

		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the platform's default trust material.
			tmf.init((KeyStore) null);
			// Returns the first X509 manager; if none is found, the loop falls through to the
			// final throw.
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		}
		catch (GeneralSecurityException ex) {
			// Algorithm and keystore errors come out as CertificateException, so callers see one
			// exception type.
			throw new CertificateException(ex);
		}
		throw new CertificateException("No default trust manager available.");
	}


	@Override public final X509Certificate[] getAcceptedIssuers() {

		return null;
	}
}
