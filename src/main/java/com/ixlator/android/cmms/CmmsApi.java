/*
 * A static front end over a CmmsService that keeps one session in static fields and in the
 * "CMMSAPI" shared preferences. init must run first: until then every call goes to a
 * NullServiceStub and preferences is null. init creates the CmmsManager and restores the saved
 * server URL index, credentials, domain and configuration version. The usual flow is
 * requestValidation, which stores requestId, then completeSignUp, which uses it and saves the
 * credentials, then login, or restoreSession from JSON. Service replies come back as internal
 * types and are copied field by field into the com.ixlator.android.cmms.api types. Calls guarded
 * by userName throw GENERAL_ERROR while no account is stored.
 */
package com.ixlator.android.cmms;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlator.android.logging.Logger;
import com.ixlator.android.cmms.api.CallResult;
import com.ixlator.android.cmms.api.ClientLanguageResourceResult;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CmmsApi {

	/**
	 * Holds a NullServiceStub until init puts the CmmsManager instance here, so any call made
	 * before init reaches that stub.
	 */
	private static CmmsService api = new NullServiceStub();
	/**
	 * Configuration version from the last login, saved under "clientConfigurationVersion". It is
	 * "-" when nothing is saved, and renewSession sends it with each keep-alive.
	 */
	private static String clientConfigurationVersion;
	/**
	 * Built once in init and passed to signup, login, keepAlive and call info requests.
	 */
	private static MobileDeviceParams deviceParams;	
	private static Context context;
	private static String language;
	/**
	 * Set only by init. requestValidation and completeSignUp use it directly, so they need init to
	 * have run first.
	 */
	private static SharedPreferences preferences;	
	/**
	 * Id from the latest validation, keep-alive or domain list reply. completeSignUp reads this
	 * field first and only falls back to the saved "requestId" when it is null.
	 */
	private static String requestId;
	private static boolean secureMode;
	/**
	 * "-" is the value init loads when no account is saved, and the guard checks treat it the same
	 * as null.
	 */
	private static String userName;
	private static String password;
	
	public static boolean changePassword(String userName, String oldPassword, String newPassword) throws JsonManagerException {
		// Forwards both passwords to sendSms2 and returns the service's boolean unchanged.
		return api.sendSms2(userName, oldPassword, newPassword);
	}
	
	public static boolean connectTo(String userName, int phoneId) throws JsonManagerException {
		return api.updateClientStatus2(userName, phoneId);
	}
	
	public static com.ixlator.android.cmms.api.SignupResponse completeSignUp(String validationCode) throws JsonManagerException {
		if (validationCode == null) {
			throw new JsonManagerException("Validation is required before signup", ErrorCodes.GENERAL_ERROR);
		}
		// requestId lives only in memory, so after a restart it is reloaded from the value
		// requestValidation saved. If neither holds an id, the method throws before contacting the
		// service.
		if (requestId == null) {
			requestId = preferences.getString("requestId", null);
			if (requestId == null) {
				throw new JsonManagerException("Validation is required before signup", ErrorCodes.GENERAL_ERROR);
			}
		}
		// The credentials in the signup reply become the session credentials: they go to the
		// service and to "CMMSAPI", so the next init loads them.
		SignupResponse resp = api.signup2(requestId, validationCode, deviceParams);
		userName = resp.getUsername();
		password = resp.getPassword();
		api.setUsername(userName);
		api.setPassword(password);
		if (context != null) {
			SharedPreferences.Editor ed = context.getSharedPreferences("CMMSAPI",Context.MODE_PRIVATE).edit();	
			ed.putString("userName", userName);
			ed.putString("password", password);
			ed.commit();
		}
    	Logger.debug("CmmsApi", "Saved user name "+userName+" and password in the cache");
		List<AdditionalIdentity> rids = resp.getKnownAdditionalIdentities();
		List<com.ixlator.android.cmms.api.AdditionalIdentity> idents = new ArrayList<com.ixlator.android.cmms.api.AdditionalIdentity>();
		// Only the id and the phone number of each additional identity are carried over to the
		// public type.
		for (AdditionalIdentity i: rids) {
			idents.add(new com.ixlator.android.cmms.api.AdditionalIdentity(i.getId(), i.getPhoneNumber()));
		}
		// The nested login reply is converted the same way login converts its own reply.
		com.ixlator.android.cmms.api.LoginResponse loginResult = toLoginResult(resp.getLoginResponse());
		return new com.ixlator.android.cmms.api.SignupResponse(resp.getSignupLoginNotification(), resp.getPhoneNumber(), resp.getUsername(), resp.getPassword(), idents, resp.getKnownSocialIdentities(), loginResult, resp.getEntries());
	}
	
	/**
	 * The public form of a login reply: resources, services, number rules, balance and attributes,
	 * with the VoIP policy and override lists.
	 */
	private static com.ixlator.android.cmms.api.LoginResponse toLoginResult(LoginResponse ls) {
		// Each resource allocation is copied with its type, address, port, expiry, protocol and
		// entries, in the order the reply lists them.
		List<ResourceAllocation> ras = ls.getResources();
		List<com.ixlator.android.cmms.api.ResourceAllocation> rss = new ArrayList<com.ixlator.android.cmms.api.ResourceAllocation>();
		for (ResourceAllocation ra: ras) {
			rss.add(new com.ixlator.android.cmms.api.ResourceAllocation(ra.getResourceType(), ra.getIp(), ra.getPort(), ra.getAllocationExpiration(), ra.getProtocol(), ra.getEntries()));
		}
		List<ServiceDefinition> sds = ls.getServices();
		List<com.ixlator.android.cmms.api.ServiceDefinition> services = new ArrayList<com.ixlator.android.cmms.api.ServiceDefinition>();
		for (ServiceDefinition sd: sds) {
			services.add(new com.ixlator.android.cmms.api.ServiceDefinition(sd.getServiceType(), sd.getEntries()));
		}
		BalanceInformation bi = ls.getCurrentBalance();
		com.ixlator.android.cmms.api.BalanceInformation subs = new com.ixlator.android.cmms.api.BalanceInformation(bi.getCurrency(), bi.getValue(), bi.getExpiration());
		// One empty list instance is passed for the four trailing list arguments. The VoIP policy
		// rules and the three override lists are then supplied through setPolicies.
		List none = new ArrayList();
		return new com.ixlator.android.cmms.api.LoginResponse(rss, services, ls.getNumberManipulationRules(), subs, ls.getEntries(), none, none, none, none)
				.setPolicies(ls.getVoipPolicyRules(), ls.getOverrideVoipList(), ls.getOverrideMobileList(), ls.getOverrideSmsList());
	}
	
	public static void init(
			Context context, 
			String[] urls, 
			String operatorName, 
			String firstLanguage, 
			int majorVersion, 
			int minorVersion, 
			int patchVersion, 
			String uniqueId, 
			String systemInformation, 
			String configurationData, 
			boolean cmsServerInDirectMode, 
			boolean enableDebugLog, 
			String debugServerAddress) {

		// The three required arguments are checked before any state changes, so a failed init
		// leaves the previous state untouched.
		if (context == null) {
			throw new IllegalArgumentException("Invalid null context argument passed to init");
		}
		if (urls == null) {
			throw new IllegalArgumentException("Invalid null CMMS url argument passed to init");
		}
		if (firstLanguage == null) {
			throw new IllegalArgumentException("Invalid null xx_yy language argument passed to init");
		}
		// Preferences are opened first because the server URL restore below reads "urlPosition"
		// from them.
		preferences = context.getSharedPreferences("CMMSAPI", Context.MODE_PRIVATE);
		api = CmmsManager.getInstance(context, enableDebugLog);
		api.setUrls(urls);
		// Outside direct mode no server URL is pinned. In direct mode a saved index picks an entry
		// of urls: with three URLs and a saved 1, urls[1] is used and the manager's urlPosition
		// becomes 1.
		if (!cmsServerInDirectMode) {
			api.setServerUrl(null);
		}
		else {
			// restore the server URL chosen in a previous session
			int position = preferences.getInt("urlPosition", -1);
			if (position >= 0) {
				api.setServerUrl(urls[position]);
				((CmmsManager)api).urlPosition = position;
			} else {
				api.setServerUrl(null);
			}
		}
		// A debug server is configured only for a non-null, non-empty address.
		if (debugServerAddress != null && !debugServerAddress.equals("")) {
			api.createPost(debugServerAddress);
		}
		api.createPut(operatorName);
		deviceParams = new MobileDeviceParams(
				context, 
				firstLanguage, 
				majorVersion, 
				minorVersion, 
				patchVersion, 
				uniqueId, 
				systemInformation, 
				configurationData, 
				enableDebugLog);
		CmmsApi.context = context;
		language = firstLanguage;
		// A missing saved account yields "-", which later calls treat as not signed up.
		userName = preferences.getString("userName", "-");
		password = preferences.getString("password", "-");
		// A domain is present only if restoreSession saved one earlier.
		String domain = preferences.getString("domain", null);
		if (domain != null) {
			Logger.debug("CmmsApi", "set domain: " + domain);
			setDomain(domain);
		}
		clientConfigurationVersion = preferences.getString("clientConfigurationVersion", "-");
		api.setUsername(userName);
		api.setPassword(password);
		Logger.info("CmmsApi", "CMMS Version: " + "1.0.28");
		// Writes the manager's current urlPosition back, so the next init restores the same
		// choice.
		SharedPreferences.Editor ed = preferences.edit();
		ed.putInt("urlPosition", ((CmmsManager)api).urlPosition);
		ed.commit();
	}
	
	public static com.ixlator.android.cmms.api.AddressBookSyncResponse queryRecords(boolean truncate, List<com.ixlator.android.cmms.api.RawAddressBookEntry> addedEntries, List<com.ixlator.android.cmms.api.RawAddressBookEntry> modifiedEntries, List<com.ixlator.android.cmms.api.RawAddressBookEntry> deletedEntries) throws JsonManagerException {
		// Address book sync requires a stored account.
		if (userName == null || userName.equals("-")) {
			throw new JsonManagerException("Not signed up yet", ErrorCodes.GENERAL_ERROR);
		}
		if (context != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences("CMMSAPI",Context.MODE_PRIVATE).edit();	
			// Saves the filter value on every sync. getCharacterFilter returns this same value as
			// its default.
			editor.putString("character_filter", "'\"/");
			editor.commit();			
		}
		List<RawAddressBookEntry> cl = new ArrayList<RawAddressBookEntry>();
		// A null list is sent as an empty one, so a caller with only additions can pass null for
		// the other two lists.
		if (addedEntries != null) {
			for (com.ixlator.android.cmms.api.RawAddressBookEntry j: addedEntries) {
				cl.add(new RawAddressBookEntry(j.getNativeEntryId(), j.getFirstName(), j.getLastName(), j.getMiddleName(), j.getEmailAddresses(), j.getPhoneNumbers()));
			}
		}
		List<RawAddressBookEntry> ml = new ArrayList<RawAddressBookEntry>();
		if (modifiedEntries != null) {
			for (com.ixlator.android.cmms.api.RawAddressBookEntry j: modifiedEntries) {
				ml.add(new RawAddressBookEntry(j.getNativeEntryId(), j.getFirstName(), j.getLastName(), j.getMiddleName(), j.getEmailAddresses(), j.getPhoneNumbers()));
			}
		}
		List<RawAddressBookEntry> dl = new ArrayList<RawAddressBookEntry>();
		if (deletedEntries != null) {
			for (com.ixlator.android.cmms.api.RawAddressBookEntry j: deletedEntries) {
				dl.add(new RawAddressBookEntry(j.getNativeEntryId(), j.getFirstName(), j.getLastName(), j.getMiddleName(), j.getEmailAddresses(), j.getPhoneNumbers()));
			}
		}
		AddressBookSyncRequest bookEntry = new AddressBookSyncRequest(cl, ml, dl);
		// The reply's application user entries are copied one by one, including their block-call
		// and block-chat flags.
		AddressBookSyncResponse response = api.checkAddressBookRecords2(userName, truncate, bookEntry);
		List<ApplicationUserAddressBookEntry> userEntries = response.getApplicationUserEntries();
		List<com.ixlator.android.cmms.api.ApplicationUserAddressBookEntry> entries = new ArrayList<com.ixlator.android.cmms.api.ApplicationUserAddressBookEntry>();
		for (ApplicationUserAddressBookEntry j: userEntries) {
			entries.add(new com.ixlator.android.cmms.api.ApplicationUserAddressBookEntry(j.getNativeEntryId(), j.getNativePhoneNumber(), j.getE164PhoneNumber(), j.isPrimaryNumber(), j.getPrimaryPhoneNumber(), j.getUserId(), j.isBlockCall(), j.isBlockChat()));
		}
		return new com.ixlator.android.cmms.api.AddressBookSyncResponse(entries);
	}
	
	public static void setAccountDomain(String accountDomain) throws JsonManagerException {
		if (userName == null || userName.equals("-")) {
			throw new JsonManagerException("Not signed up yet", ErrorCodes.GENERAL_ERROR);
		}
		// Sends userName and accountDomain to disconnectSocialNetwork2 once the account guard
		// passes.
		api.disconnectSocialNetwork2(userName, accountDomain);
	}
	
	
	public static String getCharacterFilter() {
		// Reads the value queryRecords stores, with the same default. It returns null only while
		// init has not set context.
		if (context != null) {
			return context.getSharedPreferences("CMMSAPI",Context.MODE_PRIVATE).getString("character_filter", "'\"/");
		}
		return null;
	}
	
	public static String getClientConfigurationVersion() {
		return clientConfigurationVersion;
	}
	
	public static String getPassword() {
		return password;
	}
	
	public static CallResult getStatus(String requestId) throws JsonManagerException {
		return api.getPopup2(requestId);
	}
	
	public static String getServerUrl() {
		// Returns the manager's lastResponse field rather than an entry of urls, casting api to
		// CmmsManager.
		return api == null ? null : ((CmmsManager)api).lastResponse;
	}
	
	public static com.ixlator.android.cmms.api.BalanceInformation getSubscription() throws JsonManagerException {
		if (userName == null || userName.equals("-")) {
			throw new JsonManagerException("Not signed up yet", ErrorCodes.GENERAL_ERROR);
		}
		// The balance is logged and then copied into the public type as currency, value and
		// expiration.
		BalanceInformation bi = api.getBalance2(userName);
		Logger.debug("CmmsApi", bi.toString());
		return new com.ixlator.android.cmms.api.BalanceInformation(bi.getCurrency(), bi.getValue(), bi.getExpiration());
	}
	
	public static String getUserName() {
		return userName;
	}
	public static ClientLanguageResourceResult authenticate(String userName, String deviceType, String uniqueId, String languageCode, String domain, boolean localOnly) {
		// The service result is returned unchanged and may be null.
		ClientLanguageResourceResult ls = api.getClientLanguageResource(userName, deviceType, uniqueId, languageCode, domain);
		// on a missing or failed response, drop the selected server URL
		if (localOnly && (ls == null || !ls.isOperationResult())) {
			// Runs only when localOnly is set. It saves the manager's urlPosition as it stands
			// after the reset, so the next init does not restore the dropped choice.
			api.setServerUrl((String) null);
			if (context != null) {
				SharedPreferences.Editor ed = context.getSharedPreferences("CMMSAPI",Context.MODE_PRIVATE).edit();
				ed.putInt("urlPosition", ((CmmsManager) api).urlPosition);
				ed.commit();
			}
		}
		return ls;
	}
	
	public static void updateLanguage(String language) throws JsonManagerException {
		// Sends the current userName with the language to updatePushToken2.
		api.updatePushToken2(userName, language);
	}
	
	public static boolean restoreSession(String json) throws JsonManagerException, JSONException {
		// The service parses the JSON into credentials. Unlike signup, the domain is also applied
		// and saved, so init can reapply it.
		Credentials credentials  = api.getUserCredentials2(json);
		userName = credentials.getUser();
		password = credentials.getPassword();
		setDomain(credentials.getDomain());
		api.setUsername(userName);
		api.setPassword(password);
		if (context != null) {
			SharedPreferences.Editor ed = context.getSharedPreferences("CMMSAPI",Context.MODE_PRIVATE).edit();
			ed.putString("userName", userName);
			ed.putString("password", password);
			ed.putString("domain", credentials.getDomain());
			ed.commit();
		}
		Logger.debug("CmmsApi", "Saved user name "+userName+" and password in the cache");
		// Returns true exactly when the parsed credentials carry a user name.
		return userName != null;
	}

	public static com.ixlator.android.cmms.api.LoginResponse login() throws JsonManagerException {
		Logger.debug("CmmsApi", "Read user name "+userName+" and password from the cache");
		if (userName == null || userName.equals("-")) {
			throw new JsonManagerException("Not signed up yet");
		}
		// Reapplies the cached credentials to the service before login2, since init, signup or
		// restoreSession may have set them.
		api.setUsername(userName);
		api.setPassword(password);
		LoginResponse ls = api.login2(userName, deviceParams);
		Logger.debug("CmmsApi", "Login successfuly");
		LoginResponse rs = ls;
		// The returned configuration version is kept for renewSession and saved for the next init.
		clientConfigurationVersion = rs.getConfigurationVersion();
		if (context != null) {
			SharedPreferences.Editor ed = context.getSharedPreferences("CMMSAPI",Context.MODE_PRIVATE).edit();
			ed.putString("clientConfigurationVersion", clientConfigurationVersion);
			ed.commit();
		}
		return toLoginResult(ls);
	}

	public static void updateProfile(String phoneNumber, String email) throws JsonManagerException {
		if (userName == null || userName.equals("-")) {
			throw new JsonManagerException("Not signed up yet", ErrorCodes.GENERAL_ERROR);
		}
		// Sends userName, phone number and email to connectSocialNetwork2.
		api.connectSocialNetwork2(userName, phoneNumber, email);
	}
	
	public static com.ixlator.android.cmms.api.PhoneValidationResponse requestValidation(String userName, String phoneNumber, String countryCode, String language, boolean allowLandlines, String validationMethod, String password) throws JsonManagerException {
		// requestId is kept in memory and saved under "requestId", so completeSignUp still works
		// after a restart.
		secureMode = allowLandlines;
		PhoneValidationResponse response = api.validateMobileNumberSbb(userName, phoneNumber, countryCode, language, allowLandlines, validationMethod, password);
		requestId = response.getRequestId();
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("requestId", requestId);
		ed.commit();
		return new com.ixlator.android.cmms.api.PhoneValidationResponse(requestId, response.getEntries());

	}
	
	public static com.ixlator.android.cmms.api.PhoneValidationResponse requestValidationFull(String userName, String phoneNumber, String countryCode, String language, boolean allowLandlines, String validationMethod, String mobilePhoneNumber, String emailAddress, String passKey) throws JsonManagerException {
		secureMode = allowLandlines;
		// Same flow as requestValidation, but through validateMobileNumber2 with the extra mobile
		// number, email and pass key.
		PhoneValidationResponse response = api.validateMobileNumber2(userName, phoneNumber, countryCode, language, allowLandlines, validationMethod, mobilePhoneNumber, emailAddress, passKey);
		requestId = response.getRequestId();
		SharedPreferences.Editor ed = preferences.edit();
		ed.putString("requestId", requestId);
		ed.commit();
		return new com.ixlator.android.cmms.api.PhoneValidationResponse(requestId, response.getEntries());
	}
	
	public static KeepAliveResponse renewSession() throws JsonManagerException {
		// Overwrites requestId, the field completeSignUp reads before the saved value.
		KeepAliveResponse response = api.keepAlive(userName, deviceParams, clientConfigurationVersion);
		requestId = response.getRequestId();
		return response;
	}
	
	public static boolean isRegistered(String id) throws JsonManagerException {
		return api.signPopup2(id);
	}
	
	public static int getStatusCode(String value) throws JsonManagerException {
		return api.getClientStatus2(value);
	}
	
	public static com.ixlator.android.cmms.api.LoginResponse parseSession(String json) {
		// Malformed JSON returns null instead of throwing. Other failures inside the conversion
		// still propagate.
		try {
			return toLoginResult(new LoginResponse(new JSONObject(json)));
		} catch (JSONException ex) {
			return null;
		}
	}
	
	public static void setDomain(String domain) {
		// Only forwards the domain to the service. restoreSession saves it separately.
		api.setDomain(domain);
	}
	
	public static void setLogLevel(int logLevel) {
		Logger.setLogLevel(logLevel);
	}
	
	public static void setPollInterval(int timeout) {
		// The value is passed unchanged to setLongTimeout.
		api.setLongTimeout(timeout);
	}
	
	public static void setRetryCount(int count) {
		// The count is passed unchanged to getHttpClient.
		api.getHttpClient(count);
	}
	
	public static SocialContactsResponse removeFromContacts(String socialNetwork, String queryType, int pageNumber) throws JsonManagerException {
		// Requires a stored account, then returns one page from getSocialContactsPage and logs it.
		if (userName == null || userName.equals("-")) {
			throw new JsonManagerException("Not signed up yet", ErrorCodes.GENERAL_ERROR);
		}
		SocialContactsResponse response = api.getSocialContactsPage(userName, socialNetwork, queryType, pageNumber);
		Logger.debug("CmmsApi", response.toString());
		return response;
	}
	public static DomainByMdnResponse fetchUsage(String address) throws JsonManagerException {
		// Forwards the address to createDelete and returns its reply as is.
		return api.createDelete(address);
	}
	public static DomainListResponse refreshSession() throws JsonManagerException {
		// The domain list reply also replaces requestId.
		DomainListResponse response = api.getDomains2();
		CmmsApi.requestId = response.getRequestId();
		return response;
	}
	public static DomainLanguagesResponse fetchInfo(String domainName, String platform) throws JsonManagerException {
		// Forwards both arguments to getDomainLanguages2 unchanged.
		return api.getDomainLanguages2(domainName, platform);
	}
	
	public static CallInfoResultWrapper fetchCallInfo(String callId,String caller) throws JsonManagerException {
		// The service call takes caller before callId, the reverse of this method's parameter
		// order.
		return api.getCallInfo2(deviceParams, caller, callId);
	}
		
}
