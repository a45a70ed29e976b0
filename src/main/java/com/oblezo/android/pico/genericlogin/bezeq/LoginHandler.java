/*
 * Singleton that runs a login as a series of steps. Each start method records its step in phase,
 * logs it, and calls execute() on a new task that is built with this handler. That lets a task
 * reach the handler and its listener. dispatchPhase starts the step held in phase again, and uses
 * the token step for any value without a case.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import com.oblezo.log.AppLogger;

public final class LoginHandler {

    /**
     * Created on first use by getInstance. Because that method is synchronized, concurrent first
     * calls still produce one instance.
     */
    private static LoginHandler instance;

    private LoginStep phase;
    /**
     * Package-private, so code in this package, such as the tasks, can read it directly. It is set
     * through setListener.
     */
    LoginListener listener;

    private boolean started = false;

    public static synchronized LoginHandler getInstance() {
        if (instance == null) {
            instance = new LoginHandler();
        }
        return instance;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * phase must have been set by an earlier start call, because a switch on a null enum throws
     * NullPointerException.
     */
    public void dispatchPhase() {
        switch (phase) {
            case GET_TOKEN:
                startGetToken();
                break;
            case GET_CLRW:
                startGetClrw();
                break;
            case UPDATE_PUSH_TOKEN:
                startUpdatePushToken();
                break;
            case RETRIEVE_STRINGS:
                startRetrieveStrings();
                break;
            default:
                startGetToken();
                break;
        }
    }

    public void startGetToken() {
        phase = LoginStep.GET_TOKEN;
        AppLogger.debug("LoginHandler", "LoginPhase: " + phase);
        new CheckLoginTask(this).execute();
    }

    public void startRetrieveStrings() {
        phase = LoginStep.RETRIEVE_STRINGS;
        AppLogger.debug("LoginHandler", "LoginPhase: " + phase);
        new LanguageResourceTask(this).execute();
    }

    public void startUpdatePushToken() {
        phase = LoginStep.UPDATE_PUSH_TOKEN;
        AppLogger.debug("LoginHandler", "LoginPhase: " + phase);
        new UpdatePushTokenTask(this).execute();
    }

    public void startGetClrw() {
        phase = LoginStep.GET_CLRW;
        AppLogger.debug("LoginHandler", "LoginPhase: " + phase);
        new CombinedLoginTask(this).execute();
    }
}
