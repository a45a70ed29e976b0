/*
 * Builds TLS sockets for Apache HttpClient from a private SSLContext whose single trust manager is
 * an IssuerWhitelistTrustManager, not from the truststore given to the superclass. Both
 * constructors hand the truststore to the superclass and then initialise the context, so the
 * context must be set up before any socket is created. The superclass still supplies the hostname
 * verifier used on layered sockets.
 */
package com.oblezo.android.media.security;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class CustomSSLSocketFactory extends SSLSocketFactory {
	public static boolean debugMode = true;
	/**
	 * Created during field initialisation, before either constructor body runs; getInstance may
	 * throw NoSuchAlgorithmException, which both constructors declare.
	 */
	private SSLContext sslContext = SSLContext.getInstance("TLS");

	 public CustomSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);
	        

	        intCustomSSLSocketFactory(truststore, null);
	 }
	 
	 public CustomSSLSocketFactory(KeyStore truststore, List allowedIssuers) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);

	        intCustomSSLSocketFactory(truststore, allowedIssuers);
	 }

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
	
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean aClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, aClose);
		// The host is checked with the verifier set on this factory, such as the
		// browser-compatible one HttpManager sets; a mismatch throws, so the socket is not
		// returned.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
	
	public void intCustomSSLSocketFactory(KeyStore truststore, List allowedIssuers) throws KeyManagementException {
		IssuerWhitelistTrustManager trustManager = new IssuerWhitelistTrustManager(this, allowedIssuers);
		// Null key managers and a null SecureRandom let JSSE pick its defaults; the truststore
		// argument is not read here.
		sslContext.init(null, new TrustManager[] {trustManager}, null);
	}
}
