/*
 * One constant per request the login handler can start; the handler uses them only for logging.
 */
package com.oblezo.android.pico.paltel;

/**
 * Request stages recorded by PaltelLoginHandler for logging.
 */
public enum LoginPhase {
    GET_DOMAIN_BY_MDN, VALIDATE, RETRIEVE_STRINGS, SIGNUP, LOGIN, UPDATE_PUSH_TOKEN, CHECK_ADDRESS_BOOK_RECORDS, DOWNLOAD_VOCA_FILES
}
