/*
 * Outcomes a login attempt can end in, as passed to displayLoginResult. LoginSwitchMaps indexes
 * its tables by these ordinals, so reordering the constants moves their slots.
 */
package com.oblezo.android.pico.login;

public enum LoginResult {
    
    TC_NO_MIGRATION, 
    WRONG_CREDENTIALS, 
    NO_TELEPHONY,
    CONNECTION_ERROR, 
    NO_INTERNET, 
    MAX_NR_OF_CLIENTS_REACHED,
    
    UNSUPPORTED_VERSION,
    UPDATE_VERSION,
    CRITICAL_UPDATE_VERSION,
    
    RELOGIN, 
    TC, 
    SUCCESS,
    ACCOUNT_LOCKED, 
    SERVICE_IS_DISABLED, 
    USER_IS_LOCKED, 
    USER_DOES_NOT_EXIST,
    SERVICE_LOCKED,
    DEVICE_LOCKED,
    DEVICE_DELETED,
    SERVICE_DEACTIVATED,
    ACCESS_DENIED
    
}
