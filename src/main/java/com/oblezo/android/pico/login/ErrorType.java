/*
 * Int codes for error categories. Each category has one primary name and may have aliases that
 * share its value. values() lists the thirteen primary codes, 1 to 13, in order, and
 * ErrorTypeSwitchMap relies on that order when it builds its table.
 */
package com.oblezo.android.pico.login;

/**
 * What failed in a CMMS login step; BaseCmmsLoginActivity.showErrorDialog picks the message by it.
 * The values start at 1, one per message; several names share one.
 */
public final class ErrorType {
    public static final int LOGIN = 1;
    /**
     * Aliases equal their primary code, so using both names as cases in one switch fails to
     * compile as duplicate case labels.
     */
    public static final int AUTHENTICATION_FAILED = LOGIN;

    public static final int CONNECTION = 2;
    public static final int CONNECTION_FAILED = CONNECTION;
    public static final int REQUEST_FAILED = CONNECTION;

    public static final int OFFLINE_LIMIT_REACHED = 3;

    public static final int SERVER_UNREACHABLE = 4;

    public static final int CLIENT_STATUS = 5;

    /**
     * Failures to load language resources, the address book or the push token all share this code,
     * so the code alone cannot tell them apart.
     */
    public static final int LOAD_FAILED = 6;
    public static final int LANGUAGE_RESOURCES = LOAD_FAILED;
    public static final int ADDRESS_BOOK = LOAD_FAILED;
    public static final int ADDRESS_BOOK_FAILED = LOAD_FAILED;
    public static final int PUSH_TOKEN = LOAD_FAILED;
    public static final int PUSH_TOKEN_FAILED = LOAD_FAILED;

    public static final int POPUP = 7;
    public static final int SIGN_POPUP = POPUP;

    public static final int TIMEOUT = 8;

    public static final int INVALID_JSON = 9;

    public static final int VALIDATION = 10;
    public static final int VALIDATE_FAILED = VALIDATION;
    public static final int VERIFICATION = VALIDATION;

    public static final int EMPTY_FIELD = 11;
    public static final int EMPTY_FIELDS = EMPTY_FIELD;
    /**
     * Invalid phone numbers share the empty-field code, so they get the same message.
     */
    public static final int INVALID_PHONE_NUMBER = EMPTY_FIELD;
    public static final int INVALID_NUMBER = EMPTY_FIELD;

    public static final int REGISTRATION = 12;
    public static final int REGISTRATION_FAILED = REGISTRATION;
    public static final int SIGNUP = REGISTRATION;
    public static final int SIGNUP_FAILED = REGISTRATION;

    public static final int SETTINGS = 13;

    private ErrorType() {
    }

    /**
     * Every primary code must be listed here in ascending order with no gaps. A code outside
     * 1..length would make ErrorTypeSwitchMap's initializer throw.
     */
    public static int[] values() {
        return new int[] { LOGIN, CONNECTION, OFFLINE_LIMIT_REACHED, SERVER_UNREACHABLE, CLIENT_STATUS,
                LOAD_FAILED, POPUP, TIMEOUT, INVALID_JSON, VALIDATION, EMPTY_FIELD, REGISTRATION, SETTINGS };
    }
}
