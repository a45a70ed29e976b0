/*
 * Checks server certificates during TLS setup unless the static flag
 * TrustAllSocketFactory.trustAllCerts is set, in which case checkServerTrusted accepts any chain.
 * When checking, it tests the leaf certificate's validity dates first. It then passes the whole
 * chain to every X509 trust manager that the platform's default factory provides. Client
 * certificates are never checked.
 */
package com.ixlator.android.cmms;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class CertValidityTrustManager implements X509TrustManager {

	/**
	 * Kept from construction, but checkServerTrusted reads the static flag on
	 * TrustAllSocketFactory rather than this instance.
	 */
	final TrustAllSocketFactory config;

	CertValidityTrustManager(TrustAllSocketFactory config) {
		this.config = config;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) {
		// nop
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
		if (!TrustAllSocketFactory.trustAllCerts) {
			try {
				// chain[0] is the server's own certificate. An expired or not-yet-valid one, or an
				// empty chain, throws here and ends up in the catch below.
				chain[0].checkValidity();
				// verify the chain against the platform's trusted roots
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the platform's default trusted roots.
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						((X509TrustManager) manager).checkServerTrusted(chain, authType);
					}
				}
			} catch (Exception e) {
				// Date failures, path failures and algorithm lookup errors all become this one
				// message, and the original exception is not attached as a cause.
				throw new java.security.cert.CertificateException("Certificate not valid or trusted.");
			}
		}
	}
}
