/*
 * Acts as a single shared client for a remote CMS. It gathers the device's identity once at login
 * into one MobileDeviceRequestParams object, then posts that object, plus optional header maps, to
 * REST endpoints under baseUrl, and parses each JSON reply into a result wrapper. Almost every
 * operation follows one cycle. It reloads the unique user id from preferences if it is missing and
 * recomputes the client token (ct) from the authorization token (at). It then posts, and if the
 * reply is AUTHORIZATION_REQUIRED it stores the returned at, recomputes ct and retries once.
 * Finally it either stores the at and clears lastError, or records lastError and returns null.
 * login or loginWithApplications must run first, because they set the context and the shared
 * params; activate persists the key and user id that later calls read back from the "CmsClient"
 * preferences.
 */
package com.sdk.net.ws.api.services;


import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sdk.net.ws.json.JsonManager;
import com.sdk.net.ws.json.TlsSocketFactory;
import com.oblezo.device.DeviceInfo;
import com.oblezo.log.AppLogger;
import com.oblezo.log.GeneralUtils;
import com.oblezo.ws.cms.AuthDigestUtils;
import com.oblezo.ws.cms.DeviceIdUtils;
import com.oblezo.ws.cms.SdkException;
import com.oblezo.ws.cms.client.Base64;
import com.oblezo.ws.hostlynx.services.distribution.DistributionEnums;
import com.oblezo.ws.hostlynx.services.distribution.client.ContentPageDescription;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryRequest;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCmsError;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BQueryApplicationUsersRequestParams;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSendSmsRequest;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BSmsResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BUiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base.BTokenResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.MobileDeviceInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.MobileDeviceRequestParams;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.MobileDeviceRequestParamsWithUiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.Random;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.ActivateResultWrapperV2;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.AuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v7.CallInfoRequestParams;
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
import java.io.UnsupportedEncodingException;
import java.lang.reflect.UndeclaredThrowableException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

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
 * Fields such as baseUrl, token, password, context, strictSsl and extraIssuers are assigned here
 * without being declared, so they come from JsonManager, along with the postObject,
 * postObjectWithHeaders, doGet and parseJsonResponse helpers every request goes through.
 */
public final class CmsApiRestV7 extends JsonManager implements ApiClientV2 {

	/**
	 * The one client handed out by getInstance; it is typed as the interface, so callers see only
	 * the ApiClientV2 operations.
	 */
	private static ApiClientV2 instance;

	/**
	 * Chooses which device value feeds the client digest in applyAuthorizationToken and
	 * calculateClientToken: 0 is the unique user id, 1 the IMSI, 2 the IMEI and 3 the OS
	 * identifier, and any other value falls back to the user id. getTokenResult overwrites it with
	 * the server's af value unless forcedLoginMethod is set.
	 */
	protected int authFieldType = 0;
	protected MobileDeviceRequestParams mobileDeviceParams;
	/**
	 * Timeout in milliseconds (15000 is 15 seconds) passed to every CMS post and to getToken's
	 * GET; the language resource download uses its own 10 second value instead.
	 */
	private static int connectionTimeout = 15000;
	/**
	 * When true, the credential headers built for authenticate, authenticateSimple, activate and
	 * getCallInfo3 are Base64 encoded by buildEncryptedCredentials or buildUserNameParams instead
	 * of being sent as plain values.
	 */
	private boolean encryptCredentials = false;
	/**
	 * The value "unknown" works as a marker for "not loaded yet": each operation treats null, ""
	 * or "unknown" as missing and reloads the id from preferences through logout2 before posting.
	 */
	protected String uniqueUserId = "unknown";
	/**
	 * Records which branch the last digest computation took (0 user id, 1 IMSI, 2 IMEI, 3 OS
	 * identifier), mirroring the authFieldType switch.
	 */
	protected int tokenSource = 0;
	/**
	 * -1 means no override. login sets it to 0 when the IMEI cannot be read or the telephony
	 * lookups throw, and getTokenResult then forces authFieldType to 0 so the digest uses the user
	 * id instead of a device value.
	 */
	protected int forcedLoginMethod = -1;

	/**
	 * Starts as a non-null placeholder, so getCmsError reports an error until the first operation
	 * succeeds; every successful operation sets it to null and every failure replaces it.
	 */
	protected BCmsError lastError = new BCmsError("?", null);

	/**
	 * Creation is lazy and synchronized, so concurrent first calls still get one object; the
	 * methods called on it afterwards are not synchronized and share mutable state such as
	 * mobileDeviceParams and lastError.
	 */
	public static synchronized ApiClientV2 getInstance() {
		if (instance == null)
			instance = new CmsApiRestV7();
		return instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain an instance; that is what makes the static
	 * instance and this the same object inside loginWithApplications.
	 */
	private CmsApiRestV7() {
		AppLogger.info("CmsApiRestv7", "CMS Version: 1.0.1");
	}

	/**
	 * Initializes the client with the device information.
	 *
	 * @param baseUrl
	 *          the server base URL (calls will be performed to related services)
	 * @param uniqueId
	 *          not used
	 * @param context
	 *          a valid context
	 * @param clientVersionBuild
	 *          an extra parameter to specify client version
	 */
	@Override
	public final void login(String baseUrl, String uniqueId, Context context, String clientVersionBuild) {
		// Delegates with no extra trusted issuers and non-strict TLS, which are the settings
		// getClientLanguageResource later reads.
		loginWithApplications(baseUrl, uniqueId, context, clientVersionBuild, null, false);
	}

	@Override
	public final void loginWithApplications(String baseUrl, String uniqueId, Context context, String clientVersionBuild, List applicationsToTrust, boolean strict) {
		// Both arguments are checked before any state changes, so a rejected call leaves the
		// previous context, base URL and params in place.
		if (context == null)
			throw new IllegalArgumentException("Invalid null context argument passed to init");
		if (baseUrl == null)
			throw new IllegalArgumentException("Invalid null CMS url argument passed to init");
		// strictSsl and extraIssuers are only stored here; getClientLanguageResource reads them to
		// choose its HTTPS socket factory.
		this.strictSsl = strict;
		this.extraIssuers = applicationsToTrust;
		// Called through the static instance rather than this; the two are the same object because
		// the constructor is private and getInstance is the only way to create one.
		instance.setBaseUrl(baseUrl);
		setTrustedIssuers(applicationsToTrust);
		this.context = context;

		AppLogger.debug("CmsApiRestv7", "connection timeout to: " + connectionTimeout);

		// collect all the information from the phone
		MobileDeviceInfo clientInfo = new MobileDeviceInfo();
		// The application version is split into the components at indexes 0, 1 and 2, and the
		// caller's build string is added after them.
		clientInfo.setVmj(DeviceInfo.getVersionComponent(this.context, 0));
		clientInfo.setVmn(DeviceInfo.getVersionComponent(this.context, 1));
		clientInfo.setVpt(DeviceInfo.getVersionComponent(this.context, 2));
		clientInfo.setVbr(clientVersionBuild);
		clientInfo.setPi("Android");
		// get the IMSI/IMEI/MSISDN
		TelephonyManager systemService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any exception from these telephony reads, such as a missing permission, ends in the
		// catch below. That catch blanks the IMSI and IMEI and forces login method 0, so the
		// digest never depends on a value that could not be read.
		try {
			String imsi = systemService.getSubscriberId();
			// A missing IMSI is sent as an empty string rather than null, so the IMSI branch of
			// the digest switch only falls back to the user id if something else nulls it later.
			if (imsi == null) {
				clientInfo.setImsi("");
			} else {
				clientInfo.setImsi(imsi);
			}

			AppLogger.debug("CmsApiRestv7", "Current IMSI " + imsi);

			String imei = systemService.getDeviceId();
			if (imei == null) {
				AppLogger.warning("CmsApiRestv7", "No IMEI could be read from the device. Forcing login method to UUID.");
				// With no IMEI, the device cannot be identified by hardware, so the later getToken
				// result is overridden to use the user id for the client digest.
				forcedLoginMethod = 0;
				// We'll use the uuid as the IMEI in case it's needed
				imei = DeviceIdUtils.getDeviceId();
				if (imei == null) {
					imei = "";
				}
			}
			clientInfo.setImei(imei);
			// The same value is sent both as the IMEI and as the UUID of the device info.
			clientInfo.setUuid(imei);

			AppLogger.debug("CmsApiRestv7", "Current IMEI " + imei);

			String msisdn = systemService.getLine1Number();
			// A missing phone number is sent as an empty string, like the IMSI.
			if (msisdn == null) {
				clientInfo.setMsisdn("");
			} else {
				clientInfo.setMsisdn(msisdn);
			}

			AppLogger.debug("CmsApiRestv7", "Current MSISDN " + msisdn);

		} catch (Exception e) {
			// Whatever fields were filled before the exception, the IMSI and IMEI are reset to
			// empty here. The MSISDN and UUID keep any value already set, or stay unset.
			AppLogger.warning("CmsApiRestv7", "Oops IMSI/IMEI/MSISDN. Forcing login method to UUID.");
			forcedLoginMethod = 0;
			clientInfo.setImsi("");
			clientInfo.setImei("");
		}

		// get the name of the phone and the OS
		clientInfo.setDi(Build.BRAND + " " + Build.MODEL);
		// Build.VERSION.SDK is the API level as a string; it becomes the OS identifier that
		// authFieldType 3 uses for the digest.
		clientInfo.setOi(Build.VERSION.SDK);

		// A fresh params object is built on every login, carrying whatever uniqueUserId holds now,
		// which is "unknown" unless logout2 ran first; any at or ct from an earlier session is
		// dropped.
		mobileDeviceParams = new MobileDeviceRequestParams(uniqueUserId);

		// get the MCC/MNC
		String networkOperator = systemService.getNetworkOperator();
		if (networkOperator != null) {

			try {
				// The operator string is split as a three character MCC followed by the rest as
				// the MNC; for example "21407" gives MCC "214" and MNC "07". A string shorter than
				// three characters throws, and the catch sends "0" for both.
				String mcc = networkOperator.substring(0, 3);
				mobileDeviceParams.setMcc(mcc);
				String mnc = networkOperator.substring(3);
				mobileDeviceParams.setMnc(mnc);
			} catch (Exception e) {
				AppLogger.error("CmsApiRestv7", "Error getting network operator: " + networkOperator);
				mobileDeviceParams.setMcc("0");
				mobileDeviceParams.setMnc("0");
			}// try MCC/MNC

		} else {
			mobileDeviceParams.setMcc("0");
			mobileDeviceParams.setMnc("0");
		}// if MCC/MNC

		// set GPS location to 0.0/0.0
		mobileDeviceParams.setGpsn(0.0f);
		mobileDeviceParams.setGpst(0.0f);

		// add the client information to  the parameters
		mobileDeviceParams.setMdi(clientInfo);

		AppLogger.info("CmsApiRestv7", "CMS Manager was initialized OK: " + mobileDeviceParams.toString());

		// With no user name known yet, loadCallInfoParams restores token from the persisted
		// "mdrpo" object and re-saves it together with the params just built, so a restarted
		// process can compute the same client token without a new authenticate call.
		if (token == null) {
			loadCallInfoParams(context);
		}
	}

	/**
	 * Enables base64 encoding of the credentials sent in the request headers.
	 *
	 * @param enabled
	 *          if true the credentials are encoded
	 */
	@Override
	public final void setLoggingEnabled(boolean enabled) {
		// Despite the name, this only toggles Base64 encoding of credential headers; it has no
		// effect on logging.
		encryptCredentials = enabled;
	}

	@Override
	public final BKeepAliveResultWrapper getKeepAliveResult() {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing keepAlive() CMS API");
		BKeepAliveResultWrapper krw = null;
		String baseURI = baseUrl + "/rest/DistributionClientRESTServiceV7/";
		String uri;
		HashMap headers;
		String encriptionKey = getEncryptionKey();
		OperationFailureReasons fr = null;

		// Once activate has stored an encryption key, the V2 endpoint is used and the key travels
		// in the passwordDecryptKey header; before activation the plain endpoint is called without
		// headers.
		if (encriptionKey == null) {
			uri = baseURI + "keepAlive";
			headers = null;
		} else {
			uri = baseURI + "keepAliveV2";
			headers = new HashMap();
			headers.put("passwordDecryptKey", encriptionKey);
		}

		try {
			// The user id is reloaded from preferences only when it is still unset; if nothing was
			// stored, logout2 sets it to null and the check repeats on the next call.
			if ((uniqueUserId == null) || (uniqueUserId.equals("")) || (uniqueUserId.equals("unknown"))) {
				logout2(getStoredUniqueUserId());
			}

			// ct must be recomputed from the current at before posting, because the params object
			// carries both and the server checks them together.
			updateClientToken();

			JSONObject jsonKeepAliveRes = parseJsonResponse(postObjectWithHeaders(mobileDeviceParams, uri, connectionTimeout, headers));
			// build the object from JSON
			krw = new BKeepAliveResultWrapper(jsonKeepAliveRes);
			fr = krw.getFr();

			// The at from the first reply is kept in this local, and it is the value stored at the
			// end even when a retry happens.
			String authorizationToken = krw.getAt();

			// The server answers AUTHORIZATION_REQUIRED with a new at. The request is repeated
			// exactly once with that at and a matching ct; a second AUTHORIZATION_REQUIRED is not
			// retried.
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				updateClientToken();

				jsonKeepAliveRes = parseJsonResponse(postObjectWithHeaders(mobileDeviceParams, uri, connectionTimeout, headers));
				// build the object from JSON
				krw = new BKeepAliveResultWrapper(jsonKeepAliveRes);
				fr = krw.getFr();
			}

			logObject(krw);

			// Storing the at and recomputing ct leaves the shared params ready for the next
			// operation, which starts from this at.
			mobileDeviceParams.setAt(authorizationToken);
			updateClientToken();
			lastError = null;

		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in keepAlive", e);
			// fr is whatever was read before the exception, or null if the post itself failed, so
			// callers can tell a server-reported failure from a transport error.
			lastError = new BCmsError(e.getMessage(), fr);
			krw = null;
		}// try

		return krw;
	}// end of method

	/*
	 *
	 * Communication methods
	 *
	 */

	/**
	 * Requests the first authentication step to the CMS
	 *
	 * @param userName
	 *          the user name
	 * @param password
	 *          the user password
	 * @param domain
	 *          the user security domain
	 * @return a wrapper with the response data or null if an error has occurred
	 */
	@Override
	public final AuthenticateResultWrapper authenticate(String userName, String password, String domain) {
		// authenticate using first authentication step
		AppLogger.debug("CmsApiRestv7", "--->>> Performing firstAuthenticate() CMS API");
		// The domain is appended to the query string exactly as given, with no URL encoding.
		String uri = baseUrl + "/rest/DistributionClientRESTServiceV7/firstAuthenticateV2/?domainName=" + domain;
		OperationFailureReasons fr = null;
		AuthenticateResultWrapper aerw = null;

		try {
			HashMap headers = new HashMap();
			// The map created above is replaced when encoding is on, because
			// buildEncryptedCredentials returns its own map that also carries the charset header.
			if (encryptCredentials) {
				headers = buildEncryptedCredentials(userName, password);
			} else {
				headers.put("userName", userName);
				headers.put("password", password);
			}

			// The user name and password go into the inherited fields, where updateClientToken
			// uses them to derive and persist the key for the client digest. loadCallInfoParams
			// then persists the user name with the params for later sessions.
			token = userName;
			this.password = password;

			loadCallInfoParams(context);
			updateClientToken();

			try {
				// A transport or parse failure is caught here and only logged, so the null check
				// below can return null without entering the outer catch; in that case lastError
				// keeps its previous value.
				JSONObject jsonAuthenticateRes = parseJsonResponse(postObjectWithHeaders(mobileDeviceParams, uri, connectionTimeout, headers));
				// build the object from JSON
				aerw = new AuthenticateResultWrapper(jsonAuthenticateRes);
			} catch (Exception ex) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				aerw = null;
			}

			if (aerw == null) {
				AppLogger.error("CmsApiRestv7", "Could not perform firstAuthenticate. Maybe there's no network connection?");
				return null;
			}

			fr = aerw.getFailureReason();

			String authorizationToken = aerw.getAuthorizationToken();

			// Same single retry as keepAlive. The headers, including the credentials, are sent
			// again unchanged, while the params carry the new at and ct.
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				updateClientToken();

				try {
					JSONObject jsonAuthenticateRes = parseJsonResponse(postObjectWithHeaders(mobileDeviceParams, uri, connectionTimeout, headers));
					// build the object from JSON
					aerw = new AuthenticateResultWrapper(jsonAuthenticateRes);
				} catch (Exception ex) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				}

				if (aerw == null) {
					AppLogger.error("CmsApiRestv7", "Could not perform firstAuthenticate. Maybe there's no network connection?");
					return null;
				}
				fr = aerw.getFailureReason();

			}

			logObject(aerw);
			// Any failure reason other than NONE or PASSWORD_CHANGED_NEED_ACTIVATE throws here,
			// and the outer catch turns it into lastError and a null result; no at is stored in
			// that case.
			throwIfFailed(fr);

			mobileDeviceParams.setAt(authorizationToken);
			updateClientToken();
			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in firstAuthenticate", e);
			lastError = new BCmsError(e.getMessage(), fr);
			aerw = null;
		}// try

		return aerw;
	}

	/**
	 * Requests a secondary authentication using the stored encryption key as
	 * authentication key.
	 *
	 * @param uniqueUserIdentifier
	 *          the Unique User Identifier unique for the service
	 * @param domain
	 *          a security domain
	 * @return a wrapper with the response data or null if an error has occurred
	 */
	@Override
	public final AuthenticateResultWrapper authenticateSimple(String uniqueUserIdentifier, String domain) {
		// authenticate using second authentication step
		AppLogger.debug("CmsApiRestv7", "--->>> Performing secondAuthenticate() CMS API");
		String baseURI = baseUrl + "/rest/DistributionClientRESTServiceV7/secondAuthenticateV2";
		// The key saved by activate is sent as the authKey header; before any activation it is
		// null, and the server receives no usable key.
		String uuid = getEncryptionKey();
		HashMap headers = new HashMap();
		if (encryptCredentials) {
			headers = buildUserNameParams(uniqueUserIdentifier);
		} else {
			headers.put("userName", uniqueUserIdentifier);
		}

		OperationFailureReasons fr = null;
		AuthenticateResultWrapper aerw = null;

		// The supplied identifier becomes both the header user name and token, while logout2 sets
		// the request's user id from preferences, so the digest is based on the stored id even if
		// it differs.
		token = uniqueUserIdentifier;
		logout2(getStoredUniqueUserId());
		loadCallInfoParams(context);
		// A failure while computing ct is ignored here, and the request is still sent with
		// whatever ct the params already held.
		try {
			updateClientToken();
		} catch (Exception e) {
		}

		String uri = baseURI + "/?domainName=" + domain;

		try {
			headers.put("authKey", uuid);
			try {
				JSONObject jsonAuthenticateRes = parseJsonResponse(postObjectWithHeaders(mobileDeviceParams, uri, connectionTimeout, headers));
				// build the object from JSON
				aerw = new AuthenticateResultWrapper(jsonAuthenticateRes);
			} catch (Exception e) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", e);
			}

			if (aerw == null) {
				AppLogger.error("CmsApiRestv7", "Could not perform secondAuthenticate. Maybe there's no network connection?");
				return null;
			}

			fr = aerw.getFailureReason();

			String authorizationToken = aerw.getAuthorizationToken();

			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				updateClientToken();

				try {
					JSONObject jsonAuthenticateRes = parseJsonResponse(postObjectWithHeaders(mobileDeviceParams, uri, connectionTimeout, headers));
					// build the object from JSON
					aerw = new AuthenticateResultWrapper(jsonAuthenticateRes);
				} catch (Exception e) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", e);
				}

				if (aerw == null) {
					AppLogger.error("CmsApiRestv7", "Could not perform secondAuthenticate. Maybe there's no network connection?");
					return null;
				}
				fr = aerw.getFailureReason();
			}

			// fr is read again from whichever wrapper is current, the first or the retried one,
			// before the success check.
			fr = aerw.getFailureReason();
			logObject(aerw);
			throwIfFailed(fr);

			mobileDeviceParams.setAt(authorizationToken);
			updateClientToken();
			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in secondAuthenticate", e);
			lastError = new BCmsError(e.getMessage(), fr);
			aerw = null;
		}// try

		return aerw;
	}

	/**
	 * Activates the specified customer user
	 *
	 * @param atpcmsUserName
	 *          the user name
	 * @param atpcmsPassword
	 *          the user password
	 * @param domain
	 *          the user security domain
	 * @param customerId
	 *          the customer identifier
	 * @return a wrapper containing the server response data or null if an error
	 *         has occurred
	 */
	@Override
	public final ActivateResultWrapperV2 activate(String atpcmsUserName, String atpcmsPassword, String domain, String customerId) {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing activateV2() CMS API");
		// Both the domain and customerId are appended to the query string unencoded; the
		// credentials travel only in the headers.
		String uri = baseUrl + "/rest/DistributionClientRESTServiceV7/activateV2?domainName=" + domain + "&customerId=" + customerId;
		OperationFailureReasons fr = null;
		ActivateResultWrapperV2 arw = null;

		try {
			// ct is computed before the headers are built, using the at and credentials already
			// held from an earlier authenticate.
			updateClientToken();

			HashMap headers = new HashMap();
			if (encryptCredentials) {
				headers = buildEncryptedCredentials(atpcmsUserName, atpcmsPassword);
			} else {
				headers.put("userName", atpcmsUserName);
				headers.put("password", atpcmsPassword);
			}

			try {
				JSONObject jsonActivateRes = parseJsonResponse(postObjectWithHeaders(mobileDeviceParams, uri, connectionTimeout, headers));
				// build the object from JSON
				arw = new ActivateResultWrapperV2(jsonActivateRes);
			} catch (Exception ex) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				arw = null;
			}

			if (arw == null) {
				AppLogger.error("CmsApiRestv7", "Could not perform secondAuthenticate. Maybe there's no network connection?");
				return null;
			}

			fr = arw.getFailureReason();

			String authorizationToken = arw.getAuthorizationToken();

			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				updateClientToken();

				try {
					JSONObject jsonActivateRes = parseJsonResponse(postObjectWithHeaders(mobileDeviceParams, uri, connectionTimeout, headers));
					// build the object from JSON
					arw = new ActivateResultWrapperV2(jsonActivateRes);
				} catch (Exception ex) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				}

				if (arw == null) {
					AppLogger.error("CmsApiRestv7", "Could not perform activateV2. Maybe there's no network connection?");
					return null;
				}
				fr = arw.getFailureReason();
			}

			logObject(arw);
			throwIfFailed(fr);

			mobileDeviceParams.setAt(authorizationToken);
			updateClientToken();

			// store the received encryption key and unique user identifier
			String tmpKey = arw.getEncryptionKey();
			// The encryption key and unique user id from the reply are saved with synchronous
			// commits. Later calls rely on them: getEncryptionKey feeds keepAlive and
			// authenticateSimple, and getStoredUniqueUserId fills the user id whenever it is
			// unset.
			SharedPreferences preferences = context.getSharedPreferences("CmsClient", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("CmsClientKey", tmpKey);
			editor.commit();

			// Both values go into the same "CmsClient" file; the second editor is opened after the
			// first commit, so the first value is not lost.
			String tmpUUID = arw.getUniqueUserIdentifier();
			SharedPreferences uuidPreferences = context.getSharedPreferences("CmsClient", Context.MODE_PRIVATE);
			SharedPreferences.Editor uuidEditor = uuidPreferences.edit();
			uuidEditor.putString("CmsClientUuid", tmpUUID);
			uuidEditor.commit();

			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in activateV2", e);
			lastError = new BCmsError(e.getMessage(), fr);
			arw = null;
		}// try

		return arw;
	}

	/**
	 * Performs logout from the CMS
	 *
	 * @return a wrapper with the server response data or null if an error has
	 *         occurred
	 */
	@Override
	public final LogoutResultWrapper logout3() {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing logout() CMS API");
		OperationFailureReasons fr = null;
		LogoutResultWrapper lrw = null;

		// Only the shared params are posted; logout sends no credential headers.
		String uri = baseUrl + "/rest/DistributionClientRESTServiceV7/logout";

		try {
			if ((uniqueUserId == null) || (uniqueUserId.equals("")) || (uniqueUserId.equals("unknown"))) {
				logout2(getStoredUniqueUserId());
			}

			updateClientToken();

			try {
				JSONObject jsonLogoutRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
				// build the object from JSON
				lrw = new LogoutResultWrapper(jsonLogoutRes);
			} catch (Exception e) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", e);
				lrw = null;
			}// try

			// If the post above failed, lrw is still null at this point, and dereferencing it
			// throws into the outer catch, which records lastError and returns null.
			fr = lrw.getFailureReason();

			String authorizationToken = lrw.getAuthorizationToken();

			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				updateClientToken();

				try {
					JSONObject jsonLogoutRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
					// build the object from JSON
					lrw = new LogoutResultWrapper(jsonLogoutRes);
				} catch (Exception e) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", e);
				}// try
				fr = lrw.getFailureReason();
			}

			logObject(lrw);
			throwIfFailed(fr);

			// The params keep the at from the first reply after logout, so a later operation can
			// still send a ct that matches it.
			mobileDeviceParams.setAt(authorizationToken);
			updateClientToken();
			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in logout", e);
			lastError = new BCmsError(e.getMessage(), fr);
			lrw = null;
		}// try

		return lrw;
	}

	/**
	 * Sets the unique user identifier used in the request parameters
	 *
	 * @param uniqueUserId
	 *          the unique user identifier
	 */
	@Override
	public final void logout2(String uniqueUserId) {
		// Despite the name, nothing is sent to the server: the id is only stored. It is copied
		// into the params when they exist; before login, the stored value is picked up when login
		// builds the params.
		this.uniqueUserId = uniqueUserId;
		if (mobileDeviceParams != null) {
			mobileDeviceParams.setUid(this.uniqueUserId);
		}// if
	}

	/**
	 * Requests the table of available domains from the CMS
	 *
	 * @return a wrapper with the domain list returned by the response or null if
	 *         an error has occurred
	 */
	@Override
	public final AvailableDomainsResultWrapperV2 getAvailableDomains2() {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing getAvailableDomains() CMS API");
		String uri = baseUrl + "/rest/IntegrationClientRESTServiceV2/getAvailableDomainsV2";
		OperationFailureReasons fr = null;
		AvailableDomainsResultWrapperV2 adwr = null;

		try {
			// update client token
			calculateTokenFromSeed(mobileDeviceParams.getAt());

			logRequestParams();

			try {
				JSONObject jsonGetAvailableDomainsRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
				// build the object from JSON
				adwr = new AvailableDomainsResultWrapperV2(jsonGetAvailableDomainsRes);
			} catch (Throwable t) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", t);
				adwr = null;
			}// try

			if (adwr == null) {
				AppLogger.error("CmsApiRestv7", "Could not perform getAvailableDomains. Maybe there's no network connection?");
				return null;
			}

			fr = adwr.getFailureReason();

			String authorizationToken = adwr.getAuthorizationToken();

			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				// On retry, only ct is recomputed from the returned token; the params' at field is
				// not updated, so the request still carries the old at.
				calculateTokenFromSeed(authorizationToken);
				try {
					JSONObject jsonGetAvailableDomainsRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
					// build the object from JSON
					adwr = new AvailableDomainsResultWrapperV2(jsonGetAvailableDomainsRes);

				} catch (Exception ex) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				}

				if (adwr == null) {
					AppLogger.error("CmsApiRestv7", "Could not perform getAvailableDomains. Maybe there's no network connection?");
					return null;
				}
				fr = adwr.getFailureReason();

			}

			logObject(adwr);

			// ct is derived from the token of the first reply before the failure check, but the at
			// itself is never stored in the params by this method.
			calculateTokenFromSeed(authorizationToken);
			throwIfFailed(fr);
			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in getAvailableDomains", e);
			lastError = new BCmsError(e.getMessage(), fr);
			adwr = null;
		}// try

		return adwr;
	}

	/**
	 * Requests a deactivation of the specified customer user account
	 *
	 * @param customerId
	 *          the customer identifier
	 * @return a wrapper containing server response data or null if an error has
	 *         occurred
	 */
	@Override
	public final DeactivateServiceResultWrapper deactivateService(String customerId) {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing deactivateService() CMS API");

		// The customer id is appended to the query string unencoded; the body is the shared
		// params.
		String uri = baseUrl + "/rest/IntegrationClientRESTServiceV2/deactivateService/?customerId=" + customerId;

		OperationFailureReasons fr = null;
		DeactivateServiceResultWrapper drsw = null;

		try {
			if ((uniqueUserId == null) || (uniqueUserId.equals("")) || (uniqueUserId.equals("unknown"))) {
				logout2(getStoredUniqueUserId());
			}

			// The same preparation as logout: the user id is reloaded if missing, then ct is
			// recomputed from the current at.
			updateClientToken();

			try {
				JSONObject jsonDeactivateServiceRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
				// build the object from JSON
				drsw = new DeactivateServiceResultWrapper(jsonDeactivateServiceRes);
			} catch (Exception ex) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				drsw = null;
			}

			// A failed post returns null without setting lastError, so getCmsError still reports
			// the previous operation's result.
			if (drsw == null) {
				AppLogger.error("CmsApiRestv7", "Could not perform deactivateService. Maybe there's no network connection?");
				return null;
			}

			fr = drsw.getFailureReason();

			String authorizationToken = drsw.getAuthorizationToken();

			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				updateClientToken();

				try {
					JSONObject jsonDeactivateServiceRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
					// build the object from JSON
					drsw = new DeactivateServiceResultWrapper(jsonDeactivateServiceRes);
				} catch (Exception ex) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				}

				if (drsw == null) {
					AppLogger.error("CmsApiRestv7", "Could not perform deactivateService. Maybe there's no network connection?");
					return null;
				}
				fr = drsw.getFailureReason();
			}

			logObject(drsw);
			throwIfFailed(fr);

			// Storing the at only after throwIfFailed means a rejected deactivation leaves the
			// params with the at they had before this call.
			mobileDeviceParams.setAt(authorizationToken);
			updateClientToken();
			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in deactivateService", e);
			lastError = new BCmsError(e.getMessage(), fr);
			drsw = null;
		}// try

		return drsw;
	}

	/**
	 * Performs a reset of the specified customer user account
	 *
	 * @param customerId
	 *          the customer identifier
	 * @return a wrapper containing the server response data or null if an error
	 *         has occurred
	 */
	@Override
	public final ReactivateServiceResultWrapper reactivateService(String customerId) {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing resetService() CMS API");

		// The reactivate operation maps to the resetService endpoint; the customer id goes into
		// the query string unencoded.
		String uri = baseUrl + "/rest/IntegrationClientRESTServiceV2/resetService/?customerId=" + customerId;
		OperationFailureReasons fr = null;
		ReactivateServiceResultWrapper rrsw = null;

		try {
			if ((uniqueUserId == null) || (uniqueUserId.equals("")) || (uniqueUserId.equals("unknown"))) {
				logout2(getStoredUniqueUserId());
			}

			updateClientToken();

			try {
				JSONObject jsonReactivateServiceRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
				// build the object from JSON
				rrsw = new ReactivateServiceResultWrapper(jsonReactivateServiceRes);
			} catch (Exception ex) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				rrsw = null;
			}// try

			if (rrsw == null) {
				AppLogger.error("CmsApiRestv7", "Could not perform reactivateService. Maybe there's no network connection?");
				return null;
			}// if null

			fr = rrsw.getFailureReason();

			String authorizationToken = rrsw.getAuthorizationToken();

			// One retry, with the at from the first reply and a recomputed ct.
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				updateClientToken();

				try {
					JSONObject jsonReactivateServiceRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
					// build the object from JSON
					rrsw = new ReactivateServiceResultWrapper(jsonReactivateServiceRes);
				} catch (Exception ex) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				}// try

				if (rrsw == null) {
					AppLogger.error("CmsApiRestv7", "Could not perform resetService. Maybe there's no network connection?");
					return null;
				}// if null
				fr = rrsw.getFailureReason();

			}

			logObject(rrsw);
			throwIfFailed(fr);

			mobileDeviceParams.setAt(authorizationToken);
			updateClientToken();
			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in resetService", e);
			lastError = new BCmsError(e.getMessage(), fr);
			rrsw = null;
		}// try

		return rrsw;
	}

	/**
	 * Uninstalls the service for this device
	 *
	 * @return a wrapper containing the server response data or null if an error
	 *         has occurred
	 */
	@Override
	public final UninstallServiceResultWrapper uninstallService() {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing uninstallServiceForDevice() CMS API");

		// No arguments are needed: the device is identified by the shared params.
		String uri = baseUrl + "/rest/IntegrationClientRESTServiceV2/uninstallServiceForDevice";
		OperationFailureReasons fr = null;
		UninstallServiceResultWrapper usrw = null;

		try {
			if ((uniqueUserId == null) || (uniqueUserId.equals("")) || (uniqueUserId.equals("unknown"))) {
				logout2(getStoredUniqueUserId());
			}

			updateClientToken();

			try {
				JSONObject jsonUninstallServiceRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
				// build the object from JSON
				usrw = new UninstallServiceResultWrapper(jsonUninstallServiceRes);
			} catch (Exception ex) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				usrw = null;
			}

			if (usrw == null) {
				AppLogger.error("CmsApiRestv7", "Could not perform uninstallServiceForDevice. Maybe there's no network connection?");
				return null;
			}

			fr = usrw.getFailureReason();

			String authorizationToken = usrw.getAuthorizationToken();

			// The retry repeats the same post with a new at and ct; a second
			// AUTHORIZATION_REQUIRED is then reported through throwIfFailed.
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				updateClientToken();

				try {
					JSONObject jsonUninstallServiceRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
					// build the object from JSON
					usrw = new UninstallServiceResultWrapper(jsonUninstallServiceRes);
				} catch (Exception ex) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				}

				if (usrw == null) {
					AppLogger.error("CmsApiRestv7", "Could not perform uninstallServiceForDevice. Maybe there's no network connection?");
					return null;
				}
				fr = usrw.getFailureReason();
			}

			logObject(usrw);
			throwIfFailed(fr);

			mobileDeviceParams.setAt(authorizationToken);
			updateClientToken();
			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in uninstallServiceForDevice", e);
			lastError = new BCmsError(e.getMessage(), fr);
			usrw = null;
		}// try

		return usrw;
	}

	/**
	 * Updates the push token in the CMS User data
	 *
	 * @param pushToken
	 *          the token
	 * @param appName
	 *          the name of the app to receive the notifications
	 * @return a wrapper containing the server response data or null if an error
	 *         has occurred
	 */
	@Override
	public final UpdatePushTokenResultWrapper updatePushToken3(String pushToken, String appName) {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing updatePushToken() CMS API");

		// The push token and app name are appended to the query string unencoded, so characters
		// such as '&' in either would change the query.
		String uri = baseUrl + "/rest/DistributionClientRESTServiceV7/updatePushToken/?pushToken=" + pushToken + "&appName=" + appName;
		OperationFailureReasons fr = null;
		UpdatePushTokenResultWrapper uptrw = null;

		try {
			if ((uniqueUserId == null) || (uniqueUserId.equals("")) || (uniqueUserId.equals("unknown"))) {
				logout2(getStoredUniqueUserId());
			}

			updateClientToken();

			try {
				JSONObject jsonUpdatePushTokenRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
				// build the object from JSON
				uptrw = new UpdatePushTokenResultWrapper(jsonUpdatePushTokenRes);
			} catch (Exception e) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", e);
				uptrw = null;
			}// try

			// As in logout3, a failed post leaves uptrw null, and the dereference here falls into
			// the outer catch, which records lastError.
			fr = uptrw.getFailureReason();

			String authorizationToken = uptrw.getAuthorizationToken();

			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				updateClientToken();

				try {
					JSONObject jsonUpdatePushTokenRes = parseJsonResponse(postObject(mobileDeviceParams, uri, connectionTimeout));
					// build the object from JSON
					uptrw = new UpdatePushTokenResultWrapper(jsonUpdatePushTokenRes);
				} catch (Exception e) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", e);
				}// try

				fr = uptrw.getFailureReason();
			}

			logObject(uptrw);
			throwIfFailed(fr);

			mobileDeviceParams.setAt(authorizationToken);
			updateClientToken();
			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in updatePushToken", e);
			lastError = new BCmsError(e.getMessage(), fr);
			uptrw = null;
		}// try

		return uptrw;
	}

	/**
	 * Requests the CMS to send an SMS
	 *
	 * @param messageTemplate
	 *          the message to send
	 * @param msisdn
	 *          recipient phone number
	 * @return a wrapper containing the server response data or null if an error
	 *         has occurred
	 */
	@Override
	public final BSmsResultWrapper sendSms3(String messageTemplate, String msisdn) {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing sendSms() CMS API");

		String uri = baseUrl + "/rest/DistributionClientRESTServiceV7/sendSms";

		BSmsResultWrapper ssrw = null;
		OperationFailureReasons fr = null;

		try {
			if ((uniqueUserId == null) || (uniqueUserId.equals("")) || (uniqueUserId.equals("unknown"))) {
				logout2(getStoredUniqueUserId());
			}

			// SMS requests use the authFieldType digest rather than updateClientToken.
			// calculateClientToken also writes the at back into the params and throws SdkException
			// when the chosen device value is null.
			calculateClientToken(mobileDeviceParams.getAt());

			// build JSON parameter request
			BSendSmsRequest ssr = new BSendSmsRequest();
			ssr.setRequestParameters(mobileDeviceParams);
			ssr.setMessage(messageTemplate);
			ssr.setTo(msisdn);

			try {
				JSONObject jsonSendSmsRes = parseJsonResponse(postObject(ssr, uri, connectionTimeout));
				// build the object from JSON
				ssrw = new BSmsResultWrapper(jsonSendSmsRes);
			} catch (Exception e) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", e);
			}

			if (ssrw == null) {
				AppLogger.error("CmsApiRestv7", "Could not perform reactivateService. Maybe there's no network connection?");
				return null;
			}

			fr = ssrw.getFr();

			String authorizationToken = ssrw.getAt();

			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				calculateClientToken(mobileDeviceParams.getAt());

				// The params are set on the request again after the new at and ct are computed, so
				// the retry carries them.
				ssr.setRequestParameters(mobileDeviceParams);

				try {
					JSONObject jsonSendSmsRes = parseJsonResponse(postObject(ssr, uri, connectionTimeout));
					// build the object from JSON
					ssrw = new BSmsResultWrapper(jsonSendSmsRes);
				} catch (Exception e) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", e);
				}

				if (ssrw == null) {
					AppLogger.error("CmsApiRestv7", "Could not perform resetService. Maybe there's no network connection?");
					return null;
				}
				fr = ssrw.getFr();
			}

			logObject(ssrw);
			throwIfFailed(fr);

			mobileDeviceParams.setAt(authorizationToken);
			// After success, ct is recomputed with updateClientToken rather than the digest used
			// for the request, so the next operation starts from that scheme.
			updateClientToken();
			lastError = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in sendSms", e);
			lastError = new BCmsError(e.getMessage(), fr);
			ssrw = null;
		}

		return ssrw;

	}

	/**
	 * Gets the error of the last operation performed, in case it was not
	 * successful
	 *
	 * @return a wrapper containing the error or null if the last operation was
	 *         successful
	 */
	@Override
	public final BCmsError getCmsError() {
		return lastError;
	}

	@Override
	public final BTokenResultWrapper getTokenResult() {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing getToken() CMS API");
		BTokenResultWrapper trw = null;
		// No query or body: getToken is a plain GET, and no client token is computed beforehand.
		String baseURI = baseUrl + "/rest/DistributionClientTokenRESTServiceV7/getToken";
		String uri = baseURI;

		// perform the request
		try {
			// The cast requires doGet to return a JSONObject; any other result throws
			// ClassCastException into the catch and yields null.
			JSONObject jsonTokenRes = (JSONObject) doGet(uri, connectionTimeout);

			trw = new BTokenResultWrapper(jsonTokenRes);
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", e);
			trw = null;
		}// try

		if (trw == null) {
			AppLogger.error("CmsApiRestv7", "Could not perform getToken. Maybe there's no network connection?");
			return null;
		}

		OperationFailureReasons fr = trw.getFr();

		try {
			String authorizationToken = trw.getAt();
			// The server's af value decides the digest source for later calls, unless login forced
			// the user id method because no IMEI was available.
			authFieldType = trw.getAf();
			if (forcedLoginMethod != -1) {
				authFieldType = forcedLoginMethod;
			}

			AppLogger.error("CmsApiRestv7", "this.af = " + authFieldType);

			// The retry repeats the same GET with nothing changed, since no at or ct is involved
			// in this request.
			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				AppLogger.warning("CmsApiRestv7", "Got AUTHORIZATION_REQUIRED on getToken. This should not happen!");

				try {
					JSONObject jsonTokenRes = (JSONObject) doGet(uri, connectionTimeout);

					trw = new BTokenResultWrapper(jsonTokenRes);
				} catch (Exception e) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", e);
					trw = null;
				}// try

				if (trw == null) {
					AppLogger.error("CmsApiRestv7", "Could not perform getToken (2). Maybe there's no network connection?");
					lastError = new BCmsError("Could not perform getToken", fr);
					return null;
				}

				fr = trw.getFr();

			}

			logObject(trw);
			throwIfFailed(fr);

			// The at from the first reply is stored, but ct is not recomputed here; the next
			// operation's updateClientToken or digest call derives it.
			mobileDeviceParams.setAt(authorizationToken);
			lastError = null;
		} catch (UndeclaredThrowableException ex) {
			AppLogger.error("CmsApiRestv7", ex.getUndeclaredThrowable().getClass().getName());

			lastError = new BCmsError(ex.getMessage(), fr);
			trw = null;
		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in getToken", e);
			lastError = new BCmsError(e.getMessage(), fr);
			trw = null;
		}// try

		return trw;
	}

	@Override
	public final BCombinedLoginResultWrapper getCombinedLoginResult()
	{
		// Each call starts from an empty UI info; performCombinedLogin fills in the language and
		// content page requests.
		BUiInfo uiInfo = new BUiInfo();
		return performCombinedLogin(uiInfo);
	}

	private BCombinedLoginResultWrapper performCombinedLogin(BUiInfo uiInfo) {

			AppLogger.debug("CmsApiRestv7", "--->>> Performing combinedLogin() CMSManagerV7 API with uiInfo requests");

			String cl_baseURI2 = baseUrl + "/rest/" + "DistributionClientRESTServiceV7/combinedLogin";

			if (authFieldType == 0) {
				mobileDeviceParams.getUid();
			} else {
				// IMSI
				mobileDeviceParams.getMdi().getImsi();
			}

			BCombinedLoginResultWrapper rrsw = null;
			OperationFailureReasons fr = null;

			// Unlike the other operations, the post here has no inner try, so a transport or parse
			// failure goes straight to the outer catch and sets lastError.
			try {
				if ((uniqueUserId == null) || (uniqueUserId.equals("")) || (uniqueUserId.equals("unknown"))) {
					logout2(getStoredUniqueUserId());
				}

				updateClientToken();

				try {
					// The UI info always asks for English and for both HELP and ABOUT pages, each
					// with version -1.
					uiInfo.setL("en");
					List<ContentPageDescription> contentPageDescriptions = new ArrayList<ContentPageDescription>();
					ContentPageDescription helpDescription = new ContentPageDescription();
					helpDescription.setType(DistributionEnums.ContentPageType.HELP);
					helpDescription.setVersion(-1L);
					contentPageDescriptions.add(helpDescription);
					ContentPageDescription aboutDescription = new ContentPageDescription();
					aboutDescription.setType(DistributionEnums.ContentPageType.ABOUT);
					aboutDescription.setVersion(-1L);
					contentPageDescriptions.add(aboutDescription);
					uiInfo.setCp(contentPageDescriptions);
				} catch (UndeclaredThrowableException ex) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Error in combinedLogin (uiInfo)", ex);
				}

                logRequestParams();

                // Wraps the shared params, the UI info and a copy of the current at into one
                // request body; the copy is taken after updateClientToken, so the at and ct agree.
                MobileDeviceRequestParamsWithUiInfo mdrpuinfo = new MobileDeviceRequestParamsWithUiInfo();

                mdrpuinfo.setMdrp(mobileDeviceParams);
                mdrpuinfo.setUi(uiInfo);
                mdrpuinfo.setAt(mobileDeviceParams.getAt());

				JSONObject jsonRes = null;

				AppLogger.debug("CmsApiRestv7", "Calling Distribution Service combinedLoginWithUiInfo now (1)");
				AppLogger.debug("CmsApiRestv7", "MobileDeviceRequestParamsWithUiInfo JSON" + mdrpuinfo.toJsonString());
				AppLogger.debug("CmsApiRestv7", "MobileDeviceRequestParamsWithUiInfo" + mdrpuinfo.toString());

                jsonRes = parseJsonResponse(postObject(mdrpuinfo,
                        baseUrl + "/rest/DistributionClientRESTServiceV7/combinedLoginWithUiInfo", connectionTimeout));

                // build the object from JSON
                rrsw = new BCombinedLoginResultWrapper(jsonRes);

                AppLogger.debug("CmsApiRestv7", "Got the clrw. Proceeding (1)");

                String authorizationToken = rrsw.getAt();
                fr = rrsw.getFr();

                if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
                    mobileDeviceParams.setAt(authorizationToken);
                    updateClientToken();

                    logRequestParams();

                    // A new wrapper is built after the at changes, because the earlier one holds
                    // the at copied before the retry.
                    mdrpuinfo = new MobileDeviceRequestParamsWithUiInfo();
                    mdrpuinfo.setMdrp(mobileDeviceParams);
                    mdrpuinfo.setUi(uiInfo);
                    mdrpuinfo.setAt(mobileDeviceParams.getAt());

                    AppLogger.debug("CmsApiRestv7", "Calling Distribution Service combinedLoginWithUiInfo now (2)");

                    jsonRes = parseJsonResponse(postObject(mdrpuinfo,
                            baseUrl + "/rest/DistributionClientRESTServiceV7/combinedLoginWithUiInfo", connectionTimeout));

                    // build the object from JSON
                    rrsw = new BCombinedLoginResultWrapper(jsonRes);

                }

                AppLogger.debug("CmsApiRestv7", "Got the clrw. Proceeding (2)");

                fr = rrsw.getFr();
                logObject(rrsw);
                throwIfFailed(fr);

                // The at stored is the one from the first reply, as in the other operations.
                mobileDeviceParams.setAt(authorizationToken);
                updateClientToken();
                lastError = null;

            } catch (UndeclaredThrowableException ex) {
                AppLogger.error("CmsApiRestv7", ex.getUndeclaredThrowable().getClass().getName());

                lastError = new BCmsError(ex.getMessage(), fr);
                rrsw = null;
            } catch (Exception e) {
                AppLogger.errorWithThrowable("CmsApiRestv7", "Error in combinedLogin", e);

                lastError = new BCmsError(e.getMessage(), fr);
                rrsw = null;
            }

            return rrsw;

	}

	/**
	 * Queries the Distribution Service for user details given an input string.
	 *
	 * @param input            the substring that the application users must contain
	 * @param applicationCodes the application codes to query
	 * @return a container with the array of details for the queried users
	 */
    @Override
    public final BApplicationUsersQueryResultWrapper queryApplicationUsers2(String input, List applicationCodes) {
        AppLogger.debug("CmsApiRestv7", "--->>> Performing queryApplicationUsers() CMS API");
        String queryApplicationUsersUrl = baseUrl + "/rest/DistributionClientRESTServiceV7/queryApplicationUsers";
        BApplicationUsersQueryResultWrapper result = null;
        OperationFailureReasons fr = null;
        try {
            if (uniqueUserId == null || uniqueUserId.equals("") || uniqueUserId.equals("unknown")) {
                logout2(getStoredUniqueUserId());
            }
            // Sets the params' at and recomputes ct with the authFieldType digest, and throws
            // SdkException when the chosen device value is null and the field type is not 0.
            applyAuthorizationToken(mobileDeviceParams.getAt());
            BApplicationUsersQueryRequest request = new BApplicationUsersQueryRequest(input, applicationCodes);
            // The query request and the params are combined into one body; it is rebuilt for the
            // retry so the new at and ct are included.
            BQueryApplicationUsersRequestParams requestParams = new BQueryApplicationUsersRequestParams(mobileDeviceParams, request, false);
            logObject(requestParams);
            // A null header map is passed, so this request carries no credential headers.
            JSONObject rawResponse = parseJsonResponse(postObjectWithHeaders(requestParams, queryApplicationUsersUrl, connectionTimeout, null));
            result = new BApplicationUsersQueryResultWrapper(rawResponse);

            fr = result.getFailureReason();

            String newToken = result.getAuthorizationToken();
            if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
                mobileDeviceParams.setAt(newToken);
                applyAuthorizationToken(mobileDeviceParams.getAt());
                BQueryApplicationUsersRequestParams newRequestParams = new BQueryApplicationUsersRequestParams(mobileDeviceParams, request, false);
                JSONObject newRawResponse = parseJsonResponse(postObjectWithHeaders(newRequestParams, queryApplicationUsersUrl, connectionTimeout, null));
                result = new BApplicationUsersQueryResultWrapper(newRawResponse);
                fr = result.getFailureReason();
            }
            // No throwIfFailed call here: a server-reported failure still returns the wrapper and
            // clears lastError, and callers must check its failure reason.
            logObject(result);
            mobileDeviceParams.setAt(newToken);
            updateClientToken();
            lastError = null;
        } catch (Exception e) {
            AppLogger.errorWithThrowable("CmsApiRestv7", "Error in keepAlive", e);
            lastError = new BCmsError(e.getMessage(), fr);
            result = null;
        }
        return result;
    }

	/**
	 * Keeps the params and user name in sync with the persisted "mdrpo" object. If both are in
	 * memory, they overwrite the stored copy. Otherwise the stored copy is loaded, or a new empty
	 * one is made when loading fails or finds nothing. Each missing side is then filled from it,
	 * each present side is written into it, and it is saved again. For example, after a restart
	 * login builds params while token is still null, so token is restored from the stored user
	 * name.
	 */
	private void loadCallInfoParams(Context context) {
		CallInfoRequestParams cirp = null;

		if ((mobileDeviceParams != null) && (token != null)) {
			cirp = new CallInfoRequestParams(mobileDeviceParams, token);
			GeneralUtils.saveSerializableObject(context, cirp, "mdrpo");
			return;
		}

		if ((mobileDeviceParams == null) || (token == null)) {
			try {
				cirp = (CallInfoRequestParams) GeneralUtils.loadSerializedObject(context, "mdrpo");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// if nothing is returned, or exception, create a new CallInfoRequestParams Object
			if (cirp == null)
				cirp = new CallInfoRequestParams();
		}// if null

		if (mobileDeviceParams != null) {
			cirp.setMobileDeviceRequestParams(mobileDeviceParams);
		} else {
			mobileDeviceParams = cirp.getMobileDeviceRequestParams();
		}// else

		if (token != null) {
			cirp.setUserName(token);
		} else {
			token = cirp.getUserName();
		}// else

		GeneralUtils.saveSerializableObject(context, cirp, "mdrpo");
	}

	@Override
	public final CallInfoResultWrapper getCallInfo3(Context context, String token, String userName) {
		AppLogger.debug("CmsApiRestv7", "--->>> Performing getCallInfo() CMS API");
		CallInfoResultWrapper cirw = null;

		String baseURI = baseUrl + "/rest/DistributionClientRESTServiceV7/getCallInfo";

		String uri = baseURI + "/?token=" + token;

		// The given context replaces the stored one, so preferences and the "mdrpo" object are
		// read through it from here on.
		this.context = context;
		OperationFailureReasons fr = null;

		try {

			// The persisted params are loaded first, so this call works in a process where login
			// has not run yet, provided the stored object holds params.
			loadCallInfoParams(context);
			updateClientToken();

			// log request parameters
			logRequestParams();

			HashMap headers = new HashMap();
			if (encryptCredentials) {
				headers = buildUserNameParams(userName);
			} else {
				headers.put("userName", userName);
			}

			try {
				// The user id is reloaded after ct has already been computed, so a reloaded id
				// only reaches the request body and does not affect this request's ct.
				if ((uniqueUserId == null) || (uniqueUserId.equals("")) || (uniqueUserId.equals("unknown"))) {
					logout2(getStoredUniqueUserId());
				}

				JSONObject jsonCallInfoRes = parseJsonResponse(postObjectWithHeaders(mobileDeviceParams, uri, connectionTimeout, headers));
				// build the object from JSON
				cirw = new CallInfoResultWrapper(jsonCallInfoRes);
			} catch (Throwable t) {
				AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", t);
				cirw = null;
			}// try

			if (cirw == null) {
				AppLogger.error("CmsApiRestv7", "Could not perform getCallInfo. Maybe there's no network connection?");
				return null;
			}

			fr = cirw.getFailureReason();

			String authorizationToken = cirw.getAuthorizationToken();

			if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
				mobileDeviceParams.setAt(authorizationToken);
				updateClientToken();

				try {
					JSONObject jsonCallInfoRes = parseJsonResponse(postObjectWithHeaders(mobileDeviceParams, uri, connectionTimeout, headers));
					// build the object from JSON
					cirw = new CallInfoResultWrapper(jsonCallInfoRes);
				} catch (Exception ex) {
					AppLogger.errorWithThrowable("CmsApiRestv7", "Oops: ", ex);
				}

				if (cirw == null) {
					AppLogger.error("CmsApiRestv7", "Could not perform getCallInfo. Maybe there's no network connection?");
					return null;
				}
				fr = cirw.getFailureReason();
			}

			// Unlike most operations, the at from the reply is never stored in the params, so the
			// next call computes ct from the at held before this one, or from the retry's at if a
			// retry happened.
			logObject(cirw);
			throwIfFailed(fr);

			lastError = null;

		} catch (Exception e) {
			AppLogger.errorWithThrowable("CmsApiRestv7", "Error in getCallInfo", e);
			lastError = new BCmsError(e.getMessage(), fr);
			cirw = null;
		}// try

		return cirw;
	}// end of method

	private void logRequestParams() {
		if (mobileDeviceParams != null) {
			AppLogger.debug("CmsApiRestv7", mobileDeviceParams.toString());
		}
	}// end of method

	/**
	 * A null reason is treated as success, and so is PASSWORD_CHANGED_NEED_ACTIVATE; any other
	 * reason becomes an SdkException carrying the reason's message.
	 */
	private static void throwIfFailed(OperationFailureReasons fr) throws SdkException {
		if (fr != null && fr != OperationFailureReasons.NONE && fr != OperationFailureReasons.PASSWORD_CHANGED_NEED_ACTIVATE) {
			throw new SdkException(fr.getMessage());
		}
	}

	/**
	 * Produces Base64 of HMAC-SHA256, keyed with the bytes of key, over the text key + authToken,
	 * with line breaks removed. The key spec is built outside the try, so a null or empty key
	 * throws to the caller. A failure inside the try is only logged and returns null.
	 */
	private static String computeHmac(String key, String authToken) {
		SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA256");

		String ct = null;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal((key + authToken).getBytes());
			byte[] rawHmac64 = Base64.encode(rawHmac);
			ct = new String(rawHmac64);
			// Base64.encode may break its output into lines, and the CR and LF characters are
			// stripped so the value fits in one JSON field or header.
			ct = ct.replaceAll("[\\n]", "");
			ct = ct.replaceAll("[\\r]", "");
		} catch (Exception e) {
			AppLogger.debugWithThrowable("BBB", "An error has occured", e);
		}

		return ct;
	}

	private static String encodeBase64Clean(String s) {
		String encodedString = s;

		try {

			// The text is encoded as UTF-8 bytes, matching the base64OriginalCharset header value.
			// If UTF-8 were unavailable, the input would be returned unchanged, and a null input
			// throws.
			byte[] sBytes = encodedString.getBytes("utf-8");
			byte[] sB64 = Base64.encode(sBytes);
			encodedString = new String(sB64);

			encodedString = encodedString.replaceAll("[\\n]", "");
			encodedString = encodedString.replaceAll("[\\r]", "");

		} catch (UnsupportedEncodingException e) {
			AppLogger.debug("CmsApiRestv7", "oops: " + e.getMessage());
		}

		return encodedString;
	}

	/**
	 * Does nothing unless both the params and their at exist.
	 */
	private void updateClientToken() {
		AppLogger.debug("CmsApiRestv7", "CalculateClientToken CmsRestAPIV7");
		if (mobileDeviceParams != null) {
			if (mobileDeviceParams.getAt() != null) {
				String at = mobileDeviceParams.getAt();
				String Fa = null;
				// Without a password in memory, as after a restart or in authenticateSimple, the
				// key saved on an earlier password login is read back from preferences. If none
				// was saved, the key is null and computeHmac throws.
				if ((password == null) || (password.equals(""))) {
					SharedPreferences preferences = context.getSharedPreferences("CmsClient", Context.MODE_PRIVATE);
					Fa = preferences.getString("CmsClientFa", null);
				} else {
					// The key is Base64 SHA-256 of token + password; it is saved so later sessions
					// without the password derive the same value.
					Fa = sha256Token(token, password);
					SharedPreferences preferences = context.getSharedPreferences("CmsClient", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("CmsClientFa", Fa);
					editor.commit();
				}

				// ct is HMAC-SHA256, keyed with that key, over the key followed by SHA-256(at +
				// token), so it changes whenever the server issues a new at.
				String ct = computeHmac(Fa, sha256Token(at, token));

				mobileDeviceParams.setCt(ct);
			}// if aT
		}// if mdrp
	}// end of method

	private static String sha256Token(String at, String Fa) {
		MessageDigest xt;
		// String concatenation never yields null, so a null argument contributes the four
		// characters "null" to the hashed text rather than failing.
		String tkn = at + Fa;
		try {
			xt = MessageDigest.getInstance("SHA-256");
			if (tkn == null) {
				xt.update("".getBytes());
			} else {
				xt.update(tkn.getBytes());
			}
			byte[] xtsha = xt.digest();
			byte[] xtsha2 = Base64.encode(xtsha);
			String Fat = new String(xtsha2);
			Fat = Fat.replaceAll("[\\n]", "");
			Fat = Fat.replaceAll("[\\r]", "");
			return Fat;
		} catch (NoSuchAlgorithmException e) {
			AppLogger.debugWithThrowable("BBB", "An error has occured", e);
		}
		// Null is returned only when SHA-256 is unavailable.
		return null;
	}

	private static String md5Token(String at, String Fa) {

		String Fat = null;
		try {
			// The digest covers the at, then a fixed salt, then Fa if present; a null at throws
			// NullPointerException from getBytes.
			MessageDigest xt = MessageDigest.getInstance("MD5");
			xt.update(at.getBytes());
			// salt mixed into the client token digest
			xt.update("TOKEN_SALT_PLACEHOLDER".getBytes());

			if (Fa == null) {
				xt.update("".getBytes());
			} else {
				xt.update(Fa.getBytes());
			}

			byte[] xtmd5 = xt.digest();

			// Unlike sha256Token, only LF is stripped from this Base64 output.
			Fat = Base64.encodeToString(xtmd5);
			Fat = Fat.replaceAll("[\\n]", "");

		} catch (NoSuchAlgorithmException e) {
			AppLogger.error("CmsApiRestv7", e.toString());
		}
		return Fat;
	}

	/**
	 * Sums the UTF-16 code units as ints; for example "AB" gives 65 + 66 = 131. A null seed throws
	 * NullPointerException.
	 */
	private static int valueOfStringSeed(String seed) {
		int sum = 0;
		char[] arr = seed.toCharArray();

		for (char c : arr) {
			sum += c;
		}

		return sum;
	}// end of method

	private void calculateTokenFromSeed(String seed) {
		int val = valueOfStringSeed(seed);
		// For a sum of 131: 131 * 11 = 1441, integer division by 7 gives 205, and 205 % 50 = 5.
		// Non-negative sums always land in 0 to 49, so Random.KEY_LIST must hold at least 50
		// entries; val * 11 overflows int only once the sum exceeds about 195 million.
		int index = val * 11 / 7 % 50;

		// now calculate the client token
		String md5 = md5Token(Random.KEY_LIST[index], seed);
		mobileDeviceParams.setCt(md5);
	}// end of method

	/**
	 * Stores the at, then picks the digest input by authFieldType. When the IMSI is null, type 1
	 * falls back to the user id. A null input with any type other than 0 throws SdkException. With
	 * type 0 and a null user id, ct is silently left at its previous value.
	 */
	private void applyAuthorizationToken(String at) throws SdkException {
		mobileDeviceParams.setAt(at);

		String sourceValue;

		switch (authFieldType) {
		case 0:
			sourceValue = mobileDeviceParams.getUid();
			tokenSource = 0;
			AppLogger.debug("CmsApiRestv7", "Client token calculated using Unique User Identifier \"" + sourceValue + "\"");
			break;
		case 1:
			sourceValue = mobileDeviceParams.getMdi().getImsi();
			if (sourceValue != null) {
				AppLogger.debug("CmsApiRestv7", "Client token calculated using IMSI \"" + sourceValue + "\"");
			} else {
				sourceValue = mobileDeviceParams.getUid();
				AppLogger.debug("CmsApiRestv7", "IMSI is null! Client token calculated using Unique User Identifier \"" + sourceValue + "\"");
			}
			tokenSource = 1;
			break;
		case 2:
			sourceValue = mobileDeviceParams.getMdi().getImei();
			AppLogger.debug("CmsApiRestv7", "Client token calculated using IMEI \"" + sourceValue + "\"");
			tokenSource = 2;
			break;
		case 3:
			sourceValue = mobileDeviceParams.getMdi().getOi();
			AppLogger.debug("CmsApiRestv7", "Client token calculated using OS Identifier \"" + sourceValue + "\"");
			tokenSource = 3;
			break;
		default:
			AppLogger.error("CmsApiRestv7", "Invalid Authorization Field value " + authFieldType + ". Using unique identifier.");
			sourceValue = mobileDeviceParams.getUid();
			AppLogger.debug("CmsApiRestv7", "Client token calculated using Unique User Identifier \"" + sourceValue + "\"");
			tokenSource = 0;
			break;
		}// switch (authFieldType)

		// The check uses authFieldType rather than the branch taken, so an invalid type whose user
		// id fallback is null also throws.
		if (sourceValue == null && authFieldType != 0) {
			throw new SdkException("The value of the parameter to be used for Authorization is null and the authorization field type is " + authFieldType);
		}

		if (at != null && sourceValue != null) {
			// ct is computed from the at and the chosen source value together, so a change to
			// either one changes ct.
			String ct = AuthDigestUtils.computeAuthDigest(at, sourceValue);
			mobileDeviceParams.setCt(ct);
		}// if aT
	}

	/**
	 * Works the same way as applyAuthorizationToken, with the same source selection, the same null
	 * rule and the same digest; sendSms3 calls this one.
	 */
	private void calculateClientToken(String aT) throws SdkException {
		AppLogger.debug("CmsApiRestv7", "calculateClientToken CmsManagerBase");
		mobileDeviceParams.setAt(aT);

		String sourceValue;

		switch (authFieldType) {
		case 0:
			sourceValue = mobileDeviceParams.getUid();
			tokenSource = 0;
			AppLogger.debug("CmsApiRestv7", "Client token calculated using Unique User Identifier \"" + sourceValue + "\"");
			break;
		case 1:
			sourceValue = mobileDeviceParams.getMdi().getImsi();
			if (sourceValue != null) {
				AppLogger.debug("CmsApiRestv7", "Client token calculated using IMSI \"" + sourceValue + "\"");
			} else {
				sourceValue = mobileDeviceParams.getUid();
				AppLogger.debug("CmsApiRestv7", "IMSI is null! Client token calculated using Unique User Identifier \"" + sourceValue + "\"");
			}
			tokenSource = 1;
			break;
		case 2:
			sourceValue = mobileDeviceParams.getMdi().getImei();
			AppLogger.debug("CmsApiRestv7", "Client token calculated using IMEI \"" + sourceValue + "\"");
			tokenSource = 2;
			break;
		case 3:
			sourceValue = mobileDeviceParams.getMdi().getOi();
			AppLogger.debug("CmsApiRestv7", "Client token calculated using OS Identifier \"" + sourceValue + "\"");
			tokenSource = 3;
			break;
		default:
			AppLogger.error("CmsApiRestv7", "Invalid Authorization Field value " + authFieldType + ". Using unique identifier.");
			sourceValue = mobileDeviceParams.getUid();
			AppLogger.debug("CmsApiRestv7", "Client token calculated using Unique User Identifier \"" + sourceValue + "\"");
			tokenSource = 0;
			break;
		}// switch (authFieldType)

		if (sourceValue == null && authFieldType != 0) {
			throw new SdkException("The value of the parameter to be used for Authorization is null and the authorization field type is " + authFieldType);
		}

		if (aT != null && sourceValue != null) {
			String ct = AuthDigestUtils.computeAuthDigest(aT, sourceValue);
			mobileDeviceParams.setCt(ct);
		}// if aT
	}// end of method

	/*
	 *
	 * Storage utility methods
	 *
	 */

	private String getEncryptionKey() {
		// Requires the context from login or getCallInfo3; the result stays null until activate
		// has stored a key.
		SharedPreferences preferences = context.getSharedPreferences("CmsClient", Context.MODE_PRIVATE);
		return preferences.getString("CmsClientKey", null);
	}

	private String getStoredUniqueUserId() {
		// Returns null before any activate; logout2 then stores null, and the caller's missing-id
		// check runs again on the next operation.
		SharedPreferences preferences = context.getSharedPreferences("CmsClient", Context.MODE_PRIVATE);
		return preferences.getString("CmsClientUuid", null);
	}

	/*
	 *
	 * Logging utility methods
	 *
	 */

	private static void logObject(Object obj) {

		// Null objects are skipped; anything else is logged through its toString at debug level.
		if (obj != null) {
			String logString = obj.toString();

			if (logString != null && logString.length() > 4000) {
				// long strings are logged in two parts
				AppLogger.debug("CmsApiRestv7", "Object part 1: " + logString.substring(0, 4000));
				AppLogger.debug("CmsApiRestv7", "Object part 2: " + logString.substring(4000, logString.length() - 1));
			} else {
				AppLogger.debug("CmsApiRestv7", logString);
			}// end of else statement
		} // end of if statement

	}// end of method

	private static HashMap buildEncryptedCredentials(String userName, String password) {
		HashMap headers = new HashMap();
		// The charset marker is sent alongside the encoded values to say they are Base64 of UTF-8
		// text; this map replaces the caller's map as a whole.
		headers.put("base64OriginalCharset", "utf8");

		AppLogger.debug("BBB", "userName before encoding = " + userName);
		String userNameEncoded = encodeBase64Clean(userName);
		AppLogger.debug("BBB", "userName encoded = " + userNameEncoded);

		// The password is encoded just like the user name but, unlike the name, is not written to
		// the debug log.
		String passwordEncoded = encodeBase64Clean(password);

		headers.put("userName", userNameEncoded);
		headers.put("password", passwordEncoded);
		return headers;
	}

	private static HashMap buildUserNameParams(String userName) {
		HashMap headers = new HashMap();
		// Same encoding as buildEncryptedCredentials, for calls that send only a user name.
		headers.put("base64OriginalCharset", "utf8");
		AppLogger.debug("BBB", "userName before encoding = " + userName);
		String userNameEncoded = encodeBase64Clean(userName);
		AppLogger.debug("BBB", "userName encoded = " + userNameEncoded);

		headers.put("userName", userNameEncoded);
		return headers;
	}

	private static String getHeaderValue(HttpResponse resp, String name) {
		// Returns the first header whose name matches exactly, case-sensitively; "" means absent,
		// so callers cannot tell a missing header from an empty one.
		for (Header h : resp.getAllHeaders()) {
			if (name.equals(h.getName())) {
				return h.getValue();
			}
		}

		return "";
	}

	private static void saveStreamToFile(InputStream is, String file) {
		try {

			File dir = new File(file);
			// Creating the full path as directories and then deleting the last one leaves the
			// parent directories in place, so the FileOutputStream below can create the file.
			if (!dir.exists()) {
				dir.mkdirs();
				dir.delete();
			}

			OutputStream output = new FileOutputStream(new File(file));
			byte[] buffer = new byte[1024];
			int read;

			// Copies the stream in 1024-byte chunks until read returns -1.
			while ((read = is.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
			is.close();

			output.flush();
			output.close();

			AppLogger.debug("CmsApiRestv7", "file saved successfully");
			return;

		} catch (IOException e) {
			e.printStackTrace();
			// An IOException is rethrown unchecked; getClientLanguageResource's catch turns it
			// into lastError.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Requests a File containing the specified language and saves it to the
	 * given location
	 *
	 * @return a wrapper with the language version, code and failure reason
	 */
	@Override
	public final ClientLanguageResourceResultWrapper getClientLanguageResource(String CMSBaseURL, String VendorName, String LanguageCode, String ClientLocationn,
			String LanguageVersion, String SavedFileLocation) {
		// All parameters are concatenated into the query string unencoded, and this request uses
		// CMSBaseURL rather than the stored baseUrl.
		String url = CMSBaseURL + "/ClientLanguageResourceServlet?domain=" + VendorName + "&languageCode=" + LanguageCode + "&platform=" + ClientLocationn
				+ "&version=" + LanguageVersion;
		AppLogger.debug("aaa", url);
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 10000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		ClientLanguageResourceResultWrapper clrrw = new ClientLanguageResourceResultWrapper();
		try {
			// An empty keystore is created and loaded so TlsSocketFactory has a store to start
			// from; the issuers passed at login are added by that factory.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// With strict TLS, the platform's default factory and strict hostname checking are
			// used. Otherwise TlsSocketFactory is used with the issuers given at login and
			// browser-compatible hostname checking.
			if (strictSsl) {
				SSLSocketFactory strictFactory = SSLSocketFactory.getSocketFactory();
				strictFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				registry.register(new Scheme("https", strictFactory, 443));
			} else {
				SSLSocketFactory sf = new TlsSocketFactory(trustStore, extraIssuers);
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
				registry.register(new Scheme("https", sf, 443));
			}
			// A new client and connection manager are built for every download and shut down
			// below, so no connections outlive this call unless an exception skips the shutdown.
			ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(httpParameters, registry);
			HttpClient client = new DefaultHttpClient(ccm, httpParameters);

			HttpGet request = new HttpGet(url);
			HttpResponse conn = client.execute(request);
			int rc = conn.getStatusLine().getStatusCode();
			// The file and the version and code headers are saved only for status 200 with a body;
			// other statuses leave the wrapper's version and code unset.
			if (rc == 200) {
				HttpEntity entity = conn.getEntity();
				if (entity != null) {
					InputStream is = entity.getContent();
					saveStreamToFile(is, SavedFileLocation);
					clrrw.setLanguageVerion(getHeaderValue(conn, "X-language-version"));
					clrrw.setLanguageCode(getHeaderValue(conn, "X-language-code"));
				}
			}

			// The status code is mapped to a failure reason; both NONE and NOT_MODIFIED count as
			// success, so an unchanged resource is success without a new file.
			LanguageResourceFailureReason fr = LanguageResourceFailureReason.findValue(conn.getStatusLine().getStatusCode());
			if ((fr == LanguageResourceFailureReason.NONE) || (fr == LanguageResourceFailureReason.NOT_MODIFIED)) {
				clrrw.setOperationResult(true);
			}

			clrrw.setFailureReason(fr);
			client.getConnectionManager().shutdown();

		} catch (Exception e) {
			// On an exception, lastError is set, but the partly filled wrapper is still returned
			// rather than null, and a success never clears lastError here.
			lastError = new BCmsError(e.getMessage());
		}// try
		return clrrw;

	}// end of method

}// end of class
