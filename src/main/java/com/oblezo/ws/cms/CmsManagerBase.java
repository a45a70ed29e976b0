/*
 * Wraps two Hessian service proxies for Android: a distribution service and a token service.
 * loginWithApplications creates both proxies and builds the MobileDeviceRequestParams that every
 * later call sends. getTokenResult must run next, because it sets state, which buildGet uses to
 * pick the identifier digested into the client token. Each remote call (token, combined login,
 * user query, SMS, keep-alive) follows one pattern: send requestParams, retry once after
 * recomputing the token if the server answers AUTHORIZATION_REQUIRED, turn failure reasons into
 * SdkException message keys, then recompute the token for the next call. Failures leave a null
 * result and a recorded lastError rather than propagating.
 */
package com.oblezo.ws.cms;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.caucho.hessian.client.HessianProxyFactory;
import com.oblezo.log.AppLogger;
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
import com.oblezo.ws.hostlynx.services.distribution.client.v5.ApplicationUsersQueryRequest;
import com.oblezo.ws.hostlynx.services.distribution.client.v5.ApplicationUsersQueryResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v5.CombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v5.DistributionHessianClientService;
import com.oblezo.ws.hostlynx.services.distribution.client.v5.KeepAliveResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v5.MobileDeviceInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v5.MobileDeviceRequestParams;
import com.oblezo.ws.hostlynx.services.distribution.client.v5.MobileDeviceRequestParamsWithUiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v5.SmsResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v5.UiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v5.token.DistributionHessianClientTokenService;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that provides methods to allow Cms Api access.
 */
public abstract class CmsManagerBase extends BaseCmsService implements ServiceClient {


    /**
     * lastError starts as a placeholder with a null reason, so getCmsError reports an error until
     * some call succeeds and clears it.
     */
    public CmsManagerBase() {
	lastError = new BCmsError("?", null);
    }
    /**
     * Static, so both proxies are shared by every instance and replaced by each login; the do
     * methods check distributionService for null, which is how a failed proxy creation is seen
     * later.
     */
    protected static DistributionHessianClientService distributionService;
    protected static DistributionHessianClientTokenService tokenService;

    /**
     * Created in loginWithApplications; buildGet later changes its at and ct in place, so each
     * request carries the token taken from the previous response.
     */
    protected MobileDeviceRequestParams requestParams;

    /**
     * Null after the last call succeeded; otherwise holds the message and the failure reason seen,
     * if any.
     */
    protected BCmsError lastError;

    /**
     * Null and NONE return quietly; every other reason throws SdkException carrying a message key,
     * and values without a case get the default key. For example, USER_IS_LOCKED throws with
     * "ws.login.failure.userIsLocked"; the caller's generic catch then stores that key with the
     * reason in lastError and returns null.
     */
    private static void checkFailureReasons(OperationFailureReasons fr) throws SdkException {
	if (fr != null) {
	    String msg = "";
	    switch (fr) {
		case WRONG_DEVICE:
		    msg = "ws.login.failure.wrongDevice";
		    break;
		case WRONG_VERSION:
		    msg = "ws.login.failure.wrongVersion";
		    break;
		case WRONG_AUTHORIZATION_TOKEN:
		    msg = "ws.login.failure.wrongAuthorizationToken";
		    break;
		case USER_DOES_NOT_EXIST:
		    msg = "ws.login.failure.userDoesNotExist";
		    break;
		case USER_HAS_EXPIRED:
		    msg = "ws.login.failure.userHasExpired";
		    break;
		case USER_IS_LOCKED:
		    msg = "ws.login.failure.userIsLocked";
		    break;
		case GEOLOCATION_IS_NOT_ALLOWED:
		    msg = "ws.login.failure.geoLocationIsNotAllowed";
		    break;
		case INTERNAL_SERVER_ERROR:
		    msg = "ws.login.failure.internalServerError";
		    break;
		case ACCESS_DENIED:
		    msg = "ws.login.failure.accessDenied";
		    break;
		case LOGIN_REQUIRED:
		    msg = "ws.login.failure.loginRequired";
		    break;
		case AUTHORIZATION_REQUIRED:
		    msg = "ws.login.failure.authorizationRequired";
		    break;
		case NOT_IMPLEMENTED:
		    msg = "ws.login.failure.notImplemented";
		    break;
		case BILLING_REJECT:
		    msg = "ws.login.failure.billingReject";
		    break;
		case TEMPORARILY_NOT_AVAILABLE:
		    msg = "ws.login.failure.temporarilyNotAvailable";
		    break;
		case SMSC_REJECT:
		    msg = "ws.login.failure.smscReject";
		    break;
		case PLATFORM_NOT_ALLOWED:
		    msg = "ws.login.failure.platformNotAllowed";
		    break;
                case MOBILE_OPERATOR_IS_NOT_ALLOWED:
                    msg = "ws.login.failure.mobileOperatorIsNotAllowed";
                    break;
                case TOO_MANY_ONLINE_IDENTIFIERS:
                    msg = "ws.login.failure.tooManyOnlineIdentifiers";
                    break;
                case NONE:
                    return;
                default:
		    msg = "ws.login.failure.default";
	    }
	    throw new SdkException(msg);
	}
    }

    /**
     * Performs the combined login, sending the given UI info along.
     *
     * @param uiInfo the UI info to send
     */
    private BCombinedLoginResultWrapper doCombinedLogin(BUiInfo uiInfo) {
	// Builds the full login request from uiInfo, retries once on AUTHORIZATION_REQUIRED, and
	// stores the server's keep-alive setting in maxRetries.
	AppLogger.debug("CmsManagerBase", "--->>> Performing combinedLogin() CMS API with uiInfo requests");
	CombinedLoginResultWrapper clrw;
	// Declared outside the try so the catch blocks can record it; it stays null if the failure
	// happens before any response arrives.
	OperationFailureReasons fr = null;
	// Returns without touching lastError, so it keeps whatever the previous call left there.
	if (distributionService == null) {
	    AppLogger.error("CmsManagerBase", "ws.cmsservice.error -- The distribution service proxy was not initialized");
	    return null;
	} else {
	    try {
		// The first client token digest is built as every later one is.
		buildGet(requestParams.getAt());
	        try {
                // The language is fixed to "en" and both HELP and ABOUT pages are requested with
                // version -1; only an UndeclaredThrowableException here is caught and logged,
                // after which the login goes on.
                uiInfo.setL("en");
                List<ContentPageDescription> contentPages = new ArrayList<ContentPageDescription>();
                ContentPageDescription helpPageDescription = new ContentPageDescription();
                helpPageDescription.setType(DistributionEnums.ContentPageType.HELP);
                helpPageDescription.setVersion(-1L);
                contentPages.add(helpPageDescription);
                ContentPageDescription aboutPageDescription = new ContentPageDescription();
                aboutPageDescription.setType(DistributionEnums.ContentPageType.ABOUT);
                aboutPageDescription.setVersion(-1L);
                contentPages.add(aboutPageDescription);
                uiInfo.setCp(contentPages);
            } catch (UndeclaredThrowableException ute) {
                AppLogger.errorWithThrowable("CmsManagerBase", "Error in combinedLogin (uiInfo)", ute);
            } // end try/catch

	    logRequestParams();

                // The wrapper carries requestParams and also a separate copy of its current at
                // value, so the buildGet above must run before this point.
                MobileDeviceRequestParamsWithUiInfo mdriu = new MobileDeviceRequestParamsWithUiInfo();
                mdriu.setMdrp(requestParams);
                mdriu.setUi(uiInfo);
                mdriu.setAt(requestParams.getAt());

	    AppLogger.debug("CmsManagerBase", "Calling Distribution Service combinedLoginWithUiInfo now (1)");
                clrw = distributionService.combinedLoginWithUiInfo(mdriu);

	    // Only the first response is checked for null; this path leaves fr null in lastError.
	    if (clrw == null) {
		AppLogger.error("CmsManagerBase", "CMS error in combinedLogin");
		lastError = new BCmsError("CMS combinedLogin returned null");
		return null;
	    }

	    AppLogger.debug("CmsManagerBase", "Got the clrw. Proceeding (1)");
	    // This token from the first response is used both for the retry and for the final buildGet
	    // below.
	    String atp = clrw.getAt();
	    fr = clrw.getFr();

	    // A single retry: the client token is recomputed from the server's token and the same
	    // uiInfo is sent again.
	    if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
		buildGet(atp);
                    MobileDeviceRequestParamsWithUiInfo retryMdriu = new MobileDeviceRequestParamsWithUiInfo();
                    retryMdriu.setMdrp(requestParams);
                    retryMdriu.setUi(uiInfo);
                    retryMdriu.setAt(requestParams.getAt());

		AppLogger.debug("CmsManagerBase", "Calling Distribution Service combinedLoginWithUiInfo now (2)");
                    clrw = distributionService.combinedLoginWithUiInfo(retryMdriu);
	    }

	    AppLogger.debug("CmsManagerBase", "Got the clrw. Proceeding (2)");
	    fr = clrw.getFr();

	    log(clrw);

	    // Throws for any reason other than NONE, including AUTHORIZATION_REQUIRED when the retry
	    // still got it; the generic catch below turns that into lastError.
	    checkFailureReasons(fr);

	    // maxRetries takes getKasi() when isEka() is true and -1 otherwise.
	    if (clrw.isEka()) {
		int keepAliveSessionTimeoutInSeconds = clrw.getKasi();
		maxRetries = keepAliveSessionTimeoutInSeconds;
	    } else {
		maxRetries = -1;
	    }
	    // Prepares at and ct for whichever call comes next.
	    buildGet(atp);

                lastError = null;
                return clrw;
	} catch (UndeclaredThrowableException ute) {
		AppLogger.error("CmsManagerBase", ute.getUndeclaredThrowable().getClass().getName());
		lastError = new BCmsError(ute.getMessage(), fr);
		return null;
	    } catch (Exception e) {
		AppLogger.errorWithThrowable("CmsManagerBase", "Error in combinedLogin", e);
		lastError = new BCmsError(e.getMessage(), fr);
		return null;
	    }
	}
    }

    /**
     * Private method to query application users
     *
     * @param criteria
     * @param attributes
     */
    private ApplicationUsersQueryResultWrapper doQueryApplicationUsers(String criteria, List attributes) {
	AppLogger.debug("CmsManagerBase", "--->>> Performing queryApplicationUsers() CMS API");
	// Stays null when the proxy is missing, and lastError is then left unchanged.
	ApplicationUsersQueryResultWrapper aqrw = null;
	OperationFailureReasons fr = null;
	if (distributionService == null) {
	    AppLogger.error("CmsManagerBase", "ws.cmsservice.error -- The distribution service proxy was not initialized");
	} else {
	    try {
		logRequestParams();
		ApplicationUsersQueryRequest request = new ApplicationUsersQueryRequest(criteria, attributes);
		// Same pattern as the combined login: first attempt, one retry on AUTHORIZATION_REQUIRED,
		// then the failure check.
		aqrw = distributionService.queryApplicationUsers(requestParams, request, false);

		fr = aqrw.getFailureReason();
		String atp = aqrw.getAuthorizationToken();

		if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
		    // The retry reuses the same request object, changing only the token fields in
		    // requestParams.
		    buildGet(atp);

		    logRequestParams();
		    aqrw = distributionService.queryApplicationUsers(requestParams, request, false);

		    fr = aqrw.getFailureReason();
		}

		log(aqrw);

		checkFailureReasons(fr);

		// Recomputed from the first response's token, as in the combined login.
		buildGet(atp);

		lastError = null;

	    } catch (Exception e) {
		AppLogger.errorWithThrowable("CmsManagerBase", "Error in queryApplicationUsers", e);
		lastError = new BCmsError(e.getMessage(), fr);
		// Any failure, including a thrown failure reason, yields null, with the reason kept in
		// lastError.
		aqrw = null;
	    }
	}
	return aqrw;
    }

    /**
     * Private SMS method
     *
     * @param toMsisdn
     * @param text
     */
    private SmsResultWrapper doSendSms(String toMsisdn, String text) {
	AppLogger.debug("CmsManagerBase", "--->>> Performing sendSms() CMS API");
	// Mirrors the query flow, with the phone number and text passed unchanged to the service.
	SmsResultWrapper srw = null;
	OperationFailureReasons fr = null;
	if (distributionService == null) {
	    AppLogger.error("CmsManagerBase", "ws.cmsservice.error -- The distribution service proxy was not initialized");
	} else {
	    try {
		logRequestParams();
		srw = distributionService.sendSms(requestParams, toMsisdn, text);
		fr = srw.getFr();
		String atp = srw.getAt();

		if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
		    // One retry after recomputing the token; the same number and text are sent again.
		    buildGet(atp);

		    logRequestParams();
		    srw = distributionService.sendSms(requestParams, toMsisdn, text);
		    fr = srw.getFr();
		}

		log(srw);
		checkFailureReasons(fr);
		// The first response's token becomes the at for the next request.
		buildGet(atp);

		lastError = null;

	    } catch (Exception e) {
		AppLogger.errorWithThrowable("CmsManagerBase", "Error in sendSms", e);
		lastError = new BCmsError(e.getMessage(), fr);
		srw = null;
	    }
	}
	return srw;
    }

    /**
     * Stores authorizeField as at, then picks the identifier by state: 0 uses uid, 1 uses the IMSI
     * (falling back to uid if it is null or empty), 2 uses the IMEI, 3 uses the OS identifier, and
     * any other value logs an error and uses uid. status records which branch ran. For example,
     * state 1 with an empty IMSI digests the uid and sets status to 1.
     */
    private void buildGet(String authorizeField) throws SdkException {
	AppLogger.debug("CmsManagerBase", "calculateClientToken CmsManagerBase");
	requestParams.setAt(authorizeField);

	String identifierToUse;
	switch (state) {
	    case 0:
		identifierToUse = requestParams.getUid();
		status = 0;
		AppLogger.debug("CmsManagerBase", "Client token calculated using Unique User Identifier \"" + identifierToUse + "\"");
		break;
	    case 1:
		identifierToUse = requestParams.getMdi().getImsi();
		if (identifierToUse != null && identifierToUse.length() > 0) {
		    AppLogger.debug("CmsManagerBase", "Client token calculated using IMSI \"" + identifierToUse + "\"");
		} else {
		    identifierToUse = requestParams.getUid();
		    AppLogger.debug("CmsManagerBase", "IMSI is null! Client token calculated using Unique User Identifier \""
			    + identifierToUse + "\"");
		}
		status = 1;
		break;
	    case 2:
		identifierToUse = requestParams.getMdi().getImei();
		AppLogger.debug("CmsManagerBase", "Client token calculated using IMEI \"" + identifierToUse + "\"");
		status = 2;
		break;
	    case 3:
		identifierToUse = requestParams.getMdi().getOi();
		AppLogger.debug("CmsManagerBase", "Client token calculated using OS Identifier \"" + identifierToUse + "\"");
		status = 3;
		break;
	    default:
		// This should not happen
		AppLogger.error("CmsManagerBase", "Invalid Authorization Field value " + state + ". Using unique identifier.");
		identifierToUse = requestParams.getUid();
		AppLogger.debug("CmsManagerBase", "Client token calculated using Unique User Identifier \"" + identifierToUse + "\"");
		status = 0;
	}

	// A null identifier throws unless state is 0; in state 1 this also covers a null uid after the
	// IMSI fallback.
	if (identifierToUse == null && state != 0) {
	    throw new SdkException(
		    "The value of the parameter to be used for Authorization is null and the authorization field type is "
			    + state);
	}

	// If either value is null, ct is not recomputed and keeps the value from the previous call.
	if (authorizeField != null && identifierToUse != null) {
	    String ct = AuthDigestUtils.computeAuthDigest(authorizeField, identifierToUse);
	    requestParams.setCt(ct);
	}
    }

    private void logRequestParams() {
	if (requestParams != null) {
	    AppLogger.debug("CmsManagerBase", requestParams.toString());
	}
    }

    /**
     * Performs the keepAlive call.
     */
    private KeepAliveResultWrapper doKeepAlive() {
	// Unlike the other calls it does not log requestParams; otherwise it has the same retry, check
	// and token refresh steps.
	AppLogger.debug("CmsManagerBase", "--->>> Performing keepAlive() CMS API");
	KeepAliveResultWrapper karw = null;
	OperationFailureReasons fr = null;
	if (distributionService == null) {
	    AppLogger.error("CmsManagerBase", "ws.cmsservice.error -- The distribution service proxy was not initialized");
	} else {
	    try {
		karw = distributionService.keepAlive(requestParams);
		fr = karw.getFr();
		String atp = karw.getAt();

		if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
		    buildGet(atp);
		    // The retry sends the same requestParams after buildGet has updated at and ct.
		    karw = distributionService.keepAlive(requestParams);
		    fr = karw.getFr();
		}

		log(karw);
		checkFailureReasons(fr);
		// Keeps the token chain going, so a session can be sustained by repeated keep-alive calls.
		buildGet(atp);
		lastError = null;

	    } catch (Exception e) {
		AppLogger.errorWithThrowable("CmsManagerBase", "Error in keepAlive", e);
		lastError = new BCmsError(e.getMessage(), fr);
		karw = null;

	    }
        }
	return karw;
    }

    @Override
    public final BApplicationUsersQueryResultWrapper queryApplicationUsers2(String criteria, List attributes) {
	// Returns the v5 wrapper as its base type; null means failure, and getCmsError gives the
	// details.
	return doQueryApplicationUsers(criteria, attributes);
    }

    @Override
    public final BSmsResultWrapper sendSms3(String toPhoneNumber, String text) {
	return doSendSms(toPhoneNumber, text);
    }

    /**
     * Performs the logout and stores the given uid in the request parameters.
     *
     * @param logoutUid the current uid to set for performing logout
     */
    @Override
    public final void logout2(String logoutUid) {
	// The base class runs first; requestParams is null until a login has run, hence the check.
	super.logout2(logoutUid);
	if (requestParams != null) {
	    requestParams.setUid(logoutUid);
	}
    }

    /**
     * Login method signature with proxyUrl
     *
     * @param serverUrl the base URL of the distribution service
     * @param proxyUrl  the base URL of the token service
     * @param context the context used to call the CMS Manager
     * @param version
     */
    @Override
    public final void login(String serverUrl, String proxyUrl, Context context, String version) {
	// Delegates with no issuer list and the check flag false.
	loginWithApplications(serverUrl, proxyUrl, context, version, null, false);
    }

    /**
     * Performs a login to the server. First method to call.
     *
     * @param serverUrl        the base URL of the distribution service
     * @param proxyUrl         the base URL of the token service
     * @param context the context to get parameters
     * @param version          the version of the platform to report
     * @param validIssuers     the accepted SSL certificate issuers
     * @param checkAuthLabel   passed to the Hessian proxy factory's init
     */
    @Override
    public final void loginWithApplications(String serverUrl, String proxyUrl, Context context, String version, List validIssuers, boolean checkAuthLabel) {
	checkExpiry();

	// The context is kept in context2; everything below also reads the telephony data from it.
	context2 = context;

	// A new factory is built on each login, and the issuer list and check flag are applied before
	// the proxies are created.
	hessianFactory = new HessianProxyFactory();
	setTrustedIssuers(validIssuers);
	strictSsl = checkAuthLabel;
	hessianFactory.setDebug(true);
	try {
	    // The service path is appended directly after a slash, so a serverUrl that ends in a slash
	    // produces a double slash.
	    String combinedUrl = serverUrl + "/DistributionHessianClientServiceV5";

	    AppLogger.info("CmsManagerBase", "Creating Hessian distribution service proxy Vs. URL " + combinedUrl);

	    distributionService = (DistributionHessianClientService) hessianFactory.create(
		    DistributionHessianClientService.class, combinedUrl, context.getClassLoader());

	    combinedUrl = proxyUrl + "/DistributionHessianClientTokenServiceV5";

	    AppLogger.info("CmsManagerBase", "Creating Hessian token service proxy Vs. URL " + combinedUrl);

	    tokenService = (DistributionHessianClientTokenService) hessianFactory.create(
		    DistributionHessianClientTokenService.class, combinedUrl, context.getClassLoader());
	} catch (java.net.MalformedURLException e) {
	    AppLogger.errorWithThrowable("CmsManagerBase", "Wrong distribution server address", e);
	    lastError = new BCmsError("Wrong distribution server address");
	    distributionService = null;
	} catch (java.lang.Exception e) {
	    AppLogger.errorWithThrowable("CmsManagerBase", "Can't open access to CMS url", e);
	    lastError = new BCmsError("Can't open access to CMS url");
	    distributionService = null;
	}

	MobileDeviceInfo mdi = new MobileDeviceInfo();

	// Major version
	mdi.setVmj(getPrimarySetting());

	// Minor version
	mdi.setVmn(getSecondarySetting());

	// Patch number
	mdi.setVpt(getTertiarySetting());

	// Version
	mdi.setVbr(version);

	// Type of device
	mdi.setPi("Android");

        // The telephony reads below fill the identifiers that buildGet can digest later.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	try {
	    // A missing IMSI is stored as an empty string, which buildGet's state 1 treats like null
	    // and replaces with uid.
	    String value = tm.getSubscriberId();
	    if (value == null) {
		// Missing values are sent as empty strings rather than null.
		mdi.setImsi("");
	    } else {
		mdi.setImsi(value);
	    }
	    AppLogger.debug("CmsManagerBase", "Current IMSI " + value);

	    // A missing IMEI sets errorCode to 0; getTokenResult then uses that in place of the
	    // server's authorization field type, so every token is built from uid. Uuid takes the same
	    // value as the IMEI.
	    value = tm.getDeviceId();
	    if (value == null) {
		AppLogger.warn("CmsManagerBase", "No IMEI could be read from the device. Forcing login method " + "to UUID.");
		errorCode = 0;
		mdi.setImei("");
		mdi.setUuid("");
	    } else {
		mdi.setImei(value);
                    mdi.setUuid(value);
	    }
	    AppLogger.debug("CmsManagerBase", "Current IMEI " + value);

	    value = tm.getLine1Number();
	    if (value == null) {
		mdi.setMsisdn("");
	    } else {
		mdi.setMsisdn(value);
	    }
	    AppLogger.debug("CmsManagerBase", "Current MSISDN " + value);
	} catch (Exception e) {
	    AppLogger.warn("CmsManagerBase", "Oops IMSI/IMEI/MSISDN. Forcing login " + "method to UUID.");
	    errorCode = 0;

	    mdi.setImsi("");
	    mdi.setImei("");
	}

	// Device identifier
	mdi.setDi(android.os.Build.DEVICE);

	// OS identifier
	mdi.setOi(android.os.Build.VERSION.SDK);

	// Application version
	requestParams = new MobileDeviceRequestParams(this.version);

	// The operator code splits into a three-character MCC and the remaining MNC, for example
	// "21401" gives "214" and "01"; a string shorter than three characters throws, and both then
	// fall back to "0".
	String networkOperator = tm.getNetworkOperator();
	String mcc = "0";
	String mnc = "0";
	if (networkOperator != null) {
	    try {
		mcc = networkOperator.substring(0, 3);
		requestParams.setMcc(mcc);

		mnc = networkOperator.substring(3);
		requestParams.setMnc(mnc);
	    } catch (Exception e) {
		AppLogger.error("CmsManagerBase", "Error getting network operator: " + networkOperator);
		requestParams.setMcc("0");
		requestParams.setMnc("0");
	    }
	} else {
	    requestParams.setMcc("0");
	    requestParams.setMnc("0");
	}

	// GPS values are always sent as zero.
	requestParams.setGpsn(0.0f);
	requestParams.setGpst(0.0f);

	// The device info is attached last; requestParams is now complete, and getTokenResult should
	// be the next call.
	requestParams.setMdi(mdi);

	AppLogger.info("CmsManagerBase", "CMS Manager was initialized OK: " + requestParams.toString());
    }

    @Override
    public final BCmsError getCmsError() {
	// Reflects only the most recent call; some early returns leave it unchanged.
	return lastError;
    }

    /**
     * Gets the token from TokenService
     *
     * @return BTokenResultWrapper object with authentication token
     *         returned from Distribution server
     */
    @Override
    public final BTokenResultWrapper getTokenResult() {
	AppLogger.debug("CmsManagerBase", "--->>> Performing getToken() CMS API");
	// Unlike the other calls, a missing proxy, a thrown exception, or a null first response
	// returns null without updating lastError.
	BTokenResultWrapper trw = null;
	OperationFailureReasons fr = null;
	if (tokenService == null) {
	    AppLogger.error("CmsManagerBase", "ws.cmsservice.error -- The token service proxy was not initialized");
	} else {
	    try {
		trw = tokenService.getToken();
	    } catch (Exception e) {
		AppLogger.errorWithThrowable("CmsManagerBase", "Oops", e);
		trw = null;
	    }

	    if (trw == null) {
		AppLogger.error("CmsManagerBase", "Could not perform getToken. Maybe there's no network connection?");

		return trw;
	    } else {
		fr = trw.getFr();
		try {
		    String atp = trw.getAt();

		    // Authorization field type from the server, unless a forced one is set
		    state = trw.getAf();
		    if (errorCode != -1) {
			state = errorCode;
		    }

		    AppLogger.error("CmsManagerBase", "this.af = " + state);

		    // buildGet here already uses the state just set; the retry result is null-checked and
		    // recorded in lastError.
		    if (fr == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
			AppLogger.warn("CmsManagerBase", "Got AUTHORIZATION_REQUIRED on getToken. " + "This should not happen!");
			buildGet(atp);
			trw = tokenService.getToken();
			if (trw == null) {
			    AppLogger.error("CmsManagerBase", "Could not perform getToken (2). Maybe there's no "
				    + "network connection?");
			    lastError = new BCmsError("Could not perform getToken", fr);
			    return trw;
			}
			fr = trw.getFr();
		    }

		    log(trw);
		    checkFailureReasons(fr);
		    // With state and at now set, requestParams carries a valid client token for the
		    // combined login or the other calls.
		    buildGet(atp);

		    lastError = null;
		} catch (UndeclaredThrowableException ute) {
		    AppLogger.error("CmsManagerBase", ute.getUndeclaredThrowable().getClass().getName());
		    lastError = new BCmsError(ute.getMessage(), fr);
		    trw = null;
		} catch (Exception e) {
		    AppLogger.errorWithThrowable("CmsManagerBase", "Error in getToken", e);
		    lastError = new BCmsError(e.getMessage(), fr);
		    trw = null;
		}
	    }
	}
	return trw;
    }

    /**
     * Gets the combinedLogin login result from API v5.
     *
     * @return BCombinedLoginResultWrapper CombinedLoginResultWrapper object with
     *         login result returned from Distribution server
     */
    @Override
    public final BCombinedLoginResultWrapper getCombinedLoginResult() {
	// A fresh UiInfo per call; doCombinedLogin fills in the language and the content page list.
	return doCombinedLogin(new UiInfo());
    }

    /**
     * Gets the keep alive result
     *
     * @return BKeepAliveResultWrapper object with keepAlive result
     * returned from Distribution server
     */
    @Override
    public final BKeepAliveResultWrapper getKeepAliveResult() {
	// Returns null on failure, with lastError set unless the proxy was missing.
	return doKeepAlive();
    }

}
