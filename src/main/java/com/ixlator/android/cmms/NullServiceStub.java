/*
 * Implements CmmsService with no behavior and no server contact. Setters and void calls do
 * nothing, calls that return an object give null, boolean calls give false, and int calls give 0.
 * Code that uses this stub must therefore treat null results as normal, since no response object
 * is ever produced.
 */
package com.ixlator.android.cmms;

import com.ixlator.android.cmms.api.CallResult;
import com.ixlator.android.cmms.api.ClientLanguageResourceResult;
import com.oblezo.ws.hostlynx.services.integration.client.v2.CallInfoResultWrapper;

public final class NullServiceStub implements CmmsService {
	@Override
	public final void setDomain(String d) {
	}

	@Override
	public final void setUsername(String u) {
	}

	@Override
	public final void setPassword(String p) {
	}

	// Login/Signup

	@Override
	public final LoginResponse login2(String deviceToken, MobileDeviceParams deviceParams) {
		// No LoginResponse is ever produced, whatever token or device parameters are passed.
		return null;
	}

	@Override
	public final DomainListResponse getDomains2() {
		// Returns null, not an empty DomainListResponse, so callers cannot call getDomains on the
		// result.
		return null;
	}

	@Override
	public final SignupResponse signup2(String msisdn, String code, MobileDeviceParams deviceParams) {
		return null;
	}

	@Override
	public final void updatePushToken2(String token, String serviceType) {
	}

	@Override
	public final PhoneValidationResponse validateMobileNumberSbb(String msisdn, String vr, String lang, String domain, boolean emsOptOut, String provider, String platform) {
		// Neither validation call produces a PhoneValidationResponse, whatever arguments are
		// given.
		return null;
	}

	@Override
	public final PhoneValidationResponse validateMobileNumber2(String username, String password, String deviceId, String platformType, boolean emsOptOut, String vr, String lang, String domain, String provider) {
		return null;
	}

	@Override
	public final void setLongTimeout(int timeout) {
	}

	@Override
	public final boolean sendSms2(String username, String password, String domainName) {
		// false tells the caller that no SMS was sent.
		return false;
	}

	@Override
	public final void setServerUrl(String url) {
	}

	@Override
	public final void setUrls(String[] urls) {
	}

	@Override
	public final int getClientStatus2(String status) {
		// Returns 0 for any status string.
		return 0;
	}

	@Override
	public final boolean updateClientStatus2(String status, int code) {
		// false reports that the status was not updated.
		return false;
	}

	@Override
	public final DomainByMdnResponse createDelete(String url) {
		// Although named for a delete, this returns a DomainByMdnResponse type, and here always
		// null.
		return null;
	}

	@Override
	public final DomainLanguagesResponse getDomainLanguages2(String lang, String domain) {
		return null;
	}

	@Override
	public final ClientLanguageResourceResult getClientLanguageResource(String domain, String lang, String resId, String clientVer, String project) {
		return null;
	}

	@Override
	public final CallInfoResultWrapper getCallInfo2(MobileDeviceParams params, String numberInternational, String numberLocal) {
		// No call lookup is made, and the result wrapper is null.
		return null;
	}

	@Override
	public final SocialContactsResponse getSocialContactsPage(String page, String searchString, String network, int numPages) {
		return null;
	}

	@Override
	public final BalanceInformation getBalance2(String cards) {
		// Card data is ignored and no balance is returned.
		return null;
	}

	@Override
	public final void connectSocialNetwork2(String socialNetworksMap, String cardStr, String username) {
	}

	@Override
	public final void disconnectSocialNetwork2(String sName, String username) {
	}

	@Override
	public final void createPut(String url) {
	}

	@Override
	public final void createPost(String serverUrl) {
	}

	@Override
	public final Credentials getUserCredentials2(String url) {
		// No credentials are fetched from the given URL.
		return null;
	}

	@Override
	public final KeepAliveResponse keepAlive(String deviceToken, MobileDeviceParams deviceParams, String url) {
		// A keep-alive through this stub returns null and reaches no server.
		return null;
	}

	@Override
	public final CallResult getPopup2(String json) {
		return null;
	}

	@Override
	public final boolean signPopup2(String email) {
		// false means the popup was not signed.
		return false;
	}

	/**
	 * Creates no client; the timeout is ignored.
	 */
	@Override
	public final void getHttpClient(int timeout) {
	}

	@Override
	public final AddressBookSyncResponse checkAddressBookRecords2(String json, boolean fullSync, AddressBookSyncRequest syncRequest) {
		// No sync takes place, and the request object is left untouched.
		return null;
	}
}
