/*
 * Wraps the first trust manager the platform factory builds for a given keystore and delegates
 * client checks and accepted issuers to it. For server chains, it checks the leaf's validity dates
 * only when debugMode is false, which is not the default. It then reorders the chain in place so
 * that each certificate's issuer comes right after it. Finally it hands the reordered array to the
 * standard manager, whose verdict decides the outcome.
 */
package com.oblezo.android.media.security;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EasyX509TrustManager implements X509TrustManager {
	public static boolean debugMode = true;
	private X509TrustManager standardTrustManager = null;

	public EasyX509TrustManager(KeyStore keystore)
			throws NoSuchAlgorithmException, KeyStoreException {
		super();
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keystore);
		TrustManager[] trustmanagers = factory.getTrustManagers();
		// A factory that yields no managers is reported as NoSuchAlgorithmException, so a
		// constructed instance always has a delegate.
		if (trustmanagers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// Assumes the first manager is an X509TrustManager; any other type fails here with
		// ClassCastException.
		this.standardTrustManager = (X509TrustManager) trustmanagers[0];
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
	 *      String authType)
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException {
		standardTrustManager.checkClientTrusted(certificates, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
	 *      String authType)
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] certificates,
			String authType) throws CertificateException {

		if (!debugMode) {
			try {
				certificates[0].checkValidity();
			} catch (Exception e) {
				throw new CertificateException(
						"Certificate not valid or trusted.");
			}
		}

		// For each position i, the loop searches later entries for the certificate whose subject
		// matches cert i's issuer and swaps it into i+1, stopping when none matches. For example,
		// [leaf, root, intermediate] becomes [leaf, intermediate, root] at i=0; at i=1 the root is
		// already next, and at i=2 nothing follows, so the loop stops.
		if (certificates.length > 1) {
			// walk the chain, moving each certificate's issuer right after it
			int i = 0;
			while (i < certificates.length) {
				X509Certificate issuer = certificates[i];
				boolean bChanged = false;
				int indexToMove;
				for (indexToMove = i + 1; indexToMove < certificates.length; indexToMove++) {
					X509Certificate subject = certificates[indexToMove];
					if (issuer.getIssuerDN().equals(subject.getSubjectDN())) {
						bChanged = true;
						break;
					}
				}
				if (!bChanged) {
					break;
				}
				if (indexToMove != (i + 1)) {
					X509Certificate orig = certificates[indexToMove];
					certificates[indexToMove] = certificates[i + 1];
					certificates[i + 1] = orig;
				}
				i++;
			}

			X509Certificate c = certificates[i];
			Date dt = new Date();
			if (c.getSubjectDN().equals(c.getIssuerDN())) {

				boolean cvalidnow = !dt.after(c.getNotAfter());

				if (cvalidnow) {
					// ok we have a self signed
				}
			}
		}

		// The array was changed in place, so the caller's array also shows the new order.
		standardTrustManager.checkServerTrusted(certificates, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.standardTrustManager.getAcceptedIssuers();
	}
}
