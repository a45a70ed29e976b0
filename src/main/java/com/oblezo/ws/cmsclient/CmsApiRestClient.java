/*
 * Manages a single client session with the CMS REST distribution service: it gathers device and
 * network identifiers, fetches a session token, and sends signed requests for combined login,
 * keep-alive, logout, push-token updates and application-user queries. loginWithApplications must
 * run first because it builds requestParams, and every later call reads or updates it.
 * getTokenResult then stores the at token and picks the authorization field type. Each signed call
 * fills in a missing user id from shared preferences, derives the ct digest from at and the chosen
 * identifier, posts, and retries once on AUTHORIZATION_REQUIRED. Every call records its outcome in
 * lastError, which getCmsError exposes.
 */
package com.oblezo.ws.cmsclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sdk.net.ws.api.services.ApiClientV2;
import com.sdk.net.ws.json.JsonManager;
import com.sdk.net.ws.json.TlsSocketFactory;
import com.oblezo.device.DeviceInfo;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.AuthDigestUtils;
import com.oblezo.ws.cms.DeviceIdUtils;
import com.oblezo.ws.cms.SdkException;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;
import com.oblezo.ws.hostlynx.services.distribution.client.ContentPageDescription;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryRequest;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCmsError;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BQueryApplicationUsersRequestParams;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSmsResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BUiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base.BTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.MobileDeviceInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.MobileDeviceRequestParams;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.MobileDeviceRequestParamsWithUiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.ActivateResultWrapperV2;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.AuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.LogoutResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.UpdatePushTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.AvailableDomainsResultWrapperV2;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ClientLanguageResourceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.DeactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.LanguageResourceFailureReason;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ReactivateServiceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.UninstallServiceResultWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.KeyStore;
import java.util.ArrayList;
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

/**
 * Client for the CMS REST distribution services
 */
public final class CmsApiRestClient extends JsonManager implements ApiClientV2 {
	/**
	 * Timeout passed to every JSON post and GET in this class; the language-resource download uses
	 * its own 10000 ms connect timeout instead.
	 */
	private static int timeoutMillis = 15000;

	/**
	 * Lazily created singleton returned by getInstance; loginWithApplications also calls
	 * setBaseUrl on it.
	 */
	private static ApiClientV2 instance;
	
	/**
	 * Null until loginWithApplications runs. Every signed call dereferences it, and the token
	 * methods write at and ct into it, so it carries the session state between calls.
	 */
	protected MobileDeviceRequestParams requestParams;
	
	/**
	 * Chooses which identifier calculateClientToken signs with: 0 is the unique identifier, 1 is
	 * IMSI, 2 is IMEI and 3 is the OS identifier. getTokenResult sets it from the server's value,
	 * unless fixedAuthType overrides it.
	 */
	protected int authFieldType = 0;
	
	/**
	 * The value "unknown", like null or empty, makes each signed call first load the stored client
	 * UUID from preferences through logout2.
	 */
	protected String userId = "unknown";
	/**
	 * Records which identifier the last token calculation used; it is only written within this
	 * class.
	 */
	protected int tokenType = 0;
	/**
	 * -1 means no override. loginWithApplications sets it to 0 when no IMEI can be read, and
	 * getTokenResult then forces the unique identifier whatever the server sends.
	 */
	protected int fixedAuthType = -1;
	
	/**
	 * Starts as a placeholder error, so getCmsError never returns null before the first call. Each
	 * successful call sets it to null, and each failure replaces it with the message and failure
	 * reason.
	 */
	protected BCmsError lastError = new BCmsError("?", null);
	
	/**
	 * Not callable from outside
	 */
	private CmsApiRestClient() {
		// The constructor is private, so getInstance is the only way to obtain the client.
		AppLogger.info("CmsApiRestv5", "CMS Version: 1.0.1");
	}
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized ApiClientV2 getInstance() {
		if (instance == null) {
			instance = new CmsApiRestClient();
		}
		return instance;
	}
	
	/**
	 * Runs the combined login and returns null on any failure, with the cause stored in lastError.
	 * The request carries requestParams, the UI info and the current at. If the server answers
	 * AUTHORIZATION_REQUIRED, the at from that response is signed in and the request is sent once
	 * more. Afterwards the at from the first response is stored and ct is recalculated.
	 */
	private BCombinedLoginResultWrapper performCombinedLogin(BUiInfo uiInfo) {
		AppLogger.debug("CmsApiRestv5", "--->>> Performing combinedLogin() CMSManagerV7 API with uiInfo requests");
		StringBuilder serviceUrl = new StringBuilder().append(baseUrl).append("/rest/DistributionClientRESTServiceV5/combinedLogin");
		
		BCombinedLoginResultWrapper retval = null;
		
		String uuid = this.authFieldType == 0 ? this.requestParams.getUid() : this.requestParams.getMdi().getImsi(); 
		OperationFailureReasons fr = null;
		
		try {
			// Until a real user id is known, the id saved under "CmsClientUuid" in preferences is
			// adopted. That value may itself be null, in which case the same check runs again on
			// the next call.
			if (userId == null || userId.equals("") || userId.equals("unknown")) {
				logout2(getClientUuid());
			}
			// Signs the current at before the first post. This throws SdkException when the
			// selected identifier is null, and the outer catch turns that into a null result.
			calculateClientToken(this.requestParams.getAt());			
			
			try {
				// The same object as uiInfo, so the language and content pages set here go into
				// the request built below.
				BUiInfo fakeUiInfo = uiInfo;
				fakeUiInfo.setL("en");
				
				// Asks for both the HELP and ABOUT content pages, each with version -1L.
				List<ContentPageDescription> contentPages = new ArrayList<ContentPageDescription>();
				ContentPageDescription contentPageDescription = new ContentPageDescription();
				contentPageDescription.setType(DistributionEnums.ContentPageType.HELP);
				contentPageDescription.setVersion(-1L);
				contentPages.add(contentPageDescription);
				ContentPageDescription aboutPageDescription = new ContentPageDescription();
				aboutPageDescription.setType(DistributionEnums.ContentPageType.ABOUT);
				aboutPageDescription.setVersion(-1L);
				contentPages.add(aboutPageDescription);
							
				fakeUiInfo.setCp(contentPages);
				
			} catch (UndeclaredThrowableException undeclaredThrowableException) {
				AppLogger.errorWithThrowable("CmsApiRestv5", "Error in combinedLogin (uiInfo)", undeclaredThrowableException);
			}
			
	        /**
	         * Execute the request to get a at
	         */
	        logRequestParams();
	        
	        // A fresh request is built for each post so that it picks up the at and ct just
	        // written into requestParams.
	        MobileDeviceRequestParamsWithUiInfo combinedLoginRequest = new MobileDeviceRequestParamsWithUiInfo();
	        
	        combinedLoginRequest.setMdrp(this.requestParams);
	        combinedLoginRequest.setUi(uiInfo);
	        combinedLoginRequest.setAt(this.requestParams.getAt());
			
	        AppLogger.debug("CmsApiRestv5", "Calling Distribution Service combinedLoginWithUiInfo now (1)");
	        AppLogger.debug("CmsApiRestv5", "MobileDeviceRequestParamsWithUiInfo JSON" + combinedLoginRequest.toJsonString());
	        AppLogger.debug("CmsApiRestv5", "MobileDeviceRequestParamsWithUiInfo" + combinedLoginRequest.toString());
	        // Posts to combinedLoginWithUiInfo, which differs from the combinedLogin URL built in
	        // serviceUrl above.
	        JSONObject json = parseJsonResponse(postObject(combinedLoginRequest, baseUrl + "/rest/DistributionClientRESTServiceV5/combinedLoginWithUiInfo", timeoutMillis));
	        retval = new BCombinedLoginResultWrapper(json);
			
			AppLogger.debug("CmsApiRestv5", "Got the clrw. Proceeding (1)");
			
			/*
			 * If we're getting Authorization Required then retry with the given at
			 */
			
	        String at = retval.getAt(); 
			// Kept outside the retry so that, if the retry throws, the catch can still record the
			// first failure reason in lastError.
			fr = retval.getFr();
			
			// A single retry: the at returned with the refusal is signed in and the post is
			// repeated. A second refusal is not retried and fails in checkFailureReasons.
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				this.requestParams.setAt(at);
				calculateClientToken(this.requestParams.getAt());
				
		        logRequestParams();		        
		        
		        MobileDeviceRequestParamsWithUiInfo retryRequest = new MobileDeviceRequestParamsWithUiInfo();
		        retryRequest.setMdrp(this.requestParams);
		        retryRequest.setUi(uiInfo);
		        retryRequest.setAt(this.requestParams.getAt());
		        
		        AppLogger.debug("CmsApiRestv5", "Calling Distribution Service combinedLoginWithUiInfo now (2)");
		        retval = new BCombinedLoginResultWrapper(parseJsonResponse(postObject(retryRequest, baseUrl + "/rest/DistributionClientRESTServiceV5/combinedLoginWithUiInfo", timeoutMillis)));
			}

			AppLogger.debug("CmsApiRestv5", "Got the clrw. Proceeding (2)");
			
			//Pick valid values from response
			fr = retval.getFr();
			logLongMessage(retval);
			
			// Throws for any reason other than null, NONE or PASSWORD_CHANGED_NEED_ACTIVATE. The
			// catch below then returns null and stores the message.
			checkFailureReasons(fr);
			
			// Stores the at from the first response, even when a retry took place, and signs it
			// for later calls.
			this.requestParams.setAt(at);
			calculateClientToken(this.requestParams.getAt());
			lastError = null;			
		
		} catch (UndeclaredThrowableException undeclaredThrowableException) {
			// Only the class name of the wrapped throwable is logged, while lastError gets the
			// wrapper's message.
			AppLogger.error("CmsApiRestv5", undeclaredThrowableException.getUndeclaredThrowable().getClass().getName());
			lastError = new BCmsError(undeclaredThrowableException.getMessage(), fr);
			retval = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv5", "Error in combinedLogin", e);
			lastError = new BCmsError(e.getMessage(), fr);
			retval = null;
		}
		return retval;
	}
	
	/**
	 * Returns the value of the first header whose name matches exactly, case included, or an empty
	 * string when there is none.
	 */
	private static String getHeaderValue(final HttpResponse response, final String headerName) {
		String retval = "";
		
		for (Header h : response.getAllHeaders()) {
			if (headerName.equals(h.getName())) {
				retval = h.getValue();
				break;
			}
		}
		
		return retval;
	}
	
	
	/**
	 * Treats null, NONE and PASSWORD_CHANGED_NEED_ACTIVATE as success. Any other reason, including
	 * AUTHORIZATION_REQUIRED left over after a retry, becomes an SdkException carrying the
	 * reason's message.
	 */
	private static void checkFailureReasons(OperationFailureReasons fr)
	throws SdkException {
		if (fr != null && fr != OperationFailureReasons.NONE && fr != OperationFailureReasons.PASSWORD_CHANGED_NEED_ACTIVATE) {
			final String msg = fr.getMessage();
			throw new SdkException(msg);
		}		
	}
	
	/**
	 * Copies the stream to the given path in 1024-byte chunks and closes both streams. An
	 * IOException is rethrown unchecked, and the language-resource caller records it in lastError.
	 */
	private static void saveStreamToFile(InputStream fileStream, String destinationPath) {
		try {
			File destFile = new File(destinationPath);
			
			// mkdirs makes the whole path as directories, and delete then removes only the last
			// one. This leaves the parent directories in place so the FileOutputStream can create
			// the file.
			if (!destFile.exists()) {
				destFile.mkdirs();
				destFile.delete();
			}
		
			OutputStream output = new FileOutputStream(new File(destinationPath));
	
			byte buffer[] = new byte[1024];
			int len;
			
			// read returns -1 at end of stream, and len bounds each write to the bytes actually
			// read.
			while ((len = fileStream.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			
			fileStream.close();
			output.flush();
			output.close();
			
			AppLogger.debug("CmsApiRestv5", "file saved successfully");
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Logs the string form of an object, split in two parts when it is longer than 4000 characters
	 */
	private static void logLongMessage(Object obj) {
		// Example: a 5000-character string is logged as part 1 holding characters 0 to 3999 and
		// part 2 holding the rest. Strings of up to 4000 characters are logged whole.
		if (obj != null) {
			 String responseString = obj.toString();
			 if (responseString != null && responseString.length() > 4000) {
			 	AppLogger.debug("CmsApiRestv5", "Object part 1: " + responseString.substring(0, 4000));
			 	AppLogger.debug("CmsApiRestv5", "Object part 2: " + responseString.substring(4000, responseString.length() - 1));
			 } else {
			 	AppLogger.debug("CmsApiRestv5", responseString);
			 }
		}
	}
	
	/**
	 * Reads the client UUID from the private "CmsClient" preferences. It returns null when nothing
	 * has been saved.
	 */
	private String getClientUuid() {
		SharedPreferences clientPref = context.getSharedPreferences("CmsClient", Context.MODE_PRIVATE);
		
		// Needs context, which loginWithApplications sets.
		return clientPref.getString("CmsClientUuid", null);
	}
	
	/**
	 * A client token is derived from the at session token and the device identifier selected by the
	 * authorization field type (unique identifier, IMSI, IMEI or OS identifier).
	 * 
	 * @param at session token
	 */
	private void calculateClientToken(String at) throws SdkException {
		AppLogger.debug("CmsApiRestv5", "calculateClientToken CmsManagerBase");		
		
		String uid = null;
		
		// The at is stored before the identifier is chosen. It is stored even when the call later
		// throws for a missing identifier.
		this.requestParams.setAt(at);
		
		// Example: authFieldType 1 with an empty IMSI falls back to the unique identifier but
		// still records tokenType 1. An out-of-range value such as 5 logs an error and signs with
		// the unique identifier as type 0.
		switch (authFieldType) {
			case 1: {
				uid = this.requestParams.getMdi().getImsi();
				
				// Only the IMSI case falls back when the value is null or empty. IMEI and OS
				// identifier are used as read, even when they are empty.
				if (uid != null && uid.length() > 0) {
					AppLogger.debug("CmsApiRestv5", "Client token calculated using IMSI \"" + uid + "\"");
				}
				else {
					uid = this.requestParams.getUid();
					
					AppLogger.debug("CmsApiRestv5", "IMSI is null! Client token calculated using Unique User Identifier \"" + uid + "\"");
				}
				
				this.tokenType = 1;
				break;
			}
			case 2: {
				uid = this.requestParams.getMdi().getImei();
				
				AppLogger.debug("CmsApiRestv5", "Client token calculated using IMEI \"" + uid + "\"");
				
				this.tokenType = 2;
				break;
			}
			case 3: {
				uid = this.requestParams.getMdi().getOi();
				
				AppLogger.debug("CmsApiRestv5", "Client token calculated using OS Identifier \"" + uid + "\"");
				
				this.tokenType = 3;
				break;
			}
			// The unknown-value log inside checks authFieldType, not tokenType, so it also fires
			// for unsupported values such as 4.
			case 0:
			default: {
				if (authFieldType != 0) {
					AppLogger.error("CmsApiRestv5", "Invalid Authorization Field value " + authFieldType + ". Using unique identifier.");
				}
				
				uid = this.requestParams.getUid();
				
				AppLogger.debug("CmsApiRestv5", "Client token calculated using Unique User Identifier \"" + uid + "\"");
				
				this.tokenType = 0;
				break;
			}
		}
		
		// Throw error if the identifier selected for authorization is null
		if (uid == null && authFieldType != 0) {
			// Only non-zero field types throw here. With type 0 and a null uid, the method returns
			// quietly and leaves ct unchanged.
			throw new SdkException("The value of the parameter to be used for Authorization is null and " +
					"the authorization field type is " + authFieldType); 
		}
		
		// With a null at, ct keeps whatever value it held before.
		if (at != null && uid != null) {
			String ct = AuthDigestUtils.computeAuthDigest(at, uid);
			this.requestParams.setCt(ct);
		}
	}
	
	/**
	 * Sets the at session token and recalculates the client token like calculateClientToken(),
	 * without its initial debug log.
	 * 
	 * @param at session token
	 */
	private void refreshClientToken(String at) throws SdkException {		
		// Same selection, exception and digest rules as calculateClientToken.
		// queryApplicationUsers2 uses it for its first request and its retry.
		String uid = null;
		
		this.requestParams.setAt(at);
		
		// Any change to the identifier selection has to be made here and in calculateClientToken
		// alike to keep the two in step.
		switch (authFieldType) {
			case 1: {
				uid = this.requestParams.getMdi().getImsi();
				
				if (uid != null && uid.length() > 0) {
					AppLogger.debug("CmsApiRestv5", "Client token calculated using IMSI \"" + uid + "\"");
				}
				else {
					uid = this.requestParams.getUid();
					
					AppLogger.debug("CmsApiRestv5", "IMSI is null! Client token calculated using Unique User Identifier \"" + uid + "\"");
				}
				
				this.tokenType = 1;
				break;
			}
			case 2: {
				uid = this.requestParams.getMdi().getImei();
				
				AppLogger.debug("CmsApiRestv5", "Client token calculated using IMEI \"" + uid + "\"");
				
				this.tokenType = 2;
				break;
			}
			case 3: {
				uid = this.requestParams.getMdi().getOi();
				
				AppLogger.debug("CmsApiRestv5", "Client token calculated using OS Identifier \"" + uid + "\"");
				
				this.tokenType = 3;
				break;
			}
			case 0:
			default: {
				if (authFieldType != 0) {
					AppLogger.error("CmsApiRestv5", "Invalid Authorization Field value " + authFieldType + ". Using unique identifier.");
				}
				
				uid = this.requestParams.getUid();
				
				AppLogger.debug("CmsApiRestv5", "Client token calculated using Unique User Identifier \"" + uid + "\"");
				
				this.tokenType = 0;
				break;
			}
		}
		
		// Throw error if the identifier selected for authorization is null
		if (uid == null && authFieldType != 0) {
			throw new SdkException("The value of the parameter to be used for Authorization is null and " +
					"the authorization field type is " + authFieldType); 
		}
		
		if (at != null && uid != null) {
			String ct = AuthDigestUtils.computeAuthDigest(at, uid);
			
			this.requestParams.setCt(ct);
		}
	}
	
	/**
	 * Skipped when login has not yet created requestParams.
	 */
	private void logRequestParams() {
		if (requestParams != null) {
			AppLogger.debug("CmsApiRestv5", requestParams.toString());			
		}
	}
	
	/**
	 * Queries users of the given applications for userName, with the usual token signing and one
	 * retry on AUTHORIZATION_REQUIRED. checkFailureReasons is not called, so a wrapper with any
	 * other failure reason is returned and lastError is cleared. It returns null only when an
	 * exception occurs.
	 */
	@Override
	public final BApplicationUsersQueryResultWrapper queryApplicationUsers2(String userName,
			List applicationsList) {
		AppLogger.debug("CmsApiRestv5", "--->>> Performing queryApplicationUsers() CMS API");
		final String serviceUrl = baseUrl + "/rest/DistributionClientRESTServiceV5/queryApplicationUsers";
		BApplicationUsersQueryResultWrapper applicationUsers = null;
		
		OperationFailureReasons fr = null;
		
		try {
			// Loads the stored client UUID the same way the other signed calls do.
			if (userId == null || userId.equals("") || userId.equals("unknown")) {
				logout2(getClientUuid());
			}
			// The query object is built once and reused in the retry; only the request wrapper is
			// rebuilt so it carries the new at and ct.
			refreshClientToken(this.requestParams.getAt());
			
			// Create BApplicationUsersQueryRequest and BQueryApplicationUsersRequestParams objects
			final BApplicationUsersQueryRequest appUsersQuery = new BApplicationUsersQueryRequest(userName, applicationsList);
			// The final false argument goes to the BQueryApplicationUsersRequestParams constructor
			// for both the first request and the retry.
			final BQueryApplicationUsersRequestParams queryApplicationUsersRequestParams = new BQueryApplicationUsersRequestParams(this.requestParams, appUsersQuery, false);
			
			logLongMessage(queryApplicationUsersRequestParams);
			
			JSONObject json = parseJsonResponse(postObjectWithHeaders(queryApplicationUsersRequestParams, serviceUrl, timeoutMillis, null));
			applicationUsers = new BApplicationUsersQueryResultWrapper(json);
			fr = applicationUsers.getFailureReason();
			String at = applicationUsers.getAuthorizationToken();
			
			// On AUTHORIZATION_REQUIRED the at from this response is signed in and the post is
			// repeated once.
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				this.requestParams.setAt(at);
				refreshClientToken(this.requestParams.getAt());
				
				applicationUsers = new BApplicationUsersQueryResultWrapper(parseJsonResponse(postObjectWithHeaders(new BQueryApplicationUsersRequestParams(this.requestParams, appUsersQuery, false), serviceUrl, timeoutMillis, null)));
				fr = applicationUsers.getFailureReason();
			} 
			
			logLongMessage(applicationUsers);
			
			// Finishes with the at from the first response, signed with calculateClientToken like
			// the other calls.
			this.requestParams.setAt(at);
			calculateClientToken(this.requestParams.getAt());
			lastError = null;			
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv5", "Error in keepAlive", e);
			lastError = new BCmsError(e.getMessage(), fr);
			applicationUsers = null;
		}
		
		return applicationUsers;		
	}

	/**
	 * Returns null without making a request.
	 */
	@Override
	public final BSmsResultWrapper sendSms3(String phoneNumber, String smsText) {		
		return null;
	}

	/**
	 * Returns null without making a request.
	 */
	@Override
	public final ActivateResultWrapperV2 activate(String username, String password,
			String deviceId, String version) {		
		return null;
	}	

	/**
	 * Returns null without making a request.
	 */
	@Override
	public final AuthenticateResultWrapper authenticate(String username, String password,
			String deviceId) {		
		return null;
	}

	/**
	 * Returns null without making a request.
	 */
	@Override
	public final CallInfoResultWrapper getCallInfo3(Context context,
			String source, String destination) {		
		return null;
	}
	
	/**
	 * Downloads a language resource with a plain GET and writes it to destinationPath. The query
	 * values are appended unencoded, for example domain=d&languageCode=en&platform=p&version=3.
	 * Language version and code come from response headers. Exceptions are stored in lastError,
	 * and the wrapper is still returned with whatever had been set.
	 */
	@Override
	public final ClientLanguageResourceResultWrapper getClientLanguageResource(
			String serviceUrl, String domain, String languageCode,
			String platform, String currentVersion, String destinationPath) {
		
		// Building GET to get file		
        StringBuffer url = new StringBuffer().append(serviceUrl) 
            .append("/ClientLanguageResourceServlet?") 
            .append("domain=") 
            .append(domain) 
            .append("&") 
            .append("languageCode=") 
            .append(languageCode) 
            .append("&") 
            .append("platform=") 
            .append(platform) 
            .append("&") 
            .append("version=") 
            .append(currentVersion);
        
        // Only the connect timeout is set on these parameters.
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        
        ClientLanguageResourceResultWrapper invokeResult = new ClientLanguageResourceResultWrapper();
        
		try {
			// Loading with null creates an empty key store, which is passed to TlsSocketFactory
			// together with extraIssuers when strictSsl is off.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			
			 // In strict mode the default SSL factory is used with strict hostname checks.
			 // Otherwise a TlsSocketFactory built from extraIssuers is used with
			 // browser-compatible hostname checks.
			 if (strictSsl) {
		        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);		        
		        
		        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
		        
			} else {
				SSLSocketFactory tls = new TlsSocketFactory(trustStore, extraIssuers);
				tls.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				
				schemeRegistry.register(new Scheme("https", tls, 443));
			}
			
	        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);
	        
	        HttpClient httpClient = new DefaultHttpClient(cm, httpParameters);
			
			HttpGet httpGet = new HttpGet(url.toString());
			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			
			// The file and headers are handled only for status 200 with a body. Other codes still
			// reach the failure-reason mapping below.
			if (statusCode == 200) {
				HttpEntity httpEntity = httpResponse.getEntity();
				
				if(httpEntity != null) {
					InputStream ins = httpEntity.getContent();
					saveStreamToFile(ins, destinationPath);
					// The header lookup is case-sensitive, so a missing or differently cased
					// header gives an empty string.
					invokeResult.setLanguageVerion(getHeaderValue(httpResponse, "X-language-version"));
					invokeResult.setLanguageCode(getHeaderValue(httpResponse, "X-language-code"));
				}
			}
			
			// Success is read from the status code: NONE and NOT_MODIFIED both set the operation
			// result to true.
			LanguageResourceFailureReason fr = LanguageResourceFailureReason.findValue(httpResponse.getStatusLine().getStatusCode());
			
			if (fr == LanguageResourceFailureReason.NONE || fr == LanguageResourceFailureReason.NOT_MODIFIED) {
				invokeResult.setOperationResult(true);
			}
			
			invokeResult.setFailureReason(fr);
			
			httpClient.getConnectionManager().shutdown();
			
		} catch (Exception e) {
			// Uses the BCmsError constructor without a failure reason.
			lastError = new BCmsError(e.getMessage());
		}

		return invokeResult;
	}
	

	/**
	 * Sets the user id and, once login has created requestParams, also its uid. The signed calls
	 * use it to adopt the stored client UUID.
	 */
	@Override
	public final void logout2(String newUserId) {
		this.userId = newUserId;
		
		if (requestParams != null) {
			this.requestParams.setUid(this.userId);
		}		
	}
	
	/**
	 * Delegates with no extra trusted issuers and strict SSL off.
	 */
	@Override
	public final void login(String cmsUrl, String appVersion, Context ctx, String clientVersion) {
		loginWithApplications(cmsUrl, appVersion, ctx, clientVersion, null, false);
	}
	
	/**
	 * Builds requestParams from the device and network state and sets base URL, SSL mode, issuers
	 * and context. It sends nothing to the server, and every signed call depends on it having run.
	 * Each call replaces requestParams, which drops any at or ct already stored.
	 */
	@Override
	public final void loginWithApplications(String cmsUrl, String appVersion,
			Context ctx, String clientVersion, List trustedIssuers, boolean strictSsl) {
		// Check that all arguments have a valid value
		
		if (ctx == null) {
			throw new IllegalArgumentException("Invalid null context argument passed to init");
		}
		
		// Both a null context and a null URL are rejected before any state is changed.
		if (cmsUrl == null) {
			throw new IllegalArgumentException("Invalid null CMS url argument passed to init");
		}
		
		// These settings are read later by getClientLanguageResource when it builds its HTTPS
		// scheme.
		this.strictSsl = strictSsl;
		this.extraIssuers = trustedIssuers;
		
		// Calls the singleton rather than this, which is the same object whenever it was obtained
		// through getInstance.
		instance.setBaseUrl(cmsUrl);
		setTrustedIssuers(trustedIssuers);
		
		this.context = ctx;
		
		MobileDeviceInfo clientDeviceInfo = new MobileDeviceInfo();		
		
		// Fills in the three version components from DeviceInfo using indices 0, 1 and 2.
		clientDeviceInfo.setVmj(DeviceInfo.getVersionComponent(context, 0));
		clientDeviceInfo.setVmn(DeviceInfo.getVersionComponent(context, 1));
		clientDeviceInfo.setVpt(DeviceInfo.getVersionComponent(context, 2));
		
		clientDeviceInfo.setVbr(clientVersion);
		
		clientDeviceInfo.setPi("Android");
		
		// One manager supplies IMSI, device id and line number inside the try. The network
		// operator read further down is outside it.
		TelephonyManager telephonyManager = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE));
		
		try {
			String imsi = telephonyManager.getSubscriberId();
			
			// A null IMSI is stored as an empty string.
			if (imsi == null) {
				clientDeviceInfo.setImsi("");
			} else {
				clientDeviceInfo.setImsi(imsi);
			}
			
			AppLogger.debug("CmsApiRestv5", "Current IMSI " + imsi);
			
			// IMEI
			String deviceId = telephonyManager.getDeviceId();
			
			// With no device id available, fixedAuthType 0 forces signing by unique identifier.
			// The id then falls back to DeviceIdUtils and finally to an empty string.
			if (deviceId == null) {
				AppLogger.warning("CmsApiRestv5", "No IMEI could be read from the device. Forcing login method to UUID.");
									
				this.fixedAuthType = 0;
				
				deviceId = DeviceIdUtils.getDeviceId();
				
				if (deviceId == null) {
					deviceId = "";
				}
			}
			
			clientDeviceInfo.setImei(deviceId);
			// The same value fills both the IMEI and the UUID fields.
			clientDeviceInfo.setUuid(deviceId);
			
			AppLogger.debug("CmsApiRestv5", "Current IMEI " + deviceId);
			
			String line1Number = telephonyManager.getLine1Number();
			
			if (line1Number == null) {
				clientDeviceInfo.setMsisdn("");
			} else {
				clientDeviceInfo.setMsisdn(line1Number);
			}
			
			AppLogger.debug("CmsApiRestv5", "Current MSISDN " + line1Number);
		} catch (Exception e) {
			// If an exception occurs while getting IMEI/IMSI we set force login by UUID
			AppLogger.warning("CmsApiRestv5", "Oops IMSI/IMEI/MSISDN. Forcing login method to UUID.");
			// On any failure here IMSI and IMEI become empty and unique-identifier signing is
			// forced. Fields that were not set before the failure stay unset.
			this.fixedAuthType = 0;
			
			clientDeviceInfo.setImsi("");
			clientDeviceInfo.setImei("");
		}
		
		// The di field joins brand and model with a space, and oi holds the SDK level string.
		clientDeviceInfo.setDi(Build.BRAND + " " + Build.MODEL);
		clientDeviceInfo.setOi(Build.VERSION.SDK);
		
		// Created with the current userId, which is "unknown" unless logout2 has already set it.
		requestParams = new MobileDeviceRequestParams(this.userId);
		
		String networkOperator = telephonyManager.getNetworkOperator();
		
		// Example: operator "310260" gives mcc "310" and mnc "260". A value shorter than three
		// characters makes substring throw, and both codes fall back to "0".
		try {
			if (networkOperator != null) {
				String mcc = networkOperator.substring(0, 3);
				requestParams.setMcc(mcc);
				
				String mnc = networkOperator.substring(3);
				requestParams.setMnc(mnc);				
			} else {
				requestParams.setMcc("0");
				requestParams.setMnc("0");
			}
		} catch (Exception e) {
			AppLogger.error("CmsApiRestv5", "Error getting network operator: " + networkOperator);
			requestParams.setMcc("0");
			requestParams.setMnc("0");			
		}
		
		// Both GPS values are sent as 0.
		requestParams.setGpsn(0f);
		requestParams.setGpst(0f);
		
		requestParams.setMdi(clientDeviceInfo);
		
		AppLogger.info("CmsApiRestv5", "CMS Manager was initialized OK: " + requestParams.toString());
		
	}
	
	/**
	 * Does nothing.
	 */
	@Override
	public final void setLoggingEnabled(boolean newValue) {}
	
	/**
	 * Posts requestParams to the logout service with token signing and one retry on
	 * AUTHORIZATION_REQUIRED. checkFailureReasons runs, so any other failure reason returns null
	 * with lastError set. A post that fails inside the inner try is logged there, and the outer
	 * catch then returns null.
	 */
	@Override
	public final LogoutResultWrapper logout3() {
		AppLogger.debug("CmsApiRestv5", "--->>> Performing logout() CMS API");
		final String serviceUrl = baseUrl + "/rest/DistributionClientRESTServiceV5/logout";
		LogoutResultWrapper logoutResult = null;
		
		OperationFailureReasons fr = null;
		
		try {
			
			// Loads the stored client UUID the same way the other signed calls do.
			if (userId == null || userId.equals("") || userId.equals("unknown")) {
				logout2(getClientUuid());
			}
			// Signs the current at before the first post.
			calculateClientToken(this.requestParams.getAt());
			
			try {				
				JSONObject json = parseJsonResponse(postObject(this.requestParams, serviceUrl, timeoutMillis));
				logoutResult = new LogoutResultWrapper(json);
			} catch (Exception e) {
				AppLogger.errorWithThrowable("CmsApiRestv5", "Oops: ", e);
				logoutResult = null;
			}
			
			fr = logoutResult.getFailureReason();
			String at = logoutResult.getAuthorizationToken();
			
			// Repeats the same post once with the newly signed at.
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				this.requestParams.setAt(at);
				calculateClientToken(this.requestParams.getAt());
				
				try {
					JSONObject json = parseJsonResponse(postObject(this.requestParams, serviceUrl, timeoutMillis));
					logoutResult = new LogoutResultWrapper(json);
				} catch (Exception e) {
					AppLogger.errorWithThrowable("CmsApiRestv5", "Oops: ", e);
				}
				
				fr = logoutResult.getFailureReason();
			}
			
			logLongMessage(logoutResult);
			// After the retry, anything except null, NONE or PASSWORD_CHANGED_NEED_ACTIVATE
			// throws, and the outer catch turns it into a null result.
			checkFailureReasons(fr);
			
			// Finishes with the at from the first response, like the other signed calls.
			this.requestParams.setAt(at);
			calculateClientToken(this.requestParams.getAt());
			lastError = null;	
			
		} catch (Exception e) {			
			AppLogger.errorWithThrowable("CmsApiRestv5", "Error in logout", e);
			lastError = new BCmsError(e.getMessage(), fr);
			logoutResult = null;
		}
		
		return logoutResult;
	}
	
	/**
	 * Works like logout3 but posts to updatePushToken. The push token and app name go into the
	 * query string unencoded, for example ".../updatePushToken/?pushToken=abc&appName=x".
	 */
	@Override
	public final UpdatePushTokenResultWrapper updatePushToken3(String pushToken,
			String appName) {
		AppLogger.debug("CmsApiRestv5", "--->>> Performing updatePushToken() CMS API");
		// The URL is built once and reused for the retry.
		StringBuffer serviceUrl = new StringBuffer().append(baseUrl).append("/rest/DistributionClientRESTServiceV5/updatePushToken").
			append("/?pushToken=").append(pushToken).append("&appName=").append(appName);

		UpdatePushTokenResultWrapper updateResult = null;
		OperationFailureReasons fr = null;
		
		try {
			
			if (userId == null || userId.equals("") || userId.equals("unknown")) {
				logout2(getClientUuid());
			}
			calculateClientToken(this.requestParams.getAt());
			try {				
				JSONObject json = parseJsonResponse(postObject(this.requestParams, serviceUrl.toString(), timeoutMillis));
				updateResult = new UpdatePushTokenResultWrapper(json);
			} catch (Exception e) {
				AppLogger.errorWithThrowable("CmsApiRestv5", "Oops: ", e);
				updateResult = null;
			}
			
			// Read from the first response; the at is later stored again after the retry.
			fr = updateResult.getFailureReason();
			String at = updateResult.getAuthorizationToken();
			
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				this.requestParams.setAt(at);
				calculateClientToken(this.requestParams.getAt());
				
				try {
					JSONObject json = parseJsonResponse(postObject(this.requestParams, serviceUrl.toString(), timeoutMillis));
					updateResult = new UpdatePushTokenResultWrapper(json);
				} catch (Exception e) {
					AppLogger.errorWithThrowable("CmsApiRestv5", "Oops: ", e);
				}
				
				fr = updateResult.getFailureReason();
			}
			
			logLongMessage(updateResult);
			// Non-success reasons end in a null result, with the message stored in lastError.
			checkFailureReasons(fr);
			
			this.requestParams.setAt(at);
			calculateClientToken(this.requestParams.getAt());
			lastError = null;	
			
		} catch (Exception e) {			
			AppLogger.errorWithThrowable("CmsApiRestv5", "Error in updatePushToken", e);
			lastError = new BCmsError(e.getMessage(), fr);
			updateResult = null;
		}
		
		return updateResult;
	}
	
	/**
	 * Returns null without making a request; the following service methods do the same.
	 */
	@Override
	public final ReactivateServiceResultWrapper reactivateService(String serviceId) {
		return null;
	}

	@Override
	public final AuthenticateResultWrapper authenticateSimple(String username,
			String password) {		
		return null;
	}

	@Override
	public final AvailableDomainsResultWrapperV2 getAvailableDomains2() {		
		return null;
	}

	@Override
	public final DeactivateServiceResultWrapper deactivateService(String serviceId) {		
		return null;
	}

	@Override
	public final UninstallServiceResultWrapper uninstallService() {		
		return null;
	}

	/**
	 * Null after the last call succeeded. Otherwise it is the error recorded by the most recent
	 * failing call, or the placeholder when nothing has run yet.
	 */
	@Override
	public final BCmsError getCmsError() {
		return lastError;
	}
	
	/**
	 * Fetches a session token with an unsigned GET, so it can run before any at exists. It stores
	 * the returned at in requestParams without calculating ct and sets authFieldType, which
	 * fixedAuthType overrides unless it is -1. The next signed call performs the signing.
	 */
	@Override
	public final BTokenResultWrapper getTokenResult() {
		final String tokenUrl = baseUrl + "/rest/DistributionClientTokenRESTServiceV5/getToken";
		
		AppLogger.debug("CmsApiRestv5", "--->>> Performing getToken() CMS API: " + tokenUrl);		

		BTokenResultWrapper tokenResult = null;

		try {
			// The doGet result is cast to JSONObject; a failed cast is caught and treated like a
			// network failure.
			JSONObject json = (JSONObject)doGet(tokenUrl, timeoutMillis);
			tokenResult = new BTokenResultWrapper(json);
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv5", "Oops: ", e);
			tokenResult = null;
		}
		// On this early return lastError is left as it was.
		if (tokenResult == null) {
			AppLogger.error("CmsApiRestv5", "Could not perform getToken. Maybe there's no network connection?");
			return null;
		}
		
		OperationFailureReasons fr = tokenResult.getFr();
		
		try {
			String at = tokenResult.getAt();
				
			// Set from the first response before any retry. When fixedAuthType is not -1 it
			// replaces the server's value, for example 0 after login found no IMEI.
			this.authFieldType = tokenResult.getAf();				
			
			if (fixedAuthType != -1) {
				authFieldType = fixedAuthType;
			}
			AppLogger.error("CmsApiRestv5", "this.af = " + this.authFieldType);
			
			// The retry repeats the same GET unchanged; only the failure reason of the second
			// answer is checked.
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				AppLogger.warning("CmsApiRestv5", "Got AUTHORIZATION_REQUIRED on getToken. This should not happen!");
				
				try {
					JSONObject json = (JSONObject)doGet(tokenUrl, timeoutMillis);
					tokenResult = new BTokenResultWrapper(json);
				} catch (Exception e) {
					AppLogger.errorWithThrowable("CmsApiRestv5", "Oops: ", e);
					tokenResult = null;
				}

				if (tokenResult == null) {
					AppLogger.error("CmsApiRestv5", "Could not perform getToken (2). Maybe there's no network connection?");
					
					lastError = new BCmsError("Could not perform getToken", fr);
					return null;
				}	

				fr = tokenResult.getFr();
			} 				
			
			logLongMessage(tokenResult);
			checkFailureReasons(fr);
			
			// Stores the at from the first response. It is stored only when checkFailureReasons
			// passes.
			this.requestParams.setAt(at);
			lastError = null;
			
		}  catch (UndeclaredThrowableException undeclaredThrowableException) {
			AppLogger.error("CmsApiRestv5", undeclaredThrowableException.getUndeclaredThrowable().getClass().getName());
			lastError = new BCmsError(undeclaredThrowableException.getMessage(), fr);
			tokenResult = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv5", "Error in getToken", e);
			lastError = new BCmsError(e.getMessage(), fr);
			tokenResult = null;			
		}
		
		return tokenResult;		
	}
	
	/**
	 * Starts from an empty BUiInfo. performCombinedLogin fills it with language "en" and the HELP
	 * and ABOUT pages.
	 */
	@Override
	public final BCombinedLoginResultWrapper getCombinedLoginResult() {
		return performCombinedLogin(new BUiInfo());
	}

	/**
	 * Posts requestParams to keepAlive with token signing and one retry on AUTHORIZATION_REQUIRED.
	 * checkFailureReasons is not called, so a wrapper with another failure reason is returned and
	 * lastError is cleared. It returns null only on an exception.
	 */
	@Override
	public final BKeepAliveResultWrapper getKeepAliveResult() {
		AppLogger.debug("CmsApiRestv5", "--->>> Performing keepAlive() CMS API");
		final String serviceUrl = baseUrl + "/rest/DistributionClientRESTServiceV5/keepAlive";
		BKeepAliveResultWrapper keepAliveResult = null;
		
		OperationFailureReasons fr = null;
		
		try {
			if (userId == null || userId.equals("") || userId.equals("unknown")) {
				logout2(getClientUuid());
			}
			calculateClientToken(this.requestParams.getAt());
			
			// The null headers argument is passed to postObjectWithHeaders both here and in the
			// retry.
			JSONObject json = parseJsonResponse(postObjectWithHeaders(requestParams, serviceUrl, timeoutMillis, null));
			keepAliveResult = new BKeepAliveResultWrapper(json);			
			
			fr = keepAliveResult.getFr();
			
			String at = keepAliveResult.getAt();
			
			// The at returned with the refusal is signed in and the post is repeated once.
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				this.requestParams.setAt(at);
				calculateClientToken(this.requestParams.getAt());
				
				keepAliveResult = new BKeepAliveResultWrapper(parseJsonResponse(postObjectWithHeaders(this.requestParams, serviceUrl, timeoutMillis, null)));
				fr = keepAliveResult.getFr();
			} 
			
			// Logged whole or in two parts, depending on the length of its string form.
			logLongMessage(keepAliveResult);
			
			// Finishes with the at from the first response and signs it for the next call.
			this.requestParams.setAt(at);
			calculateClientToken(this.requestParams.getAt());
			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv5", "Error in keepAlive", e);
			lastError = new BCmsError(e.getMessage(), fr);
			keepAliveResult = null;
		}
		
		return keepAliveResult;
	}
}
