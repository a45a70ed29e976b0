/*
 * Acts as a singleton client for a set of REST CMS endpoints that registers a device, obtains and
 * refreshes an authorization token, activates and validates users, keeps the session alive and
 * downloads language and number-manipulation resources to files. loginWithApplications must run
 * first: it fills requestParams with the device and network data that every later POST sends. Most
 * calls follow one pattern: recompute the call token from the auth token and device uuid, POST,
 * and if the server answers AUTHORIZATION_REQUIRED, adopt the token it returned, recompute and
 * POST once more, then turn the failure reason into an SdkException. Results come back in the
 * returned wrapper and in the shared lastError field, which is cleared on success. The uuid that
 * activate saves is read back by later calls when no uid is set.
 */
package com.sdk.net.ws.api.servicesv3;


import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sdk.net.ws.json.JsonManager;
import com.sdk.net.ws.json.TlsSocketFactory;
import com.oblezo.log.AppLogger;
import com.oblezo.log.GeneralUtils;
import com.oblezo.device.DeviceInfo;
import com.oblezo.ws.cms.AuthDigestUtils;
import com.oblezo.ws.cms.DeviceIdUtils;
import com.oblezo.ws.cms.SdkException;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;
import com.oblezo.ws.hostlynx.services.distribution.client.ContentPageDescription;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCmsError;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSmsResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BUiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base.BTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.MobileDeviceInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.MobileDeviceRequestParams;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.MobileDeviceRequestParamsWithUiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.CallInfoRequestParams;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.UpdatePushTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.ActivateResultWrapperV3;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.MobileDeviceRequestParamsWithUserData;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.UpdateUserResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.UserData;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.ValidateUserResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ClientLanguageResourceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.LanguageResourceFailureReason;
import com.oblezo.ws.hostlynx.services.integration.client.v2.NumberManipulationResourceResultWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public final class CmsApiRestV8Client extends JsonManager implements
		ApiClientV3 {

	/**
	 * The single shared client returned by getInstance; loginWithApplications also reaches it
	 * directly, which works because the private constructor is only called from getInstance.
	 */
	private static ApiClientV3 instance = null;

	/**
	 * Timeout passed to every postObject, postObjectWithHeaders and doGet call; the two resource
	 * downloads use their own 10000 ms connect timeout instead.
	 */
	private static int connectionTimeout = 25000;

	/**
	 * Device and network data built by loginWithApplications and sent as the body of the POST
	 * calls. Each call rewrites its auth token (at) and call token (ct) in place, so this state
	 * carries from one call to the next. syncCallInfo may also restore it from storage.
	 */
	protected MobileDeviceRequestParams requestParams;
	/**
	 * Authentication field from the last getTokenResult, replaced by loginMethod when that is
	 * forced.
	 */
	protected int authFlag = 0;
	/**
	 * User id copied into requestParams. The default "unknown", like null or empty, makes the
	 * combined login, push token and keep-alive calls load the uuid that activate stored.
	 */
	protected String uid = "unknown";
	protected int retryCount = 0;

	/**
	 * Forced login method, -1 when not forced
	 */
	protected int loginMethod = -1;

	/**
	 * The error object from the last CMS operation
	 */
	protected BCmsError lastError = new BCmsError("?", null);
	
	/**
	 * Only logs; the object has no usable request state until loginWithApplications runs.
	 */
	private CmsApiRestV8Client() {

		AppLogger.info("CmsApiRestv8", "CMS Version: 1.0.0");
		
	}

	/**
	 * Lazily creates the one instance; synchronized so two threads calling at the same moment
	 * cannot each create a client.
	 */
	public synchronized static ApiClientV3 getInstance() {

		if (instance == null) {
			instance = new CmsApiRestV8Client();
		}
		

		return instance;
	}

	
	/**
	 * Fills ui with language "en" and a request for the HELP and ABOUT content pages at version
	 * -1, sends it wrapped with requestParams, and retries once on AUTHORIZATION_REQUIRED. Returns
	 * null and sets lastError when anything throws or when checkFailureReason rejects the final
	 * reason.
	 */
	private BCombinedLoginResultWrapper combinedLogin2(BUiInfo ui) {
		final String tag = "CmsApiRestv8";

		AppLogger.debug(tag, "--->>> Performing combinedLogin() CMSManagerV8 API with uiInfo requests");

		BCombinedLoginResultWrapper clrw = null;
		String url = baseUrl
				+ "/rest/DistributionClientRESTServiceV8/combinedLogin";
		OperationFailureReasons reason = null;

		try {

			// if uid is null, empty or "unknown", use the stored uid

			if (null == uid || uid.equals("") || uid.equals("unknown")) {
				// Loads the uuid that activate saved. If none was saved, uid becomes null, so the
				// same check runs again on the next call.
				logout2(readStoredUuid());
			}

			// Update call token
			updateCallToken();

			// Request the help and about content pages
			try {

				ui.setL("en");

				java.util.List<ContentPageDescription> cpList = new ArrayList<ContentPageDescription>();

				ContentPageDescription help = new ContentPageDescription();
				help.setType(DistributionEnums.ContentPageType.HELP);
				help.setVersion(-1L);

				cpList.add(help);

				ContentPageDescription about = new ContentPageDescription();
				about.setType(DistributionEnums.ContentPageType.ABOUT);
				about.setVersion(-1L);

				cpList.add(about);

				ui.setCp(cpList);

			} catch (UndeclaredThrowableException e) {
				// Only failures while filling the ui info land here; the login still goes ahead
				// with whatever was set.
				AppLogger.errorWithThrowable(tag, "Error in combinedLogin (uiInfo)", e);
			}

			logRequestParams();

			MobileDeviceRequestParamsWithUiInfo params = new MobileDeviceRequestParamsWithUiInfo();
			params.setMdrp(requestParams);
			params.setUi(ui);

			// The auth token travels both inside mdrp and at the top level of the wrapper.
			params.setAt(requestParams.getAt());

			AppLogger.debug(tag, "Calling Distribution Service combinedLoginWithUiInfo now (1)");
			AppLogger.debug(tag, "MobileDeviceRequestParamsWithUiInfo JSON" + params.toJsonString());
			AppLogger.debug(tag, "MobileDeviceRequestParamsWithUiInfo" + params.toString());
			url = baseUrl + "/rest/DistributionClientRESTServiceV8/combinedLoginWithUiInfo";
			JSONObject response = parseJsonResponse(postObject(params, url, connectionTimeout));
			clrw = new BCombinedLoginResultWrapper(response);
			AppLogger.debug(tag, "Got the clrw. Proceeding (1)");

			// This token from the first response is the one stored into requestParams once the
			// login succeeds; the retry's own token is never read.
			String authToken = clrw.getAt();
			reason = clrw.getFr();

			// The server asks for authorization by sending a token. It is stored, the call token
			// is rehashed with it, and the same ui info is sent once more. A second
			// AUTHORIZATION_REQUIRED is not retried and makes checkFailureReason throw.
			if (reason == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				requestParams.setAt(authToken);

				// Update call token uuid + authtoken hash to next use

				updateCallToken();

				logRequestParams();

				params = new MobileDeviceRequestParamsWithUiInfo();
				params.setMdrp(requestParams);
				params.setUi(ui);

				params.setAt(requestParams.getAt());

				AppLogger.debug(tag, "Calling Distribution Service combinedLoginWithUiInfo now (2)");

				url = baseUrl
						+ "/rest/DistributionClientRESTServiceV8/combinedLoginWithUiInfo";
				response = parseJsonResponse(postObject(params, url, connectionTimeout));
				clrw = new BCombinedLoginResultWrapper(response);
			}

			AppLogger.debug(tag, "Got the clrw. Proceeding (2)");

			reason = clrw.getFr();
			logLargeObject(clrw);
			// Throwing here sends control to the catch below with reason still set, so lastError
			// records which reason failed.
			checkFailureReason(reason);

			// Input authorization token

			requestParams.setAt(authToken);

			// Update call token uuid + authtoken hash to next use

			updateCallToken();

			// null tells getCmsError that the last operation succeeded.
			lastError = null;

		} catch (UndeclaredThrowableException utex) {
			// UndeclaredThrowableException wraps a checked exception thrown through a proxy; only
			// the wrapped exception's class name is logged.
			AppLogger.error(tag, utex.getUndeclaredThrowable().getClass()
					.getName());
			lastError = new BCmsError(utex.getMessage(), reason);
			clrw = null;
		} catch (Exception ex) {
			AppLogger.errorWithThrowable(tag, "Error in combinedLogin", ex);
			lastError = new BCmsError(ex.getMessage(), reason);
			clrw = null;
		}

		return clrw;
	}

	
	/**
	 * Returns the value of the first header whose name matches exactly (case-sensitive), or an
	 * empty string when none does, so callers never get null.
	 */
	private static String getHeaderValue(HttpResponse response, String headerName) {
		for (Header header : response.getAllHeaders()) {
			if(headerName.equals(header.getName())){
				return header.getValue();
			}
		}
		return "";
	}

	/**
	 * Keeps requestParams and token in step with the copy serialized under "mdrpo". When both are
	 * in memory they are saved and nothing is read. Otherwise the stored copy, or a new empty one
	 * if loading fails or finds nothing, supplies whichever value is missing, and the merged copy
	 * is saved back. This lets getCallInfo4 and validateUser run without a fresh login when a copy
	 * was saved earlier.
	 */
	private void syncCallInfo(Context appContext) {

		CallInfoRequestParams storedParams = null;

		if (requestParams != null && token != null) {

			CallInfoRequestParams currentParams = new CallInfoRequestParams(
					requestParams, token);
			
			GeneralUtils.saveSerializableObject(appContext,
					currentParams, "mdrpo");


			return;
		}

		// Try to read the params from local storage. If can't, create new

		if (requestParams == null || token == null) {
			try {
				// A failed or empty load leaves storedParams null, and the code falls through to a
				// fresh object.
				storedParams = (CallInfoRequestParams)GeneralUtils
						.loadSerializedObject(appContext, "mdrpo");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If couldn't load -> create new
		if (storedParams == null) {
			storedParams = new CallInfoRequestParams();
		}

		// Sync the request params

		if (requestParams != null) {
			// Memory wins over storage: a value held in memory overwrites the stored one, and only
			// a missing value is taken from storage.
			storedParams.setMobileDeviceRequestParams(requestParams);
		} else {
			requestParams = storedParams.getMobileDeviceRequestParams();
		}

		if (token != null) {
			storedParams.setUserName(token);
		} else {
			token = storedParams.getUserName();
		}

		GeneralUtils.saveSerializableObject(appContext,
				storedParams, "mdrpo");

	}

	/**
	 * Turns a failure reason into an exception. null and NONE pass, and so do
	 * PASSWORD_CHANGED_NEED_ACTIVATE, FAIL_TO_VALIDATE and ERROR_ON_PORTAL_GVT, which reach the
	 * caller inside the returned wrapper. Any other value, including an AUTHORIZATION_REQUIRED
	 * still present after the retry, throws SdkException with the reason's message.
	 */
	private static void checkFailureReason(OperationFailureReasons reason)
			throws SdkException {

		// Throw an exception if we can determine the operation failed

		if ((reason != null)
				&& (reason != OperationFailureReasons.NONE)
				&& (reason != OperationFailureReasons.PASSWORD_CHANGED_NEED_ACTIVATE)
				&& (reason != OperationFailureReasons.FAIL_TO_VALIDATE)
				&& (reason != OperationFailureReasons.ERROR_ON_PORTAL_GVT)) {

			String fault = reason.getMessage();

			throw new SdkException(fault);
		}
	}

	/**
	 * Copies the stream to path in 1024-byte chunks and closes both streams. Any IOException is
	 * rethrown unchecked; the resource download methods catch it and record it in lastError.
	 */
	private static void saveStreamToFile(InputStream stream, String path) {
		String f_path = path;

		try {
			File f = new File(f_path);
			// mkdirs creates path and all missing parents as directories, and delete then removes
			// only the last one. The parent folders stay so the FileOutputStream below can create
			// the file. An existing file is simply overwritten.
			if (!f.exists()) {
				f.mkdirs();
				f.delete();
			}

			OutputStream yourOutputStream = new FileOutputStream(new File(
					f_path));
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = stream.read(buf)) != -1) {
				yourOutputStream.write(buf, 0, len);
			}
			stream.close();
			yourOutputStream.flush();
			yourOutputStream.close();
			AppLogger.debug("CmsApiRestv8", "file saved successfully");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Logs toString in at most two debug lines, splitting at 4000 characters. For example, a
	 * 9000-character string gives part 1 with characters 0 to 3999 and part 2 with the remaining
	 * 5000, which is not split further.
	 */
	private static void logLargeObject(Object obj) {

		final String tag = "CmsApiRestv8";
		final int LOG_MAX_SIZE = 4000;

		if (obj == null) {
			return;
		}

		String objStr = obj.toString();

		if (null != objStr && objStr.length() > LOG_MAX_SIZE) {
			AppLogger.debug(tag, "Object part 1: " + objStr.substring(0, LOG_MAX_SIZE));
			AppLogger.debug(tag, "Object part 2: " + objStr.substring(LOG_MAX_SIZE, objStr.length()));
		} else {
			AppLogger.debug(tag, objStr);
		}
	}

	/**
	 * Reads the uuid that activate writes under the same preferences name and key; null if
	 * activate never succeeded. Needs context to be set.
	 */
	private String readStoredUuid() {
		SharedPreferences prefs = context.getSharedPreferences("CmsClient",
				Context.MODE_PRIVATE);
		return prefs.getString("CmsClientUuid", null);
	}

	private void logRequestParams() {

		if (null != requestParams) {
			AppLogger.debug("CmsApiRestv8", requestParams.toString());
		}
	}

	/**
	 * Recomputes the call token ct from the current auth token and device uuid. It must run after
	 * every change to the auth token, or the next request carries a hash of the old one. Throws
	 * NullPointerException if requestParams or its device info is missing; callers catch that as a
	 * generic failure.
	 */
	private void updateCallToken() {
		String at = requestParams.getAt();
		String uuid = requestParams.getMdi().getUuid();

		String newCt = AuthDigestUtils.computeAuthDigest(at, uuid);
		requestParams.setCt(newCt);
	}

	/**
	 * Retrieves the Android ID of this device
	 * 
	 * @return android ID
	 */
	private String getAndroidId() {
		// Starts as "?" so that a failure before the read, such as a null context, still yields a
		// non-null id; "??" marks a second null read.
		String androidId = "?";

		try {

			androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			if (null == androidId && context != null) {

				androidId = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);

				if (null == androidId) {
					androidId = "??";
				}
			}

		} catch (Exception ex) {
			AppLogger.error("CmsApiRestv8", "cant get android id from the native api, using " + androidId);
		}

		return androidId;
	}

	/**
	 * Not supported, always returns null
	 */
	@Override
	public final BApplicationUsersQueryResultWrapper queryApplicationUsers2(String name, List values) {
		return null;
	}
	
	/**
	 * Not supported, always returns null
	 */
	@Override
	public final BSmsResultWrapper sendSms3(String phoneNumber, String data) {
		return null;
		
	}
	
	/**
	 * UpdateUserData
	 */
	@Override
	public final UpdateUserResultWrapper updateUser(String emailAddress,
			String phoneNumber, String token) {
		// Sends the email address and phone number as user data wrapped around the shared
		// requestParams, with token in the userName header. Unlike the other POST calls, it does
		// not refresh the call token, does not retry on AUTHORIZATION_REQUIRED, does not check the
		// failure reason and leaves lastError untouched. Any exception yields null.
		final String tag = "CmsApiRestv8";
		AppLogger.debug(tag, "--->>> Performing updateUserData() CMS API");
		String url = baseUrl + "/rest/DistributionClientRESTServiceV8/GVT/updateUserData";
		UpdateUserResultWrapper response = null;
		try {
			// This local shadows the field; the shared state is reached as this.requestParams and
			// embedded as mdrp.
			MobileDeviceRequestParamsWithUserData requestParams = new MobileDeviceRequestParamsWithUserData();
			requestParams.setMdrp(this.requestParams);
			requestParams.setAt(this.requestParams.getAt());
			
			UserData ud = new UserData();
			ud.setEmailAddress(emailAddress);
			ud.setMobileNumber(phoneNumber); 
			
			requestParams.setUd(ud);
			
			HashMap<String, String> headerMap = new HashMap<String, String>();

			AppLogger.debug(tag, "userName in header for updateUserData" + token);
			
			headerMap.put("userName", token); 
			
			JSONObject jsonResponse = parseJsonResponse(postObjectWithHeaders(
					requestParams,
					url,
					connectionTimeout,
					headerMap));
			
			response = new UpdateUserResultWrapper(jsonResponse);		
			
		} catch (Exception ex) {
			AppLogger.errorWithThrowable(tag, "Error in updateUserData", ex);
			response = null;	
		}
		return response;
	}

	
	/**
	 * getCallInfo 
	 */
	
	@Override
	public final CallInfoResultWrapper getCallInfo4(Context context, String role,
			String token) {
		// Fetches call info. role goes into the token query parameter, while token goes into the
		// userName header. It first stores context and restores any missing requestParams or token
		// through syncCallInfo, then hashes, posts, retries once on AUTHORIZATION_REQUIRED and
		// checks the failure reason. Returns null when the request fails or the final reason is
		// rejected; a failed first request is only logged and leaves lastError as it was.
		final String tag = "CmsApiRestv8";
		AppLogger.debug(tag, "--->>> Performing getCallInfo() CMS API");

		CallInfoResultWrapper result = null;
		CallInfoResultWrapper response = null;
		String url = baseUrl + "/rest/DistributionClientRESTServiceV8/GVT/getCallInfo";
		OperationFailureReasons reason = null;
	
		url = url + "/?token=" + role;
		
		// Stored before syncCallInfo, which uses it for local storage.
		this.context = context;
		
		try {
			syncCallInfo(context);
									
			JSONObject jsonResponse = null;

			
			updateCallToken();

			logRequestParams();
			
			HashMap<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("userName", token);
		
			try {
				jsonResponse = parseJsonResponse(postObjectWithHeaders(
						 this.requestParams,
						 url,
						 connectionTimeout,
						 headerMap));
				response = new CallInfoResultWrapper(jsonResponse);
			} catch (Throwable e) {
				AppLogger.errorWithThrowable(tag, "Oops: ", e);
				response = null;
			}
			
			
			if (response == null) {
				AppLogger.error(tag,
						"Could not perform getCallInfo. Maybe there's no network connection?");
			} else {
				
				reason = response.getFailureReason();
				String authToken = response.getAuthorizationToken();
				
				if (reason == OperationFailureReasons.AUTHORIZATION_REQUIRED) {

					requestParams.setAt(authToken);

					// Update call token uuid + authtoken hash to next use

					updateCallToken();

					try {
						jsonResponse = parseJsonResponse(postObjectWithHeaders(
								 this.requestParams,
								 url,
								 connectionTimeout,
								 headerMap));
						response = new CallInfoResultWrapper(jsonResponse);
					} catch (Exception ex) {
						AppLogger.errorWithThrowable(tag, "Oops: ", ex);
					}

					if (response == null) {
						AppLogger
								.error(tag,
										"Could not perform getCallInfo. Maybe there's no network connection?");

						return result;
					}

					reason = response.getFailureReason();
				}
				
				logLargeObject(response);

				// Update call token uuid + authtoken hash to next use

				updateCallToken();

				// The call token was already rehashed just above, so even a rejected reason leaves
				// requestParams ready for the next call.
				checkFailureReason(reason);

				lastError = null;
				result = response;
			}
		} catch (Exception ex) {
			AppLogger.errorWithThrowable(tag, "Error in getCallInfo", ex);
			lastError = new BCmsError(ex.getMessage(), reason);
		}
		return result;
	}
	
	/**
	 * Downloads a language file with a plain GET on a client of its own, without requestParams or
	 * the auth token. A 200 reply with a body is written to file_path, and its X-language-version
	 * and X-language-code headers are copied into the result. The status code is mapped to a
	 * LanguageResourceFailureReason, and NONE or NOT_MODIFIED mark the operation as successful.
	 * The wrapper is always returned, never null; after an exception its fields keep their
	 * defaults and lastError holds the message.
	 */
	@Override
	public final ClientLanguageResourceResultWrapper getClientLanguageResource(String serverAddress, String domainName, String language, String platformType, String version, String file_path){
		final String tag = "CmsApiRestv8";
		AppLogger.debug(tag, "--->>> Performing ClientLanguageResourceResultWrapper() CMS API");

		String url = serverAddress +"/ClientLanguageResourceServlet?domain=" + domainName + "&languageCode=" + language+"&platform="+platformType+"&version=" + version;
		final BasicHttpParams httpParams = new BasicHttpParams();
		// Connect timeout of 10000 ms for this download only.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		ClientLanguageResourceResultWrapper response = new ClientLanguageResourceResultWrapper();
		HttpResponse hr;
		try {
            // Empty key store, created and loaded with no data, handed to TlsSocketFactory
            // together with extraIssuers.
            KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            localTrustStore.load(null, null);


			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// strictSsl, set by loginWithApplications, chooses between two factories. One is the
			// platform socket factory with strict host name checks. The other is the
			// TlsSocketFactory built from extraIssuers with browser-compatible host name checks.
			if (strictSsl) {
				SSLSocketFactory sslSocketFactory = SSLSocketFactory
						.getSocketFactory();
				sslSocketFactory
						.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				schemeRegistry.register(new Scheme("https", sslSocketFactory,
						443));
			} else {

                SSLSocketFactory sf = new TlsSocketFactory(localTrustStore, extraIssuers);

                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                schemeRegistry.register(new Scheme("https", sf, 443));

			}

			final ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
					httpParams, schemeRegistry);
			final HttpClient httpClient = new DefaultHttpClient(cm, httpParams);
			hr = httpClient.execute(new HttpGet(url));

			// Only a 200 writes the file. Any other status, such as a not-modified reply, leaves
			// the existing file alone but can still count as success below.
			if(hr.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK){
				HttpEntity entity = hr.getEntity();
				if(entity!=null){
					saveStreamToFile(entity.getContent(), file_path);
					response.setLanguageVerion(getHeaderValue(hr, "X-language-version"));
					response.setLanguageCode(getHeaderValue(hr, "X-language-code"));
				}
			}
			
			// findValue maps the HTTP status code to a reason.
			LanguageResourceFailureReason reason = LanguageResourceFailureReason.findValue(hr.getStatusLine().getStatusCode());
			if(reason == LanguageResourceFailureReason.NONE || reason == LanguageResourceFailureReason.NOT_MODIFIED){
				response.setOperationResult(true);
			}
			
			response.setFailureReason(reason);
			httpClient.getConnectionManager().shutdown();			
		} catch (Exception ex) {
			lastError = new BCmsError(ex.getMessage());
		} 
		return response;
	}
	
	
	/**
	 * Same download flow as getClientLanguageResource, against the number manipulation servlet and
	 * with no language parameter. Only the X-language-version header is copied into the result,
	 * and the status is mapped with the same LanguageResourceFailureReason type.
	 */
	@Override
	public final NumberManipulationResourceResultWrapper manipulateNumber( String serverAddress, String domainName, String version,  String file_path){
		final String tag = "CmsApiRestv8";
		AppLogger.debug(tag, "--->>> Performing getNumberManipulationResource() CMS API");

		String url = serverAddress +"/NumberManipulationResourceServlet?domain=" + domainName +"&version=" + version;
		final BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		NumberManipulationResourceResultWrapper response = new NumberManipulationResourceResultWrapper();
		HttpResponse hr;
		try {
            KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            localTrustStore.load(null, null);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			if (strictSsl) {
				SSLSocketFactory sslSocketFactory = SSLSocketFactory
						.getSocketFactory();
				sslSocketFactory
						.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				schemeRegistry.register(new Scheme("https", sslSocketFactory,
						443));
			} else {
                SSLSocketFactory sf = new TlsSocketFactory(localTrustStore, extraIssuers);
                sf
                        .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                schemeRegistry.register(new Scheme("https", sf, 443));

			}

			final ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
					httpParams, schemeRegistry);
			final HttpClient httpClient = new DefaultHttpClient(cm, httpParams);
			hr = httpClient.execute(new HttpGet(url));

			if(hr.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK){
				HttpEntity entity = hr.getEntity();
				if(entity!=null){
					saveStreamToFile(entity.getContent(), file_path);
					response.setLanguageVerion(getHeaderValue(hr, "X-language-version"));
				}
			}
			
			LanguageResourceFailureReason reason = LanguageResourceFailureReason.findValue(hr.getStatusLine().getStatusCode());
			if(reason == LanguageResourceFailureReason.NONE || reason == LanguageResourceFailureReason.NOT_MODIFIED){
				response.setOperationResult(true);
			}
			response.setFailureReason(reason);
			httpClient.getConnectionManager().shutdown();			
		} catch (Exception ex) {
			lastError = new BCmsError(ex.getMessage());
		} 
		return response;
	}


	/**
	 * Sets the user id used in the requests
	 */
	
	@Override
	public final void logout2(String uuid) {
		uid = uuid;
		if (null != requestParams)
			requestParams.setUid(uid);
	}
	
		
	/**
	 * Shortcut for loginWithApplications with no extra issuers and strictSsl false.
	 */
	@Override
	public  final void login(String baseUrl, String appName,
			Context activity, String appVersion) {
		
		loginWithApplications(baseUrl, appName, activity, appVersion, null,
				false);
	}

	
	/**
	 * Initialize the CMS Manager, setup the relevant data
	 * 
	 * @param url
	 * @param appName
	 * @param activity
	 * @param appVersion
	 * @param trustedIssuers
	 * @param strictSsl
	 */
	
	@Override
	public final void loginWithApplications(String url,
			String appName, Context activity,
			String appVersion, List trustedIssuers, boolean strictSsl) {

		// Must run before any request method. It stores the base url, SSL settings and context,
		// then builds requestParams from the app version parts, telephony data, the Android ID and
		// the network operator. A null context or url throws IllegalArgumentException before any
		// state changes. No network request is sent.
		final String tag = "CmsApiRestv8";

		// Input sanity checks

		if (null == activity) {
			throw new IllegalArgumentException(
					"Invalid null context argument passed to init");
		}

		if (null == url) {
			throw new IllegalArgumentException(
					"Invalid null CMS url argument passed to init");		}

		this.strictSsl = strictSsl;
		this.extraIssuers = trustedIssuers;
		
		instance.setBaseUrl(url);

		setTrustedIssuers(trustedIssuers);

		this.context = activity;

		AppLogger.debug(tag, "connection timeout to: " + connectionTimeout);

		MobileDeviceInfo mdi = new MobileDeviceInfo();

		// Version components 0, 1 and 2 as DeviceInfo reports them, plus the given app version
		// string.
		mdi.setVmj(DeviceInfo
				.getVersionComponent(this.context, 0));
		mdi.setVmn(DeviceInfo
				.getVersionComponent(this.context, 1));
		mdi.setVpt(DeviceInfo
				.getVersionComponent(this.context, 2));
		mdi.setVbr(appVersion);

		mdi.setPi("Android");

		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		// Any failure in these reads, for example a missing permission, forces loginMethod to 0
		// and blanks IMSI and IMEI; MSISDN is then left unset.
		try {

			String imsi = tm.getSubscriberId();

			if (null == imsi) {
				mdi.setImsi("");
			} else {
				mdi.setImsi(imsi);
			}

			AppLogger.debug(tag, "Current IMSI " + imsi);

			String imei = tm.getDeviceId();

			// Without an IMEI, loginMethod is forced to 0, which getTokenResult then uses in place
			// of the server's authentication field.
			if (null == imei) {
				AppLogger.warning(tag,
						"No IMEI could be read from the device. Forcing login method to UUID.");
				loginMethod = 0;
				imei = DeviceIdUtils.getDeviceId();
				if (imei == null) {
					imei = "";
				}
			}

			mdi.setImei(imei);
			mdi.setUuid(imei);

			AppLogger.debug(tag, "Current IMEI " + imei);

			String msisdn = tm.getLine1Number();

			if (null == msisdn) {
				mdi.setMsisdn("");
			} else {
				mdi.setMsisdn(msisdn);
			}

			AppLogger.debug(tag, "Current MSISDN " + msisdn);

		} catch (Exception ex) {

			AppLogger
					.warning(tag,
							"Oops IMSI/IMEI/MSISDN. Forcing login method to UUID.");

			loginMethod = 0;

			mdi.setImsi("");
			mdi.setImei("");
		}

		mdi.setDi(Build.DEVICE);
		mdi.setOi(Build.VERSION.SDK);

		// Replaces the IMEI-based uuid set above; this Android ID is the uuid that updateCallToken
		// hashes into every call token.
		mdi.setUuid(getAndroidId());

		// Built with the current uid, so a uid set through logout2 before login is kept; a later
		// logout2 updates it in place.
		requestParams = new MobileDeviceRequestParams(uid);

		// mcc = mobile country code, mnc = mobile network code, both taken
		// from TelephonyManager.getNetworkOperator()

		String networkOperator = tm.getNetworkOperator();
		// The operator string is split after its third character: "310260" gives mcc "310" and mnc
		// "260". A string shorter than three characters throws, and both values fall back to "0",
		// as they do for a null operator.
		try {
			if (null != networkOperator) {
				String mcc = networkOperator.substring(0, 3);
				requestParams.setMcc(mcc);

				String mnc = networkOperator.substring(3);
				requestParams.setMnc(mnc);
			} else {
				// no network operator available
				requestParams.setMcc("0");
				requestParams.setMnc("0");
			}
		} catch (Exception e) {
			// network operator could not be parsed
			AppLogger.error(tag, "Error getting network operator: "
					+ networkOperator);
			requestParams.setMcc("0");
			requestParams.setMnc("0");
		}

		requestParams.setGpsn(0f);
		requestParams.setGpst(0f);
		requestParams.setMdi(mdi);

		AppLogger.info(tag,
				"CMS Manager was initialized OK: " + requestParams.toString());

	}

	/**
	 * Update the push token
	 */
	
	@Override
	public final UpdatePushTokenResultWrapper updatePushToken4(String token, String appName) {

		// Registers a push token: token and appName travel as query parameters, and requestParams
		// is the body. The steps match the combined login: restore uid, hash, POST, retry once on
		// AUTHORIZATION_REQUIRED and check the reason. On success it stores the auth token from
		// the first response. Returns null and sets lastError when the exchange throws or the
		// reason is rejected.
		final String tag = "CmsApiRestv8";
		AppLogger.debug(tag, "--->>> Performing updatePushToken() CMS API");
		
		String url = baseUrl + "/rest/DistributionClientRESTServiceV8/GVT/updatePushToken";
		
		UpdatePushTokenResultWrapper response = null;
		
		OperationFailureReasons reason = null;
		
		url = url + "/?pushToken=" + token + "&appName=" + appName;
		
		try {

			// if uid is null, empty or "unknown", use the stored uid

			if (null == uid || uid.equals("") || uid.equals("unknown")) {
				logout2(readStoredUuid());
			}

			// Update call token
			updateCallToken();

			try {
				JSONObject resp = parseJsonResponse(postObject(requestParams, url, connectionTimeout));
				response = new UpdatePushTokenResultWrapper(resp);
				
			} catch (Exception ex) {
				AppLogger.errorWithThrowable(tag, "Oops: ", ex);
				response = null;
			}
			
			
			reason = response.getFailureReason();
			String authToken = response.getAuthorizationToken();

			if (reason == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				requestParams.setAt(authToken);

				// Update call token uuid + authtoken hash to next use

				updateCallToken();

				try {
					JSONObject resp = parseJsonResponse(postObject(requestParams,
							 url, connectionTimeout));
					response = new UpdatePushTokenResultWrapper(resp);
					
					} catch (Exception ex) {
					AppLogger.errorWithThrowable(tag, "Oops: ", ex);
				}

				reason = response.getFailureReason();
			}
			
			logLargeObject(response);

			checkFailureReason(reason);

			// Input authorization token

			requestParams.setAt(authToken);

			// Update call token uuid + authtoken hash to next use

			updateCallToken();

			lastError = null;

		} catch (Exception ex) {
			AppLogger.errorWithThrowable(tag, "Error in updatePushToken", ex);
			lastError = new BCmsError(ex.getMessage(), reason);
			response = null;
		}
		return response;
	}

	/**
	 * Validates the given access token and returns the result of the user
	 * validation
	 */
	
	@Override
	public final ValidateUserResultWrapper validateUser(String callToken) {

		// Validates an access token. Like getCallInfo4, it first restores requestParams and token
		// from storage, then hashes, posts and retries once on AUTHORIZATION_REQUIRED. A failed
		// request sets lastError with reason NONE rather than leaving it null. The response's auth
		// token is adopted only when the server asks for the retry.
		final String tag = "CmsApiRestv8";

		AppLogger.debug(tag, "--->>> Performing ValidateUserResultWrapper() CMS API");
		
		ValidateUserResultWrapper result = null;
		ValidateUserResultWrapper response = null;
		
		String url = baseUrl + "/rest/DistributionClientRESTServiceV8/GVT/validate";
		
		OperationFailureReasons reason = null;

		try {
			
			// Uses the context stored by loginWithApplications or by an earlier getCallInfo4.
			syncCallInfo(context);
			
			updateCallToken();

			HashMap<String, String> headerMap = new HashMap<String, String>();
			// The access token being validated is sent as a header, not in the body.
			headerMap.put("accessToken", callToken);

			try {
				JSONObject resp = parseJsonResponse(postObjectWithHeaders(requestParams, url, connectionTimeout, headerMap));
				response = new ValidateUserResultWrapper(resp);				
			} catch (Exception ex) {
				AppLogger.errorWithThrowable(tag, "Oops: ", ex);
				response = null;
			}
			
			
			if (response == null) {
				AppLogger.error(tag,  "Could not perform validateUser. Maybe there's no network connection?");
				lastError = new BCmsError(OperationFailureReasons.NONE.getMessage(), OperationFailureReasons.NONE);				
			} else {
				
				reason = response.getFailureReason();
				String authToken = response.getAuthorizationToken();

				if (reason == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
					requestParams.setAt(authToken);

					// Update call token uuid + authtoken hash to next use

					updateCallToken();
					
					try {
						JSONObject resp = parseJsonResponse(postObjectWithHeaders(requestParams, url, connectionTimeout, headerMap));
						response = new ValidateUserResultWrapper(resp);		
						} catch (Exception ex) {
						AppLogger.errorWithThrowable(tag, "Oops: ", ex);
					}
					
					if (response == null) {
						AppLogger.error(tag,
								"Could not perform activateV2. Maybe there's no network connection?");
						lastError = new BCmsError(
								OperationFailureReasons.NONE.getMessage(),
								OperationFailureReasons.NONE);
						return result;
					}

					reason = response.getFailureReason();
				}

				logLargeObject(response);

				checkFailureReason(reason);

				lastError = null;
				result = response;
			}
		} catch (Exception ex) {
			AppLogger.errorWithThrowable(tag, "Error in validateUser", ex);
			lastError = new BCmsError(ex.getMessage(), reason);
		}
		return result;
	}
	
	/**
	 * Activates with the given phone number against the Hostlynx CMS, and
	 * returns the activation response
	 */
	
	@Override
	public final ActivateResultWrapperV3 activate(String phoneNum) {

		// Activates the phone number sent in the phoneNum header. After hashing, posting, a single
		// retry and the failure check, it stores the first response's auth token. It also saves
		// the server's unique user identifier in preferences under "CmsClientUuid", where
		// readStoredUuid finds it on later calls. Returns null on any failure; a failed first
		// request is only logged and leaves lastError unchanged.
		ActivateResultWrapperV3 result = null;
		ActivateResultWrapperV3 response = null;
		
		final String tag = "CmsApiRestv8";

		AppLogger.debug(tag, "--->>> Performing activate(String)() CMS API");
		
		String url = baseUrl + "/rest/DistributionClientRESTServiceV8/GVT/activate";
		
		OperationFailureReasons reason = null;

		try {
			updateCallToken();

			HashMap<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("phoneNum", phoneNum);

			try {
				JSONObject resp = parseJsonResponse(postObjectWithHeaders(requestParams, url, connectionTimeout, headerMap));
				response = new ActivateResultWrapperV3(resp);				
			} catch (Exception ex) {
				AppLogger.errorWithThrowable(tag, "Oops: ", ex);
				response = null;
			}
			
			
			if (response == null) {
				AppLogger.error(tag,  "Could not perform secondAuthenticate. Maybe there's no network connection?");
			} else {
				
				reason = response.getFailureReason();
				String authToken = response.getAuthorizationToken();

				if (reason == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
					requestParams.setAt(authToken);

					// Update call token uuid + authtoken hash to next use

					updateCallToken();
					
					try {
						JSONObject resp = parseJsonResponse(postObjectWithHeaders(requestParams, url, connectionTimeout, headerMap));
						response = new ActivateResultWrapperV3(resp);		
						} catch (Exception ex) {
						AppLogger.errorWithThrowable(tag, "Oops: ", ex);
					}
					
					if (response == null) {
						AppLogger.error(tag,
								"Could not perform activateV2. Maybe there's no network connection?");
						return result;
					}

					reason = response.getFailureReason();
				}

				logLargeObject(response);

				checkFailureReason(reason);

				// Input authorization token

				requestParams.setAt(authToken);
				String uuid = response.getUniqueUserIdentifier();
				SharedPreferences prefs = context.getSharedPreferences(
						"CmsClient", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// commit writes synchronously, and its boolean result is ignored.
				editor.putString("CmsClientUuid", uuid);
				editor.commit();
				
				lastError = null;
				result = response;
			}
		} catch (Exception ex) {
			AppLogger.errorWithThrowable(tag, "Error in activateV2", ex);
			lastError = new BCmsError(ex.getMessage(), reason);
		}

		return result;
	}

	/**
	 * Returns the last CMS error, if any, or null
	 */
	
	@Override
	public final BCmsError getCmsError() {

		// Before any call this is the placeholder error "?" with no reason; each successful call
		// sets it to null.
		return lastError;
	}

	/**
	 * Requests the session token from the CMS
	 */
	@Override
	public final BTokenResultWrapper getTokenResult() {
		// Fetches a session token with a bodiless GET, so no call token is needed. The auth token
		// and authentication field come from the first response; authFlag takes loginMethod
		// instead when that was forced to a value other than -1. After the reason passes, the auth
		// token is written into requestParams, so loginWithApplications must have run. Otherwise
		// the resulting exception is caught, lastError is set and null is returned.
		final String tag = "CmsApiRestv8";

		AppLogger.debug(tag, "--->>> Performing getToken() CMS API");

		String url = baseUrl
				+ "/rest/DistributionClientTokenRESTServiceV8/getToken";

		BTokenResultWrapper tokenResult = null;

		try {
			// The cast expects doGet to return a JSONObject; any other result throws
			// ClassCastException into the catch below and yields null.
			JSONObject jobj = (JSONObject) doGet(url, connectionTimeout);
			tokenResult = new BTokenResultWrapper(jobj);
		} catch (Exception ex) {
			AppLogger.errorWithThrowable(tag, "Oops: ", ex);
			tokenResult = null;
		}

		// This first failure sets no lastError, unlike a failure of the repeated request.
		if (tokenResult == null) {
			AppLogger
					.error(tag,
							"Could not perform getToken. Maybe there's no network connection?");
			return null;
		}

		OperationFailureReasons reason = tokenResult.getFr();
		String authToken = null;

		try {
			authToken = tokenResult.getAt();
			authFlag = tokenResult.getAf();

			// A forced login method overrides the server's authentication field
			if (loginMethod != -1) {
				authFlag = loginMethod;
			}

			AppLogger.error(tag, "this.af = " + authFlag);

			// The repeat uses the same URL and sends nothing new; authToken and authFlag still
			// come from the first response.
			if (reason == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				AppLogger.warning(tag,
						"Got AUTHORIZATION_REQUIRED on getToken. This should not happen!");

				try {
					JSONObject jobj = (JSONObject) doGet(url, connectionTimeout);
					tokenResult = new BTokenResultWrapper(jobj);
				} catch (Exception ex) {
					AppLogger.errorWithThrowable(tag, "Oops: ", ex);
					tokenResult = null;
				}

				if (tokenResult == null) {
					AppLogger
							.error(tag,
									"Could not perform getToken (2). Maybe there's no network connection?");
					lastError = new BCmsError("Could not perform getToken",
							reason);
					return null;
				}

				reason = tokenResult.getFr();
			}

			logLargeObject(tokenResult);

			checkFailureReason(reason);

			requestParams.setAt(authToken);
			lastError = null;
		} catch (UndeclaredThrowableException utex) {
			AppLogger.error(tag, utex.getUndeclaredThrowable().getClass()
					.getName());
			lastError = new BCmsError(utex.getMessage(), reason);
			tokenResult = null;
		} catch (Exception ex) {
			AppLogger.errorWithThrowable(tag, "Error in getToken", ex);
			lastError = new BCmsError(ex.getMessage(), reason);
			tokenResult = null;
		}

		return tokenResult;
	}

	/**
	 * Sends the initial combined login to the CMS, returns the setup in the
	 * result
	 */
	@Override
	public final BCombinedLoginResultWrapper getCombinedLoginResult() {
		// Starts from empty ui info; combinedLogin2 fills in the language and content pages.
		return combinedLogin2(new BUiInfo());
	}

	

	/**
	 * Send the periodic keep alive message to the CMS
	 */
	
	@Override
	public final BKeepAliveResultWrapper getKeepAliveResult() {

		// Sends the keep-alive with requestParams. If a "CmsClientKey" value is saved in
		// preferences, it goes to keepAliveV2 with that value in the passwordDecryptKey header;
		// otherwise it goes to keepAlive with no extra headers. It retries once on
		// AUTHORIZATION_REQUIRED but never calls checkFailureReason, so any reason the server
		// reports comes back inside the wrapper with lastError cleared. Only a thrown exception
		// yields null, with lastError recording the reason seen so far.
		final String tag = "CmsApiRestv8";

		AppLogger.debug(tag, "--->>> Performing keepAlive() CMS API");

		BKeepAliveResultWrapper kkarw = null;

		String baseurl = baseUrl
				+ "/rest/DistributionClientRESTServiceV8/";
		// This preferences read sits outside the try and needs context; a null context throws to
		// the caller instead of setting lastError.
		SharedPreferences prefs = context.getSharedPreferences("CmsClient",
				Context.MODE_PRIVATE);
		String passwordDecryptKey = prefs.getString("CmsClientKey", null);
		String url;
		HashMap<String, String> headerMap = null;
		if (passwordDecryptKey == null) {
			url = baseurl + "keepAlive";
		} else {
			headerMap = new HashMap<String, String>();
			headerMap.put("passwordDecryptKey", passwordDecryptKey);
			url = baseurl + "keepAliveV2";
		}
		OperationFailureReasons reason = null;

		try {

			// if uid is null, empty or "unknown", use the stored uid

			if (null == uid || uid.equals("") || uid.equals("unknown")) {
				logout2(readStoredUuid());
			}

			// Update call token
			updateCallToken();

			JSONObject response = parseJsonResponse(postObjectWithHeaders(
					requestParams,
					url,
					connectionTimeout,
					headerMap));
			BKeepAliveResultWrapper kaResult = new BKeepAliveResultWrapper(
					response);

			reason = kaResult.getFr();
			String authToken = kaResult.getAt();

			if (reason == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				requestParams.setAt(authToken);

				// Update call token uuid + authtoken hash to next use

				updateCallToken();

				// Retry

				response = parseJsonResponse(postObjectWithHeaders(requestParams,
						url, connectionTimeout, headerMap));
				kaResult = new BKeepAliveResultWrapper(
						response);
				
				reason = kaResult.getFr();
			}
			
			logLargeObject(kaResult);

			// Input authorization token

			requestParams.setAt(authToken);

			// Update call token uuid + authtoken hash to next use

			updateCallToken();

			lastError = null;
			kkarw = kaResult;

		} catch (Exception e) {
			AppLogger.errorWithThrowable(tag, "Error in keepAlive", e);
			lastError = new BCmsError(e.getMessage(), reason);
		}

		return kkarw;

	}

}
