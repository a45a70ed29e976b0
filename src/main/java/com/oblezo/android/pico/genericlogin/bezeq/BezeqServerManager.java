/*
 * Talks to a push service through HTTP POST with JSON bodies. Every public call first fetches an
 * AuthToken from /General/VendorCommon, then sends a second request that carries that token and an
 * MD5-based device id. sendRequest builds a new client for each request, and executeRequest posts
 * to the push_service_url string resource plus the route, returning the parsed JSON object or
 * null. Failures at any stage are logged and become a null result or a quiet return; no exception
 * ever reaches the caller.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.os.Build;
import android.provider.Settings.Secure;
import android.util.Log;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;

import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Service is designed as follows
 * 1. Get a VendorCommon token
 * 2. Register the user
 */

public final class BezeqServerManager
{
	/**
	 * Lazily created singleton. getInstance is synchronized so that only one instance is built.
	 */
	private static BezeqServerManager instance;

	public static synchronized BezeqServerManager getInstance()
	{
		if (instance == null)
		{
			instance = new BezeqServerManager();
		}
		return instance;
	}

	/**
	 * Builds a new client for each call, with a 10-second connection timeout and strict hostname
	 * checks for https. It returns null on any error.
	 */
	private JSONObject sendRequest(String route, JSONObject json)
	{
		// Stays null when building the client throws; executeRequest already turns its own errors
		// into null.
		JSONObject responseObject = null;
		HttpParams params = new BasicHttpParams();
		// Only the connection timeout, 10000 ms, is set here; the socket read timeout keeps the
		// library default.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		try
		{
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Ports 80 and 443 are used when a URL gives no port.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
			schemeRegistry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
			DefaultHttpClient client = new DefaultHttpClient(ccm, params);
			responseObject = executeRequest(client, route, json);
		}
		catch (Exception e)
		{
			Log.e("BezeqServerManager", "error: " + e);
		}
		return responseObject;
	}

	private static JSONObject executeRequest(HttpClient client, String route, JSONObject json) {
		JSONObject responseObject = null;

		try {
			// The parts are joined by plain concatenation, so a route such as
			// "/General/VendorCommon" supplies the separating slash.
			URI uri = new URI(AppContext.getContext().getString(StringIds.push_service_url) + route);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setHeader("Content-type", "application/json;charset=utf-8");
			httpPost.setHeader("Data-type", "json");
			httpPost.setHeader("Accept", "application/json");

			json.toString();
			httpPost.setEntity(new ByteArrayEntity(json.toString().getBytes()));

			// Any status code is accepted and only the body decides the result, so an error reply
			// with a JSON body is returned like a success.
			HttpResponse response = client.execute(httpPost);
			HttpEntity responseEntity = response.getEntity();
			// A reply with no body leaves the result null.
			if (responseEntity != null) {
				String responseString = EntityUtils.toString(responseEntity);
				// A '<' in the body is taken as an HTML or XML reply, which is rejected before
				// JSON parsing.
				if (responseString.contains("<")) {
					throw new Exception("Unsupported response format");
				}
				// A body that is not a JSON object makes this constructor throw JSONException,
				// which the catch below turns into null.
				responseObject = new JSONObject(responseString);
			}
		}
		catch (Exception ex)
		{
			Log.e("BezeqServerManager", "error: " + ex);
		}
		return responseObject;
	}

	/**
	 * First step of the vendor flow: gets an AuthToken. It returns null when the request fails or
	 * the key is missing, since a null response throws inside the try block.
	 */
	private String fetchAuthToken()
	{
		JSONObject requestJson = new JSONObject();
		try
		{
			// The request body holds only fixed app and vendor values; none of them depend on the
			// device or the user.
			requestJson.put("AppId", "YOUR_APP_ID");
			requestJson.put("SID", "YOUR_SID");
			requestJson.put("callingPage", "http://bph.android.com");
			requestJson.put("VendorId", "dLPH+wM288jAGbSIXVu9T2QU72yIN140Mt82YsRjgNx4nwOKdAYANswa+cVSKAZWobZWkKh2alrop0ObiSxH/egSjqaoxQ+7jz/Ozav6UvYkWDw+keGC4hnbpbV2p9zHCuwn+3Nn5aTCEJjvOquktPXTCg/TX50IrCATaSfsrxI=");
			requestJson.put("AppToken", "WH0FXr4bPfFaWvUQ6jihtcHx+73d9SxIqaX3nfpeAQ5yi9ObAmDkDJzYaD3TrGV5AliPeeuljwjdDThG9ZydcK7e4ZjrqHZQkuw2EdRTocSOmPgP08pJ2U0N9PuuBsKRO2gvcOuwky6RqghaebzYtttiQUdGvCzWNpt9s9wGQdE=");
			requestJson.put("PassToken", "ea601hElhaTZhs59mjcisoRU5udBPRG+xoMLSp8vQAOxRijSOP4LEbnI3M5Lynfev49ecwftK+pz3c+ZsTgJB7aZMl0OsXVCgXBm2+4zaxob+LxlYQute0W6NBIAzhSEW7TugjpmI14SIzC0DNb2rPMDnUspVV6zp6yPXsN5ERk=");
			JSONObject responseJson = sendRequest("/General/VendorCommon", requestJson);
			return responseJson.getString("AuthToken");
		}
		catch (Exception e)
		{
			Log.e("BezeqServerManager", "error: " + e);
		}
		return null;
	}

	// Uppercase hex MD5 of the build properties and ANDROID_ID
	private static String buildDeviceId() {
		// Appends "35" and thirteen Build fields with no separators, so neighbouring values run
		// together; a null field appends the text "null".
		StringBuilder devIdShort = new StringBuilder().append("35")
				.append(Build.BOARD)
				.append(Build.BRAND)
				.append(Build.CPU_ABI)
				.append(Build.DEVICE)
				.append(Build.DISPLAY)
				.append(Build.HOST)
				.append(Build.ID)
				.append(Build.MANUFACTURER)
				.append(Build.MODEL)
				.append(Build.PRODUCT)
				.append(Build.TAGS)
				.append(Build.TYPE)
				.append(Build.USER);
		// Stays empty when the settings lookup throws, since every Throwable is swallowed; a null
		// result from the lookup appends "null".
		String androidId = "";
		try {
			androidId = Secure.getString(
					AppContext.getContext().getContentResolver(),
					Secure.ANDROID_ID);
		} catch (Throwable t) {
		}
		devIdShort.append(androidId);
		String m_szDevIDShort = devIdShort.toString();
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		m.update(m_szDevIDShort.getBytes(), 0, m_szDevIDShort.length());
		byte p_md5Data[] = m.digest();
		String m_szUniqueID = new String();
		// Each byte is written as two hex digits, with a zero added for values 0 to 15, so 16
		// bytes give 32 characters.
		for (int i = 0; i < p_md5Data.length; i++) {
			// Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString gives
			// "ff" rather than "ffffffff".
			int b = (0xFF & p_md5Data[i]);
			if (b <= 0xF)
				m_szUniqueID += "0";

			m_szUniqueID += Integer.toHexString(b);
		}
		// After uppercasing the id holds only 0-9 and A-F; for example, byte 10 becomes "0A".
		return m_szUniqueID.toUpperCase();
	}

	/**
	 * Returns the server response, or null when the token fetch or the request fails. Callers
	 * treat null as a failed registration.
	 */
	public final JSONObject registerSubscriber(String appId, String regId)
	{
		JSONObject requestJson = new JSONObject();
		// The token fetch makes blocking network calls on the calling thread, so this method must
		// not run on the UI thread.
		String auth = fetchAuthToken();
		if (auth != null)
		{
			try
			{
				requestJson.put("AuthToken", auth);
				// The id is recomputed for every request and stays the same only while the Build
				// fields and ANDROID_ID stay the same.
				requestJson.put("DeviceId", buildDeviceId());
				// regId is sent as DeviceToken and appId as CustomerId, while AppId stays the
				// fixed value.
				requestJson.put("DeviceToken", regId);
				requestJson.put("CustomerId", appId);
				requestJson.put("AppId", "YOUR_APP_ID");
				requestJson.put("ActivationStatus", "E");
				// Any server response is returned whatever its content; only transport or parse
				// failures give null.
				return sendRequest("/BPN/SubcriberRegistration", requestJson);
			}
			catch (Exception e)
			{
				Log.e("BezeqServerManager", "Subscriber registration failed " + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Blocks for two requests and discards the second response, so the caller cannot tell whether
	 * the update succeeded.
	 */
	public final void updateMessageStatus(String msgId)
	{
		JSONObject requestJson = new JSONObject();
		String auth = fetchAuthToken();
		if (auth != null)
		{
			try
			{
				requestJson.put("AuthToken", auth);
				requestJson.put("DeviceId", buildDeviceId());
				requestJson.put("MessageId", msgId);
				sendRequest("/BPN/VendorMessageActivation", requestJson);
			}
			catch (Exception e)
			{
				Log.e("BezeqServerManager", "Message update status failed " + e.getMessage());
			}
		}
	}

	/**
	 * Runs the status update on a new thread, since it makes blocking network calls.
	 */
	public final void updateMessageStatusInBackground(String msgId)
	{
		// Starts a new thread on every call, running MessageStatusRunnable with this instance and
		// msgId; nothing here keeps track of it or joins it.
		new Thread(new MessageStatusRunnable(this, msgId)).start();
	}
}
