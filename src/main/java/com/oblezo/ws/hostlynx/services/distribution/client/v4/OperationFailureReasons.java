package com.oblezo.ws.hostlynx.services.distribution.client.v4;

/**
 * Describes the reason why the operation failed.
 */
public enum OperationFailureReasons {
    /**
     * Authorization is required.
     */
    AUTHORIZATION_REQUIRED("Authorization Required", 401),

    /**
     * Wrong authorization token.
     */
    WRONG_AUTHORIZATION_TOKEN("Wrong Authorization Token", 2),

    /**
     * Wrong device.
     */
    WRONG_DEVICE("Wrong Device", 3),

    /**
     * Application version that is not acceptable by the server.
     */
    WRONG_VERSION("Wrong Version", 9),

    /**
     * Platform that is not allowed.
     */
    PLATFORM_NOT_ALLOWED("Platform Not Allowed", 10),

    /**
     * The user should perform a login operation.
     */
    LOGIN_REQUIRED("Login is required", 4),

    /**
     * The user does not exist on the server.
     */
    USER_DOES_NOT_EXIST("User not found", 404),

    /**
     * The user account has been locked.
     */
    USER_IS_LOCKED("User is locked", 423),

    /**
     * The user account has expired.
     */
    USER_HAS_EXPIRED("User has expired", 9),

    /**
     * Access to the data was denied.
     */
    ACCESS_DENIED("Access denied", 400),

    /**
     * Internal server error.
     */
    INTERNAL_SERVER_ERROR("Internal server error", 500),

    /**
     * Uses code 480 alongside the other status-style codes such as 401, 404 and 423.
     */
    TEMPORARILY_NOT_AVAILABLE("Temporarily Not Available", 480),

    /**
     * No error.
     */
    NONE("Accepted", 200),

    /**
     * Rejected by billing.
     */
    BILLING_REJECT("Billing reject", 5),

    /**
     * Rejected by the SMSC.
     */
    SMSC_REJECT("SMSC reject", 6),

    /**
     * Not implemented.
     */
    NOT_IMPLEMENTED("Not implemented", 7),

    /**
     * Not allowed to login from given geo location.
     */
    GEOLOCATION_IS_NOT_ALLOWED("Not allowed to login from this geo location", 8),

    /**
     * Not allowed to login from current mobile operator.
     */
    MOBILE_OPERATOR_IS_NOT_ALLOWED("Not allowed to login from current mobile operator", 11),

    /**
     * Too many online identifiers.
     */
    TOO_MANY_ONLINE_IDENTIFIERS("Too many online identifiers", 12),

    /**
     * Ambiguous results.
     */
    AMBIGUOUS_RESULTS("Ambiguous results", 13);

    /**
     * The short message is for display. Callers that need a stable value should use code.
     */
    private final String message;
    private final int code;

    /**
     * Codes mix status-style values (200, 401, 404, 423, 480, 500) with small numbers, so a code
     * alone does not tell which group it belongs to.
     */
    private OperationFailureReasons(String message, int code) {
        this.message = message;
        this.code = code;
    }

    /**
     * @return Returns the code related to the reason for the failure.
     */
    public final int getCode() {
        // Codes are not unique across constants, so mapping a code back to a constant can be
        // ambiguous.
        return this.code;
    }

    /**
     * @return Returns a short message describing the enumeration.
     */
    public final String getMessage() {
        return message;
    }
}
