package com.oblezo.android.pico.genericlogin.bezeq;

/**
 * Login failure reasons keyed by integer code; negative codes mark version updates, positive ones
 * mirror HTTP statuses such as 401 and 404.
 */
public enum LoginErrorCode {
    OTHER(0),
    CRITICAL_UPDATE_VERSION(-1),
    UPDATE_VERSION(-2),

    /**
     * The user does not exist.
     */
    USER_DOES_NOT_EXIST(404),
    /**
     * Status 401 - Authorization required.
     */
    AUTHORIZATON_REQUIRED(401);

    private final int code;

    LoginErrorCode(int code) {
        this.code = code;
    }

    // returns OTHER when no constant has the given code
    public static LoginErrorCode fromCode(int code) {
        // Linear scan; an unknown code such as 500 maps to OTHER rather than failing.
        for (LoginErrorCode value : LoginErrorCode.values()) {
            if (value.code == code) {
                return value;
            }
        }
        return LoginErrorCode.OTHER;
    }
}
