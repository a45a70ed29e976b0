/*
 * Lists the failure reasons a service call can report, each pairing a readable message with an int
 * code returned through getCode and getMessage.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v5;

public enum OperationFailureReasons {
    AUTHORIZATION_REQUIRED("Authorization Required", 401),
    WRONG_AUTHORIZATION_TOKEN("Wrong Authorization Token", 2),
    WRONG_DEVICE("Wrong Device", 3),
    WRONG_VERSION("Wrong Version", 9),
    PLATFORM_NOT_ALLOWED("Platform Not Allowed", 10),
    LOGIN_REQUIRED("Login is required", 4),
    USER_DOES_NOT_EXIST("User not found", 404),
    USER_IS_LOCKED("User is locked", 423),
    /**
     * Codes are not unique: WRONG_VERSION and USER_HAS_EXPIRED both carry 9, so a code alone
     * cannot identify one constant.
     */
    USER_HAS_EXPIRED("User has expired", 9),
    ACCESS_DENIED("Access denied", 400),
    INTERNAL_SERVER_ERROR("Internal server error", 500),
    TEMPORARILY_NOT_AVAILABLE("Temporarily Not Available", 480),
    /**
     * NONE stands for no failure, with message Accepted and code 200.
     */
    NONE("Accepted", 200),
    BILLING_REJECT("Billing reject", 5),
    SMSC_REJECT("SMSC reject", 6),
    NOT_IMPLEMENTED("Not implemented", 7),
    GEOLOCATION_IS_NOT_ALLOWED("Not allowed to login from this geo location", 8),
    MOBILE_OPERATOR_IS_NOT_ALLOWED("Not allowed to login from current mobile operator", 11),
    TOO_MANY_ONLINE_IDENTIFIERS("Too many online identifiers", 12),
    AMBIGUOUS_RESULTS("Ambiguous results", 13);

    private final String message;
    private final int code;

    /**
     * Enum constructors are implicitly private; both values are fixed per constant when the class
     * loads.
     */
    private OperationFailureReasons(String message, int code) {
        this.message = message;
        this.code = code;
    }

    // Return error code
    public final int getCode() {
        return code;
    }

    // Return error description
    public final String getMessage() {
        return message;
    }
}
