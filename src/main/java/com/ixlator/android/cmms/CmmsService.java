/*
 * Declares the CMMS operations that CmmsManager implements, covering login, keep-alive, phone
 * validation, signup, domains, social networks, address book, call info, popups, SMS, balance and
 * credentials, along with setters for server, domain, timeouts and path segments. The setters
 * change state that later calls read, so they are normally called before the request methods.
 * Methods without a throws clause can still throw JsonManagerException unchecked in the
 * implementation.
 */
package com.ixlator.android.cmms;

import com.ixlator.android.cmms.api.CallResult;
import com.ixlator.android.cmms.api.ClientLanguageResourceResult;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;

public interface CmmsService {

	ClientLanguageResourceResult getClientLanguageResource(
			String domainName, String languageCode, String platform,
			String languageVersion, String filePath);
	KeepAliveResponse keepAlive(String userName,
			MobileDeviceParams deviceParams, String clientConfigurationVersion);
	LoginResponse login2(String userName, MobileDeviceParams deviceParams);
	PhoneValidationResponse validateMobileNumberSbb(String userName,
			String phoneNumber, String countryCode, String language,
			boolean allowLandlines, String validationMethod,
			String registrField3) throws JsonManagerException;
	PhoneValidationResponse validateMobileNumber2(String userName,
			String phoneNumber, String countryCode, String language,
			boolean allowLandlines, String validationMethod,
			String registrField1, String registrField2, String registrField3)
			throws JsonManagerException;
	SignupResponse signup2(String registrCode,
			String passkey, MobileDeviceParams deviceParams);
	SocialContactsResponse getSocialContactsPage(
			String userName, String socialNetwork, String pagingToken,
			int pageIndex) throws JsonManagerException;
	AddressBookSyncResponse checkAddressBookRecords2(
			String userName, boolean truncate,
			AddressBookSyncRequest contacts);
	DomainLanguagesResponse getDomainLanguages2(
			String domainName, String platform) throws JsonManagerException;
	
	
	
	
	DomainListResponse getDomains2()
			throws JsonManagerException;
	CallInfoResultWrapper getCallInfo2(
			MobileDeviceParams deviceParams, String ani, String uuid)
			throws JsonManagerException;
	/**
	 * In CmmsManager this only sets the short timeout.
	 */
	void getHttpClient(int timeout);

	/**
	 * Passing null makes the implementation rotate through the array given to setUrls.
	 */
	void setServerUrl(String serverUrl);

	void connectSocialNetwork2(String userName, String service,
			String accessToken);

	void setUrls(String[] urls);

	void setLongTimeout(int timeout);

	void setDomain(String domain);

	void updatePushToken2(String ani, String token);

	boolean updateClientStatus2(String ani, int status);

	boolean sendSms2(String ani, String replyTo, String text);

	void setUsername(String username);

	void disconnectSocialNetwork2(String ani, String socialNetwork);

	void setPassword(String password);

	/**
	 * In CmmsManager this sets the API version path segment.
	 */
	void createPost(String baseUrlVersion);

	/**
	 * In CmmsManager this sets the operator path segment.
	 */
	void createPut(String string);

	/**
	 * In CmmsManager this performs the getDomainByMDN lookup.
	 */
	DomainByMdnResponse createDelete(String mdn) throws JsonManagerException;

	BalanceInformation getBalance2(String ani)
			throws JsonManagerException;

	CallResult getPopup2(String ani);

	boolean signPopup2(String ani);

	int getClientStatus2(String ani);

	Credentials getUserCredentials2(String imei);

}
