/*
 * Lists the reasons an operation can fail, and each constant carries a readable message and an int
 * code. NONE, with code 200 and the message Accepted, stands for success. Constants are found by
 * name through valueOf or fromName, as BSmsResultWrapper does when it reads fr.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.base;

public enum OperationFailureReasons {
	/**
	 * Codes are not unique, so a code cannot identify a constant. 9 is shared by WRONG_VERSION and
	 * USER_HAS_EXPIRED, 10 by PLATFORM_NOT_ALLOWED and DOMAIN_NOT_FOUND, and 11, 12 and 13 are
	 * each used twice as well. Some codes follow HTTP status numbers, such as 401, 404 and 500,
	 * and the rest are small numbers. The message Device is locked belongs to both DEVICE_LOCKED
	 * and CERTIFICATE_IS_NOT_AUTHORIZED.
	 */
	AUTHORIZATION_REQUIRED("Authorization Required", 401), WRONG_AUTHORIZATION_TOKEN(
			"Wrong Authorization Token", 2), WRONG_DEVICE("Wrong Device", 3), WRONG_VERSION(
			"Wrong Version", 9), PLATFORM_NOT_ALLOWED("Platform Not Allowed", 10), LOGIN_REQUIRED(
			"Login is required", 4), USER_DOES_NOT_EXIST("User not found", 404), USER_IS_LOCKED(
			"User is locked", 423), USER_HAS_EXPIRED("User has expired", 9), ACCESS_DENIED(
			"Access denied", 400), INTERNAL_SERVER_ERROR(
			"Internal server error", 500), TEMPORARILY_NOT_AVAILABLE(

	"Temporarily Not Available", 480), NONE("Accepted", 200), BILLING_REJECT(
			"Billing reject", 5), SMSC_REJECT("SMSC reject", 6), NOT_IMPLEMENTED(
			"Not implemented", 7), GEOLOCATION_IS_NOT_ALLOWED(
			"Not allowed to login from this geo location", 8), MOBILE_OPERATOR_IS_NOT_ALLOWED(
			"Not allowed to login from current mobile operator", 11), TOO_MANY_ONLINE_IDENTIFIERS(
			"Too many online identifiers", 12), AMBIGUOUS_RESULTS(
			"Ambiguous results", 13), ACCOUNT_LOCKED("Account is locked", 403), DOMAIN_NOT_FOUND(
			"Domain not exist", 10), MISSING_COUNTRY_ATTRIBUTES(
			"Missing Country attribute", 11), MISSING_LINKS_ATTRIBUTES(
			"Missing links attributes", 12), MISSING_ATTRIBUTES(
			"Missing attributes", 13), FAIL_LOGIN_TO_SSO(
			"Fail login to sso", 17), FAIL_GETTING_SOFTSWITCH_PROFILE_FROM_EDS(
			"Fail getting softSwitch Profile from EDS", 18), FAIL_GETTING_OPENSERPROFILE_PROFILE_FROM_THE_MAP(
			"Fail getting openSERProfile Profile from the static map", 19), FAIL_ADDING_USER_TO_CMS(
			"Fail Adding user to cms", 20), FAIL_CONNECTING_TO_NGCP(
			"Fail connecting to NGCP", 21), EMPTY_REQUIRED_SIP_PARAMETERS_ON_THE_NGCP_PROFILE(
			"Empty required sip parameters on the NGCP profile", 22), NOT_VOICE_CUSTOMER(
			"Not Voice Customer", 23), FAIL_TO_CREATE_ACCOUNT_WITH_ONE_SUBSCRIBER(
			"Fail to create Account With One Subscriber", 24), FAIL_TO_REMOVE_USER_FROM_CMS(
			"Fail to remove user from cms", 25), FAIL_TO_DEACTIVATE(
			"Fail to deactivate", 26), TOO_MANY_ACTIVE_DEVICES_FOR_ONE_ACCOUNT(
			"Too many active devices", 28), SERVICE_IS_DISABLED(
			"service is disabled", 29), PASSWORD_CHANGED_NEED_ACTIVATE(
			"Password was changed need to activate", 30), SERVICE_LOCKED(
			"Service is locked", 14), DEVICE_LOCKED("Device is locked", 15), CERTIFICATE_IS_NOT_AUTHORIZED(
			"Device is locked", 1100), FAIL_TO_VALIDATE("fail to validate", 41), ERROR_ON_PORTAL_GVT(
			"Error on Portal", 42), BUSINESS_ERROR_ON_SYSTEM_GVT(
			"business error on system northwind", 43), FATAL_ERROR_ON_SYSTEM_GVT(
			"fatal error on system northwind", 44), NOT_ASSOCIATED_PHONE_NUM(
			"Not associated error phone number", 45), CONCURRENT_ERROR_ON_PORTAL_GVT(
			"Concurrent Error Access on Portal Northwind", 46);

	private final String message;
	private final int code;

	// Constructor
	OperationFailureReasons(String message, int code) {
		this.message = message;
		this.code = code;
	}

	/**
	 * final, so no constant can supply its own body for this method.
	 */
	public final int getCode() {
		return this.code;
	}

	public final String getMessage() {
		return message;
	}

	/**
	 * The reason that a reply names, or null when the name is missing or empty; any other name
	 * must be a constant's, or valueOf throws IllegalArgumentException.
	 */
	public static OperationFailureReasons fromName(String name) {
		// valueOf matches the exact constant name, case included: NONE returns the constant with
		// code 200, while none throws.
		return name == null || name.length() == 0 ? null : valueOf(name);
	}

}
