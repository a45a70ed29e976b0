/*
 * Wraps the remote CMS distribution and token services behind one shared client instance. login
 * creates the Hessian proxies and builds a MobileDeviceRequestParams from telephony and build
 * data, and every later call sends that same object. getTokenResult sets state, which picks the
 * identifier that buildGet digests with the token into the request's ct value. Each remote call
 * follows one pattern: send, retry once with the returned token on AUTHORIZATION_REQUIRED, log,
 * turn any failure reason into an SdkException, rebuild the token, and clear lastError. Failures
 * are stored in lastError for getCmsError and reported as a null result. login must run first;
 * without it the proxies are null and each call only logs and returns null.
 */
package com.oblezo.ws.cms;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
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
import com.oblezo.ws.hostlynx.services.distribution.client.v4.ApplicationUsersQueryRequest;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.ApplicationUsersQueryResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.CombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.DistributionHessianClientService;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.KeepAliveResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.MobileDeviceInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.MobileDeviceRequestParams;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.MobileDeviceRequestParamsWithUiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.SmsResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.UiInfo;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.token.DistributionHessianClientTokenService;
import com.oblezo.ws.hostlynx.services.distribution.client.v4.token.base.BTokenResultWrapper;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * WsManager performs the web service calls to the CMS distribution
 * and token services. It is implemented as a Singleton.
 */
public final class WsManager extends BaseCmsService implements
		FailureHandler {
	private static DistributionHessianClientService distributionService; // Remote interface for the distribution service
	private static DistributionHessianClientTokenService tokenService; // Remote interface for the service that retrieves AccessTokens.
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static ServiceClient instance = new WsManager();					  // The single, static instance of this class.
	/**
	 * Built by login and shared by every call; buildGet rewrites its token fields in place, so
	 * each call sends whatever token the previous one left. Null until login runs.
	 */
	private MobileDeviceRequestParams requestParams;
	/**
	 * Starts as a placeholder error, so getCmsError reports an error before any call has
	 * succeeded; each success sets it to null and each caught failure replaces it.
	 */
	private BCmsError lastError = new BCmsError("?", null);

	/**
	 * Private Constructor - A Singleton
	 */
	private WsManager() {
	}

	/**
	 * The central client login API method provided by the CMS
	 * distribution service.
	 * 
	 * Sends the device request parameters together with the given UI info.
	 * If the server requires authorization, the client token is recomputed
	 * and the call is made once more. The keep alive interval is taken
	 * from the result.
	 * 
	 * @return A CombinedLoginResultWrapper object containing any important 
	 * 		   info returned by the CMS for the current session, or null on failure.
	 */
	private CombinedLoginResultWrapper performCombinedLogin(final BUiInfo bui) {
		
		AppLogger.debug("CMS","--->>> Performing combinedLogin() CMS API with uiInfo requests");

		CombinedLoginResultWrapper returnValue = null;

		// Without a proxy this logs and returns null, and lastError keeps its previous value.
		if (distributionService == null) {

			AppLogger.error(
					"CMS",
					"ws.cmsservice.error -- The distribution service proxy was not initialized");
		} else {
			// Declared outside the try so the catch blocks can record the last reason read, which
			// is still null if the failure came before any reply.
			OperationFailureReasons failureReason = null;
			String accessToken = null;
			try {
				// The first client token digest is built as every later one is.
				buildGet(requestParams.getAt());
				// Only an UndeclaredThrowableException here is logged and skipped; the login then
				// goes out with whatever bui already holds.
				try {
					// Java reports Hebrew with the legacy code iw; it is sent as he
					String language = Resources.getSystem().getConfiguration().locale.getLanguage();

					if (language.equalsIgnoreCase("iw")) {
						language = "he";
					}

					bui.setL(language);

					// Add content page data

					List<ContentPageDescription> contentPageList = new ArrayList<ContentPageDescription>();
					// Both content pages are sent with version -1L. The list is set on bui once
					// and is reused for the retry.
					ContentPageDescription helpPage = new ContentPageDescription();
					helpPage.setType(DistributionEnums.ContentPageType.HELP);
					helpPage.setVersion(-1L);
					contentPageList.add(helpPage);

					ContentPageDescription aboutPage = new ContentPageDescription();
					aboutPage.setType(DistributionEnums.ContentPageType.ABOUT);
					aboutPage.setVersion(-1L);
					contentPageList.add(aboutPage);

					bui.setCp(contentPageList);

				} catch (UndeclaredThrowableException e) {
					AppLogger.warningWithThrowable("CMS","Error in combinedLogin (uiInfo)",e);
				}

				// If the server requires authorization, the login is retried
				// once with a recomputed client token

				// first combinedLogin
				logRequestParams();
				
				// The token is set on the wrapper as well, read from requestParams after buildGet
				// has stored it there.
				MobileDeviceRequestParamsWithUiInfo mdrpui = new MobileDeviceRequestParamsWithUiInfo();
				mdrpui.setMdrp(requestParams);
				mdrpui.setUi(bui);
				mdrpui.setAt(requestParams.getAt());
				
				AppLogger.debug("CMS","Calling Distribution Service combinedLoginWithUiInfo now (1)");
				// On an AUTHORIZATION_REQUIRED reply, buildGet stores the returned token and the
				// wrapper is rebuilt, so the second call carries the new token and client token
				// digest.
				CombinedLoginResultWrapper clrw = distributionService.combinedLoginWithUiInfo(mdrpui);
				
				// A null first reply ends the call here with its own lastError; no failure reason
				// is known yet.
				if (clrw == null) {
					AppLogger.error("CMS",
							"CMS error in combinedLogin");
					lastError = new BCmsError("CMS combinedLogin returned null");
					return null;
				}
				AppLogger.debug("CMS","Got the clrw. Proceeding (1)");
				// The token from the first reply is kept even when a retry happens; it is the one
				// rebuilt after success at the end.
				accessToken = clrw.getAt();
				failureReason = clrw.getFr();
				if (failureReason == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
					buildGet(accessToken);

					mdrpui = new MobileDeviceRequestParamsWithUiInfo();
					mdrpui.setMdrp(requestParams);
					mdrpui.setUi(bui);
					mdrpui.setAt(requestParams.getAt());
					
					AppLogger.debug("CMS","Calling Distribution Service combinedLoginWithUiInfo now (2)");
					clrw = distributionService.combinedLoginWithUiInfo(mdrpui);
				}
				AppLogger.debug("CMS","Got the clrw. Proceeding (2)");
				// Read again because clrw may now be the retry's reply. A second
				// AUTHORIZATION_REQUIRED is not retried and throws in throwOnFailure.
				failureReason = clrw.getFr();
				log(clrw);
				throwOnFailure(failureReason);
				
				// Reached only on success, so a failed login leaves maxRetries unchanged.
				if (clrw.isEka())
					maxRetries = clrw.getKasi();
				else
					maxRetries = -1;

				// If the first reply's token is null, buildGet stores null but leaves ct
				// unchanged. It can also throw when the chosen identifier is null, which lands in
				// the catch below.
				buildGet(accessToken);

				returnValue = clrw;
				
				// A null lastError is how getCmsError reports that the last call succeeded.
				lastError = null;
			} catch (UndeclaredThrowableException e) {

				// A dynamic proxy wraps checked exceptions the interface does not declare in
				// UndeclaredThrowableException; only the cause's class name is logged. An
				// SdkException from throwOnFailure lands in the Exception handler instead.
				final Throwable cause = e.getUndeclaredThrowable();
				AppLogger.error("CMS", cause.getClass().getName());
				returnValue = null;
				lastError = new BCmsError(e.getMessage(), failureReason);
			} catch (Exception e) {
				AppLogger.warningWithThrowable("CMS",
						"Error in combinedLogin", e);
				returnValue = null;
				lastError = new BCmsError(e.getMessage(), failureReason);
			}
		}
		return returnValue;
	}

	/**
	 * Check the result of an API invocation: the failure reason
	 * and throw an exception accordingly. 
	 * @param failureReason the failure reason reported by the server; null and NONE are not failures
	 * @throws SdkException
	 */
	private static void throwOnFailure(OperationFailureReasons failureReason) throws SdkException{
		String msgCode;
		if (failureReason != null) {
			// Each listed reason maps to its own message key, for example USER_IS_LOCKED to
			// ws.login.failure.userIsLocked. AUTHORIZATION_REQUIRED also throws here, which is why
			// callers retry it before calling this.
			switch (failureReason) {
			case ACCESS_DENIED :
				msgCode = "ws.login.failure.accessDenied";
				break;
			case AUTHORIZATION_REQUIRED :
				msgCode = "ws.login.failure.authorizationRequired";
				break ;
			case BILLING_REJECT :
				msgCode = "ws.login.failure.billingReject";
				break;
			case GEOLOCATION_IS_NOT_ALLOWED :
				msgCode = "ws.login.failure.geoLocationIsNotAllowed";
				break;
			case INTERNAL_SERVER_ERROR :
				msgCode = "ws.login.failure.internalServerError";
				break;
			case LOGIN_REQUIRED :
				msgCode = "ws.login.failure.loginRequired";
				break;
			case NONE :
				return;
			case NOT_IMPLEMENTED :
				msgCode = "ws.login.failure.notImplemented";
				break;
			case SMSC_REJECT :
				msgCode = "ws.login.failure.smscReject";
				break;
			case TEMPORARILY_NOT_AVAILABLE :
				msgCode = "ws.login.failure.temporarilyNotAvailable";
				break;
			case USER_DOES_NOT_EXIST :
				msgCode = "ws.login.failure.userDoesNotExist";
				break;
			case USER_HAS_EXPIRED :
				msgCode = "ws.login.failure.userHasExpired";
				break;
			case USER_IS_LOCKED :
				msgCode = "ws.login.failure.userIsLocked";
				break;
			case WRONG_AUTHORIZATION_TOKEN :
				msgCode = "ws.login.failure.wrongAuthorizationToken";
				break;
			case WRONG_DEVICE :
				msgCode = "ws.login.failure.wrongDevice";
				break;
			case WRONG_VERSION:
				msgCode = "ws.login.failure.wrongVersion";
				break;
			case PLATFORM_NOT_ALLOWED:
				msgCode = "ws.login.failure.platformNotAllowed";
				break;
			case MOBILE_OPERATOR_IS_NOT_ALLOWED:
				msgCode = "ws.login.failure.mobileOperatorIsNotAllowed";
				break;
			case TOO_MANY_ONLINE_IDENTIFIERS:
				msgCode = "ws.login.failure.tooManyOnlineIdentifiers";
				break;
			// Any other value of the enum gets the generic key.
			default :
				msgCode = "ws.login.failure.default";
			}
			
			// Reached for every non-null reason except NONE.
			throw new SdkException(msgCode);
		}
	}

	/**
	 * The central user application query API method provided by the CMS
	 * distribution service.
	 * 
	 * @param userID the user to query
	 * @param applicationList the applications to query for that user
	 * @return An ApplicationUsersQueryResultWrapper object containing any important 
	 * 		   info returned by the CMS for the current session, or null on failure.
	 */
	private ApplicationUsersQueryResultWrapper performQueryApplicationUsers(
			String userID, List applicationList) {
		
		AppLogger.debug("CMS","--->>> Performing queryApplicationUsers() CMS API");
		
		// Always false here, so every query is sent with sendMultiCheck off.
		boolean sendMultiCheck = false;
		ApplicationUsersQueryResultWrapper returnValue = null;

		// Without the proxy this logs and returns null, leaving lastError unchanged.
		if (distributionService == null) {

			AppLogger.error("CMS", "ws.cmsservice.error -- The distribution service proxy was not initialized");
			
		} else {
			OperationFailureReasons failureReason = null;
			String accessToken = null;
			try {
				logRequestParams();
				// Built once and reused for the retry, so both sends ask about the same user and
				// application list.
				final ApplicationUsersQueryRequest requestWrapper = new ApplicationUsersQueryRequest(
						userID, applicationList);
								
				ApplicationUsersQueryResultWrapper queryResult = 
					distributionService.queryApplicationUsers(requestParams,
					requestWrapper, sendMultiCheck);
				
				// A null reply throws here and is handled by the generic catch, with failureReason
				// still null.
				failureReason = queryResult.getFailureReason();
				accessToken = queryResult.getAuthorizationToken(); 
				// Unlike the combined login, the retry passes requestParams directly, so
				// buildGet's new token reaches it with no wrapper to rebuild.
				if (failureReason == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
					buildGet(accessToken);
					logRequestParams();
					queryResult = distributionService.queryApplicationUsers(requestParams,
							requestWrapper, sendMultiCheck);
					failureReason = queryResult.getFailureReason();
				}
				log(queryResult);
				throwOnFailure(failureReason);
				
				// Runs only after throwOnFailure has passed; the token kept is the first reply's.
				buildGet(accessToken);

				returnValue = queryResult;
				
				lastError = null;
			}
			catch (Exception e) {
				AppLogger.warningWithThrowable("CMS", "Error in queryApplicationUsers", e);
				returnValue = null;
				lastError = new BCmsError(e.getMessage(), failureReason);
			} 
		}
		return returnValue;
	}
	
	/**
	 * Perform a Send SMS request to the distribution CMS. 
	 * @param destinationNo the number the SMS is sent to
	 * @param messageText the text of the SMS
	 * @return an SmsResultWrapper object containing the success status and
	 * 		other info returned by the CMS server, or null on failure.
	 */
	private SmsResultWrapper performSendSms(String destinationNo, String messageText){

		AppLogger.debug("CMS",
		"--->>> Performing sendSms() CMS API");
		
		SmsResultWrapper returnValue = null;

		if (distributionService == null) {

			AppLogger.error("CMS", "ws.cmsservice.error -- The distribution service proxy was not initialized");
		} else {
			OperationFailureReasons failureReason = null;
			String accessToken = null;
			try
			{
				logRequestParams();
				// Follows the same send, retry once, check and rebuild pattern as the query;
				// destinationNo and messageText go unchanged to both sends.
				SmsResultWrapper res = 
					distributionService.sendSms(requestParams, destinationNo,
						messageText);
				failureReason = res.getFr();
				accessToken = res.getAt(); 
				if (failureReason == OperationFailureReasons.AUTHORIZATION_REQUIRED)
				{
					buildGet(accessToken);
					logRequestParams();
					res = distributionService.sendSms(requestParams,
							destinationNo, messageText);
					failureReason = res.getFr();
				}
				// Logs the final reply, which is the retry's reply when a retry was made.
				log(res);
				throwOnFailure(failureReason);
				
				buildGet(accessToken);
				
				returnValue = res;
				
				lastError = null;
			}
			catch (Exception e)
			{
				AppLogger.warningWithThrowable("CMS", "Error in sendSms", e);
				returnValue = null;
				// failureReason is that of the last reply read, or null if the first send itself
				// threw.
				lastError = new BCmsError(e.getMessage(), failureReason);
			}
		}
		return returnValue;
	}

	/**
	 * Stores the access token and recomputes the client token (ct) from it
	 * and the identifier selected by the authorization field.
	 * 
	 * @param token Specifies the access token. If this is null, the client
	 *  token is left unchanged.
	 * @throws SdkException If the selected identifier is null and the
	 *  authorization field is not the unique user identifier.
	 */
	private void buildGet(String token) throws SdkException {
		
		// The token is stored even when null, so later calls then send none. ct is replaced only
		// when both the token and the identifier are non-null.
		requestParams.setAt(token);
		String paramForDigest;
		
		// state picks the identifier, and status records which one was used. For example, state 1
		// with an empty IMSI digests getUid() but still sets status to 1.
		switch (state)  {

		case 0:
			paramForDigest = requestParams.getUid();
			status = 0;
			AppLogger.debug("CMS",
					"Client token calculated using Unique User Identifier \""
							+ paramForDigest + "\"");
			break;
		case 2:
			// Needs getMdi() to have been set, which login does. When login found no IMEI it
			// stored an empty string, which passes the null check below.
			paramForDigest = requestParams.getMdi().getImei();
			AppLogger.debug("CMS",
				"Client token calculated using IMEI \""
					+ paramForDigest + "\"");
			status = 2;
			break;
		case 1:
			paramForDigest = requestParams.getMdi().getImsi();
			// If the IMSI is null or empty, the unique identifier is used in its place, so state 1
			// never throws for a missing IMSI.
			if (paramForDigest != null && paramForDigest.length() > 0)
				AppLogger.debug("CMS", "Client token calculated using IMSI \""
					+ paramForDigest + "\"");
			else {
				paramForDigest = requestParams.getUid();
				AppLogger.debug("CMS", "IMSI is null! Client token calculated using Unique User Identifier \""
						+ paramForDigest + "\"");
			}
			status = 1;
			break;
		case 3:
			paramForDigest = requestParams.getMdi().getOi();
			AppLogger.debug("CMS", "Client token calculated using OS Identifier \""
					+ paramForDigest + "\"");
			status = 3;
			break;
		// Any state outside 0 to 3 is logged and handled like state 0, with status 0.
		default:
			AppLogger.error("CMS", "Invalid Authorization Field value "
					+ state + ". Using unique identifier.");
			paramForDigest = requestParams.getUid();
			AppLogger.debug("CMS",
					"Client token calculated using Unique User Identifier \""
							+ paramForDigest + "\"");
			status = 0;
			break;
		}


		// State 0 never throws here, even with a null uid. Any other state throws when its
		// identifier is null, including the uid used as a fallback.
		if ((paramForDigest == null) && (state != 0)){
			throw new SdkException("The value of the parameter to be used for Authorization is null" +
					" and the authorization field type is " + state);
		}
		else if ((token != null) && (paramForDigest != null)) {
			// For example, in state 2 the token is digested with the IMEI taken from getMdi(), and
			// the result replaces ct on the shared requestParams.
			final String clientTokenDigest = AuthDigestUtils.computeAuthDigest(
					token, paramForDigest);
			requestParams.setCt(clientTokenDigest);
		}
	}

	/**
	 * Returns the single instance of this class.
	 */
	public static ServiceClient getInstance() {
		return instance;
	}

	/**
	 * Does nothing until login has built requestParams.
	 */
	private void logRequestParams() {
		if (requestParams != null) {
			AppLogger.debug("CMS", requestParams.toString());
		}
	}
	
	/**
	 * Perform a keep alive operation against the CMS server.
	 * 
	 * @return A KeepAliveResultWrapper object containing any important 
	 * 		   info returned by the CMS for the current session, or null on failure.
	 */
	private KeepAliveResultWrapper performKeepAlive(){

		AppLogger.debug("CMS", "--->>> Performing keepAlive() CMS API");
		
		KeepAliveResultWrapper returnValue = null;

		if (distributionService == null) {

			AppLogger.error("CMS", "ws.cmsservice.error -- The distribution service proxy was not initialized");
		} 
		else
		{
			OperationFailureReasons failureReason = null;
			String accessToken = null;
			try
			{
				// Sends the shared requestParams, so it carries whatever token and ct the previous
				// call left there.
				KeepAliveResultWrapper res = distributionService.keepAlive(requestParams);
				failureReason = res.getFr();
				accessToken = res.getAt(); 
				if (failureReason == OperationFailureReasons.AUTHORIZATION_REQUIRED)
				{
					buildGet(accessToken);
					res = distributionService.keepAlive(requestParams);
					failureReason = res.getFr();
				}
			
				log(res);
				throwOnFailure(failureReason);
				// Reached only when no failure was thrown; it rebuilds ct with the first reply's
				// token.
				buildGet(accessToken);

				returnValue = res;
			
				lastError = null;
			}
			catch (Exception e)
			{
				AppLogger.warningWithThrowable("CMS", "Error in keepAlive", e);
				returnValue = null;
				lastError = new BCmsError(e.getMessage(), failureReason);
			}
		}
		return returnValue;
	}

	/**
	 * The public entry points only delegate to the private perform methods; the v4 wrappers they
	 * return serve as the B-prefixed result types.
	 */
	@Override
	public final BApplicationUsersQueryResultWrapper queryApplicationUsers2(
			final String userID, final List applicationList) {
		
		return performQueryApplicationUsers(userID, applicationList);
	}

	@Override
	public final BSmsResultWrapper sendSms3(final String phoneNumber,
			final String smsText) {

		return performSendSms(phoneNumber, smsText);
	}

	/**
	 * The base class logs out first. The user id is then written into requestParams, so later
	 * state 0 digests use it. Before login, requestParams is null and only the base logout runs.
	 */
	@Override
	public final void logout2(final String userid) {
		
		super.logout2(userid);
		if (requestParams != null) {
			requestParams.setUid(userid);
		}
	}

	/**
	 * Order matters: the proxies are created first, then device info is read, then a new
	 * requestParams replaces any earlier one.
	 */
	@Override
	public final void login(final String distributionURL,
			final String wsURL, final Context context, final String vbr) {
		checkExpiry();

		this.context2 = context;

		hessianFactory = new HessianProxyFactory();
		hessianFactory.setDebug(true);
		setTrustedIssuers(null);			

		try {
			String url = distributionURL + "/DistributionHessianClientServiceV4";
			AppLogger.info("CMS",
					"Creating Hessian distribution service proxy Vs. URL " + url);
			// Each proxy uses the context's class loader. The service path is appended to its base
			// URL, for example distributionURL followed by /DistributionHessianClientServiceV4.
			distributionService = (DistributionHessianClientService) hessianFactory
					.create(DistributionHessianClientService.class, url, context
							.getClassLoader());

			url = wsURL + "/DistributionHessianClientTokenServiceV4";
			AppLogger.info("CMS",
					"Creating Hessian token service proxy Vs. URL " + url);

			tokenService = (DistributionHessianClientTokenService) hessianFactory
					.create(DistributionHessianClientTokenService.class, url,
							context.getClassLoader());
		}
		catch (MalformedURLException e) {
			// On failure only the distribution proxy is cleared; tokenService keeps whatever it
			// held, and login still goes on to build the device info.
			AppLogger.warningWithThrowable("CMS", "Wrong distribution server address", e);
			lastError = new BCmsError("Wrong distribution server address");
			distributionService = null;
		}
		catch (Exception e) {
			AppLogger.warningWithThrowable("CMS", "Can't open access to CMS url", e);
			lastError = new BCmsError("Can't open access to CMS url");
			distributionService = null;
		}

		final MobileDeviceInfo mdi = new MobileDeviceInfo();

		mdi.setVmj(getPrimarySetting());
		mdi.setVmn(getSecondarySetting());
		mdi.setVpt(getTertiarySetting());

		mdi.setVbr(vbr);
		mdi.setPi("Android");

		String temp;

		// mgr is used again after this try for the network operator. Missing telephony values are
		// stored as empty strings rather than null.
		TelephonyManager mgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		
		try {
			temp = mgr.getSubscriberId();	// IMSI

			if(temp == null)
				mdi.setImsi("");
			else
				mdi.setImsi(temp);
			
			AppLogger.debug("CMS","Current IMSI " + temp);
			
			temp = mgr.getDeviceId();

			if (temp == null) {
				AppLogger.warning("CMS", "No IMEI could be read from the device. Forcing login method to UUID.");
				// errorCode 0 later overrides the server's value of state in getTokenResult, so
				// the client token is built from the unique identifier.
				errorCode = 0;
				mdi.setImei("");
				mdi.setUuid("");
			}
			else {
				mdi.setImei(temp);
				mdi.setUuid(temp);
			}
			
			AppLogger.debug("CMS","Current IMEI " + temp);
			
			temp = mgr.getLine1Number();

			if (temp != null)
				mdi.setMsisdn(temp);
			else
				mdi.setMsisdn("");
			
			AppLogger.debug("CMS","Current MSISDN " + temp);
		}
		catch (Exception e) {
			// Any telephony exception forces state 0 in the same way. IMSI and IMEI are blanked,
			// and values set before the failure are kept.
			AppLogger.warning("CMS", "Oops IMSI/IMEI/MSISDN. Forcing login method to UUID.");
			errorCode  = 0;
			mdi.setImsi("");
			mdi.setImei("");
		}

		mdi.setDi(Build.DEVICE);
		mdi.setOi(Build.VERSION.SDK);
		
		requestParams = new MobileDeviceRequestParams(version);
		
		// The operator string is split after its first three characters, so "310260" gives mcc
		// "310" and mnc "260". A string shorter than three characters throws in substring, and
		// both fields fall back to "0".
		String networkOperator = mgr.getNetworkOperator();
		if (networkOperator != null) {
			try {
				requestParams.setMcc(networkOperator.substring(0, 3));
				requestParams.setMnc(networkOperator.substring(3));
			}
			catch (Exception e)
			{
				AppLogger.error("CMS", "Error getting network operator: " + networkOperator);
				requestParams.setMcc("0");
				requestParams.setMnc("0");
			}
		}
		else {
			requestParams.setMcc("0");
			requestParams.setMnc("0");
		}
		requestParams.setGpsn(0f);
		requestParams.setGpst(0f);
		requestParams.setMdi(mdi);

		
		AppLogger.info("CMS", "WS Manager was initialized OK: " + requestParams.toString());
	}

	/**
	 * Builds no proxies and no requestParams, so calls made after only this method return null.
	 */
	@Override
	public final void loginWithApplications(final String distributionURL,
			final String wsURL, final Context context, final String vbr,
			final List supportedApplications, final boolean addApplication) {
		// No-op in this implementation
	}

	@Override
	public final BCmsError getCmsError() {
		// Null after the last call succeeded; otherwise the error recorded by the most recent
		// failure, or the initial placeholder.
		return lastError;
	}

	@Override
	public final BTokenResultWrapper getTokenResult() {

		AppLogger.debug("CMS", "--->>> Performing getToken() CMS API");
		
		BTokenResultWrapper returnValue = null;

		if (tokenService == null) {

			AppLogger.error("CMS", "ws.cmsservice.error -- The token service proxy was not initialized");
		}
		else {
			BTokenResultWrapper res = null;
			
			try {
				// Any exception from the proxy is logged and treated below as a missing reply.
				res = tokenService.getToken();
			}
			catch (Exception e) {
				AppLogger.warningWithThrowable("CMS", "Oops", e);
				res = null;
			}
			
			// A missing reply is only logged; lastError keeps its previous value and null is
			// returned.
			if (res == null) {
				AppLogger.error("CMS", "Could not perform getToken. Maybe there's no network connection?");
			}
			else {
				OperationFailureReasons failureReason = res.getFr();
				String accessToken = null;
				try {
					accessToken = res.getAt();
					// state is set before any failure check, so even a failed reply changes which
					// identifier buildGet uses for later calls.
					state = res.getAf();
					if (errorCode != -1)
						state = errorCode;	// A forced login method overrides the server's value
					
					AppLogger.error("CMS", "this.af = " + state);
					
					// The retry keeps the state taken from the first reply; the second reply's
					// value of state is not read.
					if (failureReason == OperationFailureReasons.AUTHORIZATION_REQUIRED) {
						AppLogger.warning("CMS", "Got AUTHORIZATION_REQUIRED on getToken. This should not happen!");
						buildGet(accessToken);
						res = tokenService.getToken();
						if (res == null) {
							AppLogger.error("CMS", "Could not perform getToken (2). Maybe there's no network connection?");
							lastError = new BCmsError("Could not perform getToken", failureReason);
							// returnValue is still null here; lastError records the first reply's
							// failure reason.
							return returnValue;
						}
						failureReason = res.getFr();
					}
					log(res);
					throwOnFailure(failureReason);
					// Rebuilds ct from the first reply's token and the identifier chosen by state,
					// so later calls send it.
					buildGet(accessToken);

					returnValue = res;
					
					lastError = null;
				}
				catch (UndeclaredThrowableException e) {
					final Throwable cause = e.getUndeclaredThrowable();
					AppLogger.error("CMS", cause.getClass().getName());
					returnValue = null;
					lastError = new BCmsError(e.getMessage(), failureReason);
				}
				catch (Exception e) {
					AppLogger.warningWithThrowable("CMS", "Error in getToken", e);
					returnValue = null;
					lastError = new BCmsError(e.getMessage(), failureReason);
				}
			}
		}
		return returnValue;
	}

	@Override
	public final BCombinedLoginResultWrapper getCombinedLoginResult() {

		// Each combined login starts from a new UiInfo, which performCombinedLogin fills with the
		// language and the content page list.
		BUiInfo bui = new UiInfo();
		return performCombinedLogin(bui);
	}

	@Override
	public final BKeepAliveResultWrapper getKeepAliveResult() {

		// Returns null on failure; unless the proxy was missing, getCmsError then holds the
		// reason.
		return performKeepAlive();
	}
}
