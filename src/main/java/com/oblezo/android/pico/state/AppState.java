/*
 * Singleton that turns an integer state into a LoginManager app-state constant and applies it.
 */
package com.oblezo.android.pico.state;

import com.oblezo.android.pico.login.LoginManager;

/**
 * The app's session state by number, as the exit screen sets it: the numbers are the positions of
 * LoginManager's states (0 is CLOSED).
 */
public final class AppState {
    private static final AppState instance = new AppState();

    public static AppState getInstance() {
        return instance;
    }

    public void setState(int state) {
        // A number outside the range of the state values throws ArrayIndexOutOfBoundsException
        // here.
        LoginManager.applyAppState(com.oblezo.android.pico.login.AppState.values()[state]);
    }
}
