/*
 * Holds four lookup tables that turn enum constants into small case numbers for switch statements.
 * Each table is an int array sized to the enum's value count and indexed by ordinal, and slots
 * that get no number stay 0. Every assignment sits in its own try block, so a NoSuchFieldError for
 * a constant missing at run time leaves only that slot at 0 and lets the rest of the static
 * initializer finish. The tables are filled once, when the class is first initialized.
 */
package com.oblezo.android.pico.genericlogin;

import com.oblezo.android.pico.login.LoginFailureReason;
import com.oblezo.android.pico.login.LoginResult;

final /* synthetic */ class LoginEnumSwitchMaps {
    /**
     * LoginResult table: 16 constants are numbered 1 to 16 in the order assigned below, so
     * CONNECTION_ERROR gets 1 and USER_DOES_NOT_EXIST gets 16. This array is created at its
     * declaration, while the other three are created inside the static block just before they are
     * filled.
     */
    static final int[] $SwitchMap$com$oblezo$android$pico$login$LoginResult = new int[LoginResult.values().length];
    static final int[] $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason;
    static final int[] $SwitchMap$com$oblezo$android$pico$genericlogin$ScreenMode;
    static final int[] $SwitchMap$com$oblezo$android$pico$genericlogin$LoginStepResult;

    static {
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.CONNECTION_ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.MAX_NR_OF_CLIENTS_REACHED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.NO_INTERNET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.NO_TELEPHONY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.RELOGIN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.SUCCESS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.UNSUPPORTED_VERSION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.WRONG_CREDENTIALS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.TC.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.TC_NO_MIGRATION.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.UPDATE_VERSION.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.CRITICAL_UPDATE_VERSION.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.ACCOUNT_LOCKED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.SERVICE_IS_DISABLED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.USER_IS_LOCKED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginResult[LoginResult.USER_DOES_NOT_EXIST.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        // LoginFailureReason table, numbered 1 to 10. SERVICE_IS_DISABLED, ACCOUNT_LOCKED,
        // USER_IS_LOCKED and USER_DOES_NOT_EXIST get 5, 7, 8 and 10 here, but 14, 13, 15 and 16 in
        // the LoginResult table, so the two tables cannot be used in place of each other.
        $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason = new int[LoginFailureReason.values().length];
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.ACCESS_DENIED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.EMPTY_REQUIRED_SIP_PARAMETERS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.NOT_VOICE_CUSTOMER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.TOO_MANY_ACTIVE_DEVICES.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.SERVICE_IS_DISABLED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.SERVICE_LOCKED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.ACCOUNT_LOCKED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.USER_IS_LOCKED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.DEVICE_LOCKED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$login$LoginFailureReason[LoginFailureReason.USER_DOES_NOT_EXIST.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        // ScreenMode has no ordinals, so its table is sized by getValues() and indexed with the
        // value minus 1: DEFAULT_VALUE 1 lands at slot 0 and is given case 1.
        $SwitchMap$com$oblezo$android$pico$genericlogin$ScreenMode = new int[ScreenMode.getValues().length];
        try {
            $SwitchMap$com$oblezo$android$pico$genericlogin$ScreenMode[ScreenMode.DEFAULT_VALUE - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        // The field is named after LoginStepResult, but the array is sized and indexed by
        // LoginPhase: SUCCESS gets 1, FAILURE gets 2, and any other LoginPhase constant stays 0.
        $SwitchMap$com$oblezo$android$pico$genericlogin$LoginStepResult = new int[LoginPhase.values().length];
        try {
            $SwitchMap$com$oblezo$android$pico$genericlogin$LoginStepResult[LoginPhase.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$oblezo$android$pico$genericlogin$LoginStepResult[LoginPhase.FAILURE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
