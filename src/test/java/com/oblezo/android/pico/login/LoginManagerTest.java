/*
 * Writes every AppState through applyAppState and reads it back. Two states that stored the same
 * pair of memory value and APP_OPEN flag would fail the equality for one of them.
 */
package com.oblezo.android.pico.login;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app state is kept as two halves, in memory and in the stored APP_OPEN flag. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void eachAppStateReadsBackAsWritten() {
        for (AppState state : AppState.values()) {
            LoginManager.applyAppState(state);
            assertEquals(state, LoginManager.getAppState());
        }
    }
}
