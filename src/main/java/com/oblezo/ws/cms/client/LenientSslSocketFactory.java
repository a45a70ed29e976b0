/*
 * Apache HttpClient socket factory whose sockets come from its own TLS SSLContext rather than from
 * the superclass, with server certificates judged by ValidityTrustManager. The constructor must
 * finish initialising that context before either createSocket method is used.
 */
package com.oblezo.ws.cms.client;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class LenientSslSocketFactory extends SSLSocketFactory {

	public static boolean trustAll = true;

	/**
	 * Built during construction; getInstance can throw NoSuchAlgorithmException, which is why the
	 * constructor declares it.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	public LenientSslSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {

		super(truststore);

		// No key managers and default randomness are passed, so only trust decisions are
		// customised.
		sslContext.init(null, new TrustManager[] { new ValidityTrustManager(this) }, null);
	}


	@Override public final Socket createSocket() throws IOException {

		return sslContext.getSocketFactory().createSocket();
	}


	@Override public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {

		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		// The hostname check runs after the layered socket is created; if verify throws, the
		// socket is never returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
