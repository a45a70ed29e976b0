package com.oblezo.android.pico;

import com.oblezo.android.pico.login.LoginState;

// Lookup tables used by switch statements over login states and app actions
final class LoginActionMap {
    /**
     * Tables are sized from the enum counts; entries not set below stay zero.
     */
    static final int[] loginStateMap = new int[LoginState.values().length];
    static final int[] appActionMap = new int[AppAction.values().length];

    static {
        try {
            // A missing field is ignored so the table still builds.
            appActionMap[AppAction.DEACTIVATE - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            appActionMap[AppAction.UNINSTALL - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
