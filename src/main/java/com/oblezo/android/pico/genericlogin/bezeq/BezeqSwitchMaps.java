/*
 * Holds lookup arrays that turn constant values into the small case numbers used by the switches
 * in the login activity. Each array is filled once, by the static initializer, when the class is
 * first used.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

/**
 * Tables from a value to the case number of the switches in BezeqLoginActivity. An entry left at 0
 * falls through to the default branch.
 */
final /* synthetic */ class BezeqSwitchMaps {
    /**
     * Sized 2 by hand rather than from the constants, so every ScreenState value must stay within
     * 1..2 or the initializer throws ArrayIndexOutOfBoundsException.
     */
    static final int[] $SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ScreenState = new int[2];
    static final int[] $SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ResultStatus = new int[ResultStatus.values().length];
    static final int[] $SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$LoginErrorCode = new int[LoginErrorCode.values().length];

    static {
        // ScreenState values start at 1, so DEFAULT (1) goes to index 0 and ALTERNATE (2) goes to
        // index 1.
        $SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ScreenState[ScreenState.DEFAULT - 1] = 1;
        $SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ScreenState[ScreenState.ALTERNATE - 1] = 2;
        // Enum entries are keyed by ordinal, so reordering an enum only moves which slot holds
        // each case number.
        $SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ResultStatus[ResultStatus.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$ResultStatus[ResultStatus.FAILURE.ordinal()] = 2;
        $SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$LoginErrorCode[LoginErrorCode.UPDATE_VERSION.ordinal()] = 1;
        $SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$LoginErrorCode[LoginErrorCode.CRITICAL_UPDATE_VERSION.ordinal()] = 2;
        $SwitchMap$com$oblezo$android$pico$genericlogin$bezeq$LoginErrorCode[LoginErrorCode.USER_DOES_NOT_EXIST.ordinal()] = 3;
    }
}
