/*
 * Builds four static lookup tables, each turning a constant into a small case number starting at
 * 1. Three tables are indexed by enum ordinal, and the LoginState table by each value minus one.
 * Entries that are never assigned stay 0. Each assignment sits in its own try block, so if a
 * referenced constant is missing at run time, only that entry stays 0 and the rest are still
 * filled. All four tables are filled once, in the static block, when the class initialises.
 */
package com.oblezo.android.pico.login;

import com.oblezo.ws.hostlynx.services.integration.client.v2.LanguageResourceFailureReason;

final class LoginSwitchMaps
{

    /**
     * Sized by LoginResult.values().length, so every ordinal has a slot. With 21 constants and 16
     * assigned, SERVICE_LOCKED, DEVICE_LOCKED, DEVICE_DELETED, SERVICE_DEACTIVATED and
     * ACCESS_DENIED all map to 0.
     */
    static final int[] $SwitchMap$com$oblezo$android$pico$login$LoginResult = new int[LoginResult.values().length];
    /**
     * Created in the static block; OTHER is the only constant given no case, so it maps to 0.
     */
    static final int[] $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason;
    /**
     * Only INTERNAL_SERVER_ERROR, NOT_FOUND and RECONDITION_FAILED receive cases, 1 to 3; any
     * other constant of that type maps to 0.
     */
    static final int[] $SwitchMap$com$oblezo$ws$hostlynx$services$integration$client$v2$LanguageResourceFailureReason;
    /**
     * Indexed by a LoginState value minus one rather than by ordinal. Each value must lie between
     * 1 and LoginState.values().length, because an out-of-range index throws
     * ArrayIndexOutOfBoundsException, which these catch blocks do not handle.
     */
    static final int[] $SwitchMap$com$oblezo$android$pico$login$LoginState;

    static
    {
        try
        {
            // CONNECTION_ERROR is the fourth LoginResult constant, ordinal 3, so index 3 holds
            // case 1.
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.CONNECTION_ERROR.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.MAX_NR_OF_CLIENTS_REACHED.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.NO_INTERNET.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.NO_TELEPHONY.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.RELOGIN.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.SUCCESS.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.UNSUPPORTED_VERSION.ordinal()] = 7;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.WRONG_CREDENTIALS.ordinal()] = 8;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.TC.ordinal()] = 9;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.TC_NO_MIGRATION.ordinal()] = 10;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.UPDATE_VERSION.ordinal()] = 11;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.CRITICAL_UPDATE_VERSION.ordinal()] = 12;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.ACCOUNT_LOCKED.ordinal()] = 13;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.SERVICE_IS_DISABLED.ordinal()] = 14;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.USER_IS_LOCKED.ordinal()] = 15;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.USER_DOES_NOT_EXIST.ordinal()] = 16;
        }
        catch (NoSuchFieldError e) { }
        // The four tables do not depend on one another, so the order of these blocks does not
        // change any entry.
        $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason = new int[LoginFailureReason.values().length];
        try
        {
            // ACCESS_DENIED has ordinal 4, after OTHER, EMPTY_REQUIRED_SIP_PARAMETERS,
            // NOT_VOICE_CUSTOMER and TOO_MANY_ACTIVE_DEVICES, so index 4 holds case 1. The case
            // numbers follow this listing, not the codes such as 400.
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.ACCESS_DENIED.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.EMPTY_REQUIRED_SIP_PARAMETERS.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.NOT_VOICE_CUSTOMER.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.TOO_MANY_ACTIVE_DEVICES.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.SERVICE_IS_DISABLED.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.SERVICE_LOCKED.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.ACCOUNT_LOCKED.ordinal()] = 7;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.USER_IS_LOCKED.ordinal()] = 8;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.DEVICE_LOCKED.ordinal()] = 9;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.USER_DOES_NOT_EXIST.ordinal()] = 10;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.AUTHORIZATON_REQUIRED.ordinal()] = 11;
        }
        catch (NoSuchFieldError e) { }
        // These ordinals come from LanguageResourceFailureReason itself, so reordering its
        // constants moves these slots.
        $SwitchMap$com$oblezo$ws$hostlynx$services$integration$client$v2$LanguageResourceFailureReason = new int[LanguageResourceFailureReason.values().length];
        try
        {
            $SwitchMap$com$oblezo$ws$hostlynx$services$integration$client$v2$LanguageResourceFailureReason[LanguageResourceFailureReason.INTERNAL_SERVER_ERROR.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$ws$hostlynx$services$integration$client$v2$LanguageResourceFailureReason[LanguageResourceFailureReason.NOT_FOUND.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$ws$hostlynx$services$integration$client$v2$LanguageResourceFailureReason[LanguageResourceFailureReason.RECONDITION_FAILED.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) { }
        $SwitchMap$com$oblezo$android$pico$login$LoginState = new int[LoginState.values().length];
        try
        {
            // The slot is INITIAL minus one; if INITIAL is 1, index 0 holds case 1.
            $SwitchMap$com$oblezo$android$pico$login$LoginState[LoginState.INITIAL - 1] = 1;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginState[LoginState.SESSION_CHECK - 1] = 2;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginState[LoginState.LOGIN_FORM - 1] = 3;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginState[LoginState.AUTHENTICATE - 1] = 4;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginState[LoginState.AUTHENTICATED - 1] = 5;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginState[LoginState.ACTIVATE - 1] = 6;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            $SwitchMap$com$oblezo$android$pico$login$LoginState[LoginState.COMBINED_LOGIN - 1] = 7;
        }
        catch (NoSuchFieldError e) { }
        try
        {
            // LOGGED_IN takes case 8, the last of the eight LoginState entries.
            $SwitchMap$com$oblezo$android$pico$login$LoginState[LoginState.LOGGED_IN - 1] = 8;
        }
        catch (NoSuchFieldError e) { }
    }
}
