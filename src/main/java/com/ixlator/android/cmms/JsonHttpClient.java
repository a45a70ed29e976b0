/*
 * Sends JSON requests over HTTP for subclasses through one cached Apache DefaultHttpClient. Each
 * verb builds its request with a create helper, which adds a Basic Authorization header and JSON
 * Accept and Content-Type headers. It then executes the request and passes the response to
 * checkStatus, which turns any status of 400 or more into a JsonManagerException. Socket and
 * connect timeouts become JsonManagerException with ErrorCodes.TIMEOUT, and other failures are
 * wrapped. Every call shares the cached client, its cookie store and the validation cookie taken
 * by get; setting username or password drops the client so the next call builds a new one.
 */
package com.ixlator.android.cmms;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.oblezo.crypto.Base64EncoderStream;
import com.oblezo.device.DeviceInfo;
import com.ixlator.android.logging.Logger;

abstract class JsonHttpClient {
	protected final Context context;

	protected String host;
	protected String serverUrl;
	protected String username;
	protected String password;
	protected String apiVersion = "v1.0";
	protected String domain;

	/**
	 * validationCookie is cleared and refilled by every get call.
	 */
	Cookie sessionCookie = null;
	Cookie validationCookie = null;

	/**
	 * Built lazily by getHttpClient and reused until setUsername or setPassword clears it.
	 */
	private DefaultHttpClient httpClient;

	protected JsonHttpClient(final Context ctx) {
		this.context = ctx;
    }

	/**
	 * Returns a JSONArray when the body starts with "[", a JSONObject when it starts with "{", and
	 * null for any other body or when there is no entity. timeout, in milliseconds, applies to
	 * both connecting and reading.
	 */
	protected final Object get(final String url, final HashMap optionalHeaders, final int timeout)
			throws JsonManagerException {
		final DefaultHttpClient client = getHttpClient(timeout);

		final HttpUriRequest request = createGet(url, optionalHeaders);
		HttpEntity entity = null;
		Object result = null;
		try {
			final HttpResponse response = client.execute(request);
			final CookieStore cookieStore = client.getCookieStore();

			// Cleared first, so a response with no matching cookie leaves it null. The store
			// belongs to the cached client, so a validationRequest cookie kept from an earlier
			// response is picked up again; with several matches, the last one wins.
			if (validationCookie != null) {
				validationCookie = null;
			}
			if (cookieStore != null) {
				final List<Cookie> cookies = cookieStore.getCookies();
				
				for (final Cookie c : cookies) {
					if ("validationRequest".equals(c.getName())) {
						validationCookie = c;
					}
				}
			}
			// Runs after the cookie scan, so even an error response updates validationCookie.
			checkStatus("GET", response);
			Logger.info("JsonManager", response.getStatusLine()
					.toString());

			entity = response.getEntity();
			if (entity != null) {
				Logger.debug("JsonManager", "Entity is "
						+ (entity.isChunked() ? "" : "not") + " chunked");
				final Header[] ha = response.getAllHeaders();
				for (final Header e : ha) {
					Logger.debug("JsonManager", e.getName() + " --> "
							+ e.getValue());
				}
				final InputStream instream = entity.getContent();
				final String entityString = readStream(instream);
				Logger.info("JsonManager", "Result of GET:\n" + entityString);
				if (entityString.startsWith("[")) {
					result = new JSONArray(entityString);
				} else if (entityString.startsWith("{")) {
					result = new JSONObject(entityString);
				}
				instream.close();
			}
		} catch (final SocketTimeoutException e) {
			throw new JsonManagerException("SocketTimeoutException", ErrorCodes.TIMEOUT);
		} catch (final ConnectTimeoutException e) {
			throw new JsonManagerException("ConnectTimeoutException", ErrorCodes.TIMEOUT);
		} catch (final JsonManagerException jme) {
			throw jme;
		} catch (final Throwable t) {
			throw new JsonManagerException("HTTP GET Oops", t);
		}
		return result;
	}

	/**
	 * Serializes with toJsonString and sends through putRaw; a null object or a serialization
	 * failure raises JsonManagerException before anything is sent.
	 */
	protected final HttpResponse put(final JsonSerializable jsonObject, final String url, final int timeout)
			throws JsonManagerException {
		if (jsonObject == null) {
			throw new JsonManagerException("Can't PUT a null object");
		}
		try {
			return putRaw(jsonObject.toJsonString(), url, timeout);
		} catch (final JSONException e) {
			throw new JsonManagerException("Bad JSON", e);
		}
	}

	protected final HttpResponse post(final JsonSerializable jsonObject, final String url, final int timeout)
			throws JsonManagerException {
		if (jsonObject == null) {
			throw new JsonManagerException("Can't POST a null object");
		}
		try {
			return postRaw(jsonObject.toJsonString(), url, timeout, null);
		} catch (final JSONException e) {
			throw new JsonManagerException("Bad JSON", e);
		}
	}

	/**
	 * Headers in hdr are set after the defaults from createPost, so a header of the same name
	 * replaces Accept, Content-Type or Authorization.
	 */
	protected final HttpResponse postRaw(final String jsonObject, final String url, final int timeout, final HashMap hdr)
			throws JsonManagerException {
		return executePost(jsonObject, url, timeout, null,hdr);
	}

	/**
	 * auth goes into the cached client's cookie store, so it is sent with this request and stays
	 * there for later requests until the client is rebuilt.
	 */
	protected final HttpResponse postWithCookie(final JsonSerializable jsonObject, final String url, final int timeout,final Cookie auth)
			throws JsonManagerException {
		if (jsonObject == null) {
			throw new JsonManagerException("Can't POST a null object");
		}
		try {
			return executePost(jsonObject.toJsonString(),url, timeout, auth, null);
		} catch (final JSONException e) {
			throw new JsonManagerException("Bad JSON", e);
		}
	}

	/**
	 * A null json sends the PUT with no body. checkStatus runs outside the try, so its
	 * JsonManagerException reaches the caller unwrapped; the response comes back with its entity
	 * unread.
	 */
	protected final HttpResponse putRaw(final String json, final String url, final int timeout)
			throws JsonManagerException {
		final DefaultHttpClient client = getHttpClient(timeout);

		final HttpUriRequest request = createPut(url);
		HttpResponse response = null;
		try {
			if (json != null) {
				Logger.debug("JsonManager", "Body of PUT request to perform is:\n" + json);
				final StringEntity entity = new StringEntity(json, HTTP.UTF_8);
				((HttpPut) request).setEntity(entity);
			}
			response = client.execute(request);
		} catch (final SocketTimeoutException e) {
			throw new JsonManagerException("SocketTimeoutException", ErrorCodes.TIMEOUT);
		} catch (final ConnectTimeoutException e) {
			throw new JsonManagerException("ConnectTimeoutException", ErrorCodes.TIMEOUT);
		} catch (final Throwable t) {
			throw new JsonManagerException("HTTP PUT Oops", t);
		}
		checkStatus("PUT", response);
		return response;
	}

	/**
	 * The response body is not read; success only means the status was below 400.
	 */
	protected final void delete(final String url, final int timeout) throws JsonManagerException {
		final DefaultHttpClient client = getHttpClient(timeout);

		final HttpUriRequest request = createDelete(url);

		HttpResponse response;
		try {
			response = client.execute(request);
			checkStatus("DELETE", response);
		} catch (final SocketTimeoutException e) {
			throw new JsonManagerException("SocketTimeoutException", ErrorCodes.TIMEOUT);
		} catch (final ConnectTimeoutException e) {
			throw new JsonManagerException("ConnectTimeoutException", ErrorCodes.TIMEOUT);
		} catch (final JsonManagerException jme) {
			throw jme;
		} catch (final Throwable t) {
			throw new JsonManagerException("HTTP DELETE Oops", t);
		}
	}

	/**
	 * Used by both postRaw and postWithCookie; a null json sends an empty POST. As in putRaw,
	 * checkStatus sits outside the try, so its exception passes through unwrapped.
	 */
	private HttpResponse executePost(final String json, final String url, final int timeout, final Cookie auth, final HashMap hdr)
			throws JsonManagerException {
		DefaultHttpClient client = getHttpClient(timeout);
		
		final HttpUriRequest request = createPost(url);
		if (hdr != null) {
			final Iterator i = hdr.entrySet().iterator();
			while (i.hasNext()) {
				final Map.Entry e = (Map.Entry) i.next();
				request.setHeader((String)e.getKey(),(String)e.getValue());
			}
		}
		HttpResponse response;
		try {
			if (json != null) {

				Logger.debug("JsonManager", "Body of POST request to perform is:\n" + json);
				final StringEntity entity = new StringEntity(json, HTTP.UTF_8);

				((HttpPost) request).setEntity(entity);
			}
			if (auth != null) {
				final CookieStore cookieStore = client.getCookieStore();
				if (cookieStore != null) {
					Logger.debug("JsonManager", "HTTPPOST Set-Cookie: " + auth.getName());
					cookieStore.addCookie(auth);
				}
			}
			response = client.execute(request);


		} catch (final SocketTimeoutException e) {
			throw new JsonManagerException("SocketTimeoutException", ErrorCodes.TIMEOUT);
		} catch (final ConnectTimeoutException e) {
			throw new JsonManagerException("ConnectTimeoutException", ErrorCodes.TIMEOUT);
		} catch (final Throwable t) {
			throw new JsonManagerException("HTTP POST Oops", t);
		}
		checkStatus("POST", response);
		
		return response;
	}

	/**
	 * On reuse, only the connect and read timeouts and the content charset are rewritten on the
	 * client's params, so the most recent call's timeout is the one in force. For example, 15000
	 * allows 15 s to connect and 15 s between reads.
	 */
	private DefaultHttpClient getHttpClient(final int timeout) {
		DefaultHttpClient client;
		if (httpClient != null) {
			client = httpClient;
			if (client != null) {
				final HttpParams params = client.getParams();
				HttpConnectionParams.setConnectionTimeout(params, timeout); // ms
				HttpConnectionParams.setSoTimeout(params, timeout); // ms
				params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
			}
			client = httpClient;

		} else {
			// A new client uses HTTP/1.1 and UTF-8 and skips the Expect: 100-continue handshake.
			// It has a thread-safe connection manager for http on port 80 and https on port 443,
			// and NoRedirectHandler, so 3xx responses come back to the caller.
			try {
				
				// Default trust store and hostname verification
				final SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

				final HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, timeout); // ms
				HttpConnectionParams.setSoTimeout(params, timeout); // ms
				params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
				Logger.debug("JsonManager", "HTTP socket timeout is "
						+ HttpConnectionParams.getSoTimeout(params));
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "utf-8");
				// Spaces and hyphens in the OS release become underscores; for example,
				// versionName 2.3 on release "7.1 beta" gives Android-MV-2.3-AndroidOS-7.1_beta.
				params.setParameter(CoreProtocolPNames.USER_AGENT,
						"Android-MV-" + DeviceInfo.getVersionName(context)
								+ "-AndroidOS-" + Build.VERSION.RELEASE.replace('-', '_').replace(' ', '_'));
				params.setBooleanParameter("http.protocol.expect-continue",
						false);

				final SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				final ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
						params, registry);

				client = new DefaultHttpClient(manager, params);
				client.setRedirectHandler(new NoRedirectHandler(this));

				// Prefer Digest over Basic authentication
				final List<String> authPrefs = new ArrayList<String>();
				authPrefs.add("Digest");
				authPrefs.add("Basic");
				client.getParams().setParameter("http.auth.target-scheme-pref", authPrefs);

			} catch (final Exception e) {
				client = new DefaultHttpClient();
			}

			// Only when both username and password are set, the credentials end up in a new
			// provider scoped to host on port 443, used for challenges alongside the Basic header
			// that preRequest adds to every request.
			if (username != null && password != null) {
				final CredentialsProvider cp = client.getCredentialsProvider();
				cp.setCredentials(new AuthScope(null, AuthScope.ANY_PORT),
						new UsernamePasswordCredentials(username, password));

				final CredentialsProvider p = new BasicCredentialsProvider();
				final AuthScope a = new AuthScope(host, 443);
				final UsernamePasswordCredentials c = new UsernamePasswordCredentials(
						username, password);
				p.setCredentials(a, c);

				client.setCredentialsProvider(p);
			}
			httpClient = client;
		}
		return client;
	}

	/**
	 * Drops the cached client so the next request rebuilds it with the new credentials; this also
	 * throws away its cookie store and connections.
	 */
	public final void setUsername(final String username) {
		this.username = username;
		httpClient = null;
	}

	/**
	 * Same reset as setUsername.
	 */
	public final void setPassword(final String password) {
		this.password = password;
		httpClient = null;
	}

	/**
	 * Unlike the credential setters, this keeps the cached client.
	 */
	public void setServerUrl(final String baseURL) {
		this.serverUrl = baseURL;
		Logger.debug("JsonManager", "Setting Json server base URL to " + serverUrl);
	}

	public void setDomain(final String domain) {
		this.domain = domain;
	}

	/**
	 * Reads line by line and rejoins with "\n", so "a\r\nb" comes back as "a\nb\n"; bytes are
	 * decoded with the platform default charset. On an IOException the text read so far is
	 * returned, and closing the stream is attempted in every case.
	 */
	public static String readStream(final InputStream instream) {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(
				instream), 8192);
		final StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (final IOException e) {
			Logger.error("JsonManager", "Exception in convertStreamToString", e);
		} finally {
			try {
				instream.close();
			} catch (final IOException e) {
				Logger.error("JsonManager", "Exception in closing the input stream", e);
			}
		}
		return sb.toString();
	}

	/**
	 * preRequest and the default headers are set before optionalHeaders, so an entry there with
	 * the same name, Authorization included, wins.
	 */
	private HttpGet createGet(final String url, final HashMap optionalHeaders) throws JsonManagerException {
		final HttpGet get = new HttpGet(url);
		preRequest(get);
		get.setHeader("Accept", "application/json");
		get.setHeader("Content-Type", "application/json");
		if (optionalHeaders != null) {
			final Iterator i = optionalHeaders.entrySet().iterator();
			while (i.hasNext()) {
				final Map.Entry e = (Map.Entry) i.next();
				get.setHeader((String)e.getKey(),(String)e.getValue());
			}
		}
		Logger.debug("JsonManager", "--->>> GET URL " + url);
		return get;
	}

	private HttpPost createPost(final String url) throws JsonManagerException {
		final HttpPost post = new HttpPost(url);
		preRequest(post);
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-Type", "application/json");
		Logger.debug("JsonManager", "--->>> POST URL " + url);

		return post;
	}

	private HttpPut createPut(final String url) throws JsonManagerException {
		final HttpPut put = new HttpPut(url);
		preRequest(put);
		put.setHeader("Accept", "application/json");
		put.setHeader("Content-Type", "application/json");
		Logger.debug("JsonManager", "--->>> PUT URL " + url);
		return put;
	}

	private HttpDelete createDelete(final String url) throws JsonManagerException {
		final HttpDelete delete = new HttpDelete(url);
		preRequest(delete);
		delete.setHeader("Accept", "application/json");
		delete.setHeader("Content-Type", "application/json");
		Logger.debug("JsonManager", "--->>> DELETE URL " + url);
		return delete;
	}

	/**
	 * A status below 400, including a redirect let through by NoRedirectHandler, returns without
	 * touching the body. For 400 or more the body is read once: a JSON body becomes an
	 * ErrorResponse carried with the status code, any other text gives "http error <code>", and no
	 * entity or a read failure each give their own exception. For example, a 404 with body Not
	 * found throws "http error 404".
	 */
	private static void checkStatus(final String method, final HttpResponse response) throws JsonManagerException {
		final StatusLine sl = response.getStatusLine();
		final int statusCode = sl.getStatusCode();
		if (statusCode >= 400) {
			Logger.error("JsonManager", method + " error: " + statusCode + " "
					+ sl.getReasonPhrase());
			final HttpEntity httpEntity = response.getEntity();
			if (httpEntity != null) {
				InputStream content;
				try {
					content = httpEntity.getContent();
					final String entityString = JsonHttpClient.readStream(content);
					Logger.error("JsonManager", method + " response was:\n" + entityString);
					try {
						JSONObject errorObject;

						errorObject = new JSONObject(entityString);
						content.close();
						final ErrorResponse er = new ErrorResponse(errorObject);
						throw new JsonManagerException(statusCode, er);
					} catch (final JSONException e) {
						throw new JsonManagerException("http error "
								+ statusCode, statusCode);
					}
				} catch (final IOException e) {
					throw new JsonManagerException(method
							+ ": response error", e);
				}
			} else {
				throw new JsonManagerException("No entity in " + method + " response");
			}
		}
	}

	/**
	 * Joins username and password with a colon, takes the bytes in the platform charset, encodes
	 * them through Base64EncoderStream and sets the result as the Authorization header on every
	 * request.
	 */
	private void preRequest(final HttpRequestBase request) throws JsonManagerException {
		try {
			final byte[] authorization = (username + ":" + password)
					.getBytes();
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final Base64EncoderStream b64os = new Base64EncoderStream(baos);
			b64os.write(authorization, 0, authorization.length);
			b64os.flush();
			baos.flush();
			final Header header = new BasicHeader("Authorization", "Basic " + new String(baos.toByteArray()));
			request.setHeader(header);
		} catch (IOException e) {
			throw new JsonManagerException("Can't add Authorization header", e);
		}
	}

}
