/*
 * Sends authenticated GET and POST requests with JSON headers and reports only whether the server
 * answered 200. Each request first obtains a client from createHttpClient, which registers plain
 * HTTP and a CustomSSLSocketFactory for HTTPS, disables redirects, and installs credentials. It
 * then builds the request with a Basic Authorization header before executing it. Any failure
 * during execution is turned into false instead of an exception.
 */
package com.oblezo.android.media.security;

import android.content.Context;

import com.oblezo.crypto.Base64Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.auth.params.AuthPNames;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpManager {

	/**
	 * Checked by createHttpClient for reuse; the clients it builds are returned to the caller
	 * rather than stored here.
	 */
	private DefaultHttpClient client;
	protected Context context;
	/**
	 * These credentials feed both the preset Basic header and the client's credentials provider.
	 */
	private String authUser = "admin@sdk.example";
	private String password = "PASSWORD_PLACEHOLDER";



	private static String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);// BUFFER SIZE - 8k
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets a "\n", so line endings are normalised and the result ends with a
				// newline unless the stream is empty.
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
		} finally {
			try {
				// The stream is closed even after a read error; an IOException mid-read returns
				// whatever was read so far.
				is.close();
			} catch (IOException e) {
			}
		}

		return sb.toString();
	}

	/**
	 * sets the connection and socket timeout and the UTF-8 content charset
	 * on an existing client
	 * 
	 * @param httpClient
	 *            :sets the HTTP request client
	 */
	private void setClientTimeout(DefaultHttpClient httpClient, int timeout) {
		if (httpClient != null) {
			HttpParams params = httpClient.getParams();
			// Sets the request content charset on the shared params object, so it applies to every
			// later request made through this client.
			params.setParameter("http.protocol.content-charset", "UTF-8");
			HttpConnectionParams.setConnectionTimeout(params, timeout);
			HttpConnectionParams.setSoTimeout(params, timeout);
		}
	}
		


	protected void addAuthorizationHeader(HttpRequestBase request) {
        try {
            // The header value is the Base64 of the "user:password" bytes, turned into a String with
            // the platform charset.
            byte[] infoBlob = (authUser + ":" + password).getBytes();
            // If encode throws IOException, the header is silently left unset and the request goes
            // out without it.
            byte[] encodedInfoBlob = Base64Utils.encode(infoBlob);
            
            final String basicAuth = "Basic " + new String(encodedInfoBlob);
            request.setHeader(new BasicHeader("Authorization", basicAuth));
        } catch (IOException e) { }
    }
	
	/**
	 * 
	 * @return the existing client with the timeout applied, or a new DefaultHttpClient
	 */
	protected DefaultHttpClient createHttpClient(int timeout) {
	
		// Reusing a cached client only updates its timeouts; its scheme registry and credentials
		// stay as they were.
		if (this.client != null) {
			setClientTimeout(this.client, timeout);
			return this.client;
		} else {
			
			DefaultHttpClient client = null;
			
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore
						.getDefaultType());
				// Loading with nulls initialises an empty keystore, which must happen before the
				// superclass constructor can use it.
				trustStore.load(null, null);
	
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, timeout);
				HttpConnectionParams.setSoTimeout(params, timeout);
	
				SchemeRegistry registry = new SchemeRegistry();
	
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
	
				// A null issuer list means servers pass on the platform default trust check alone.
				CustomSSLSocketFactory sf = new CustomSSLSocketFactory(
						trustStore, null);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);	
				
				        
				registry.register(new Scheme("https", sf, 443));
				ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(
						params, registry);
				client = new DefaultHttpClient(ccm, params);
				
				// Redirects are never followed, so a 3xx comes back as-is and the perform methods
				// report false.
				client.setRedirectHandler(new NoRedirectHandler(this));
				
				// Digest is offered before Basic when the server challenges.
				List authpref = new ArrayList();
				authpref.add(AuthPolicy.DIGEST);
				authpref.add(AuthPolicy.BASIC);
				
				client.getParams().setParameter(
                        AuthPNames.TARGET_AUTH_PREF, authpref);
			} catch (Exception e) {
				// Any setup failure falls back to a default client with its standard scheme
				// registry and no timeouts set here.
				client = new DefaultHttpClient();
			}
	
			// Credentials go first into the default provider, which the next lines then replace
			// with a new provider scoped to any host and port, so only the second provider is
			// used.
			if (authUser != null && password != null) {
				client.getCredentialsProvider().setCredentials(
						new AuthScope(null, AuthScope.ANY_PORT),
						new UsernamePasswordCredentials(authUser, password));
					
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				credsProvider.setCredentials(
		                    new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT),
		                    new UsernamePasswordCredentials(authUser, password));
				
							client.setCredentialsProvider(credsProvider);

			}
	
			return client;
		}
	}
	
	/**
	 * Creates the HTTPGet Get based on the URI request
	 * 
	 * @param uri
	 *            HTTP request to be made
	 * 
	 * @return {@link HttpGet} object
	 */
	protected HttpGet createHttpGet(String uri, List headers) {

		HttpGet get = new HttpGet(uri);
		addAuthorizationHeader(get);
		
		// These are set after the Authorization header, and setHeader replaces same-named headers,
		// so caller headers in the loop below can override them.
		get.setHeader("Accept", "application/json");
		get.setHeader("Content-Type","application/json");
        
        if (headers != null && !headers.isEmpty()) {
            for (Iterator i = headers.iterator(); i.hasNext(); ) {
                // Entries must be Header objects; anything else throws ClassCastException, which
                // escapes because requests are built outside the try blocks.
                Header h = (Header) i.next();
                get.setHeader(h);
            }
        }

		return get;
	}

	protected HttpPost createHttpPost(String uri, List headers) {

		HttpPost Post = new HttpPost(uri);
		addAuthorizationHeader(Post);
		
		Post.setHeader("Accept", "application/json");
		Post.setHeader("Content-Type","application/json");
        
        if (headers != null && !headers.isEmpty()) {
            for (Iterator i = headers.iterator(); i.hasNext(); ) {
                Header h = (Header) i.next();
                Post.setHeader(h);
            }
        }
		return Post;
	}


	/**
	 * Returns true only for status 200; any other status, a missing response or status line, a
	 * timeout, or any other Throwable gives false.
	 */
	public boolean performHttpGet(String uri, List headers, int timeout) {
	
		// create http client and get method
		DefaultHttpClient client = createHttpClient(timeout);
		HttpGet get = createHttpGet(uri, headers);
		try {
			// execute request
			HttpResponse response = client.execute(get);
	
			// Check if server response
			if (response != null) {
	
				StatusLine statusLine = response.getStatusLine();
	
				if (statusLine == null)
					return false;
	
				int statusCode = statusLine.getStatusCode();
	
				if (statusCode == HttpStatus.SC_OK) {
					return true;		
				}
				return false;
			}

		} catch (SocketTimeoutException e) {
		} catch (ConnectTimeoutException e) {
		} catch (Throwable t) {
		}
		
		return false;
	}

	/**
	 * Posts with no body; on a 200 response, the body is read and discarded before returning true.
	 */
	public boolean performHttpPost(String uri, List headers, int timeout) {
	
		// create http client and post method
		DefaultHttpClient client = createHttpClient(timeout);
		HttpPost post = createHttpPost(uri, headers);
		try {
			// execute request
			HttpResponse response = client.execute(post);
	
			// Check if server response
			if (response != null) {
	
				StatusLine statusLine = response.getStatusLine();
	
				if (statusLine == null)
					return false;
	
				int statusCode = statusLine.getStatusCode();
	
				if (statusCode == HttpStatus.SC_OK) {

					HttpEntity he = response.getEntity();
					if (he != null)
					{
						InputStream is = null;
						try {
							is = he.getContent();
							// The returned text is ignored; reading the entity to the end lets the
							// connection manager release the connection.
							convertStreamToString(is);
							is.close();
						} catch (Exception e) {
							
						}
					}
					
					return true;		
				}
				return false;
			}
		} catch (SocketTimeoutException e) {
		} catch (ConnectTimeoutException e) {
		} catch (Throwable t) {
		}
		
		return false;
	}
}
