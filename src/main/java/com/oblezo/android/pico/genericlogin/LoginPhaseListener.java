/*
 * One callback per login step. Each gets SUCCESS or FAILURE and, for some steps, an error code, a
 * LoginResult or a push registration flag; openTCScreen takes no phase.
 */
package com.oblezo.android.pico.genericlogin;

import com.oblezo.android.pico.login.LoginResult;

public interface LoginPhaseListener {
    void onGetTokenResult(LoginPhase loginPhase);

    void onAuthenticateResult(LoginPhase loginPhase, int errorId);

    void onGetClrwResult(LoginPhase loginPhase, int errorId, LoginResult loginResult);

    void onUpdatePushTokenResult(LoginPhase loginPhase, boolean isRegistered);

    void onGetClientLanguageResourcesResult(LoginPhase loginPhase);

    void onActivateResult(LoginPhase loginPhase, int errorId);

    void openTCScreen();
}
