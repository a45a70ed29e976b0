/*
 * Runs the login as a series of phases. Each phase method records the phase, logs it and starts a
 * matching AsyncTask with this handler as its owner. The tasks report back through the listener
 * field; ActivateUserTask, for example, calls owner.listener.onResult, so the listener must be set
 * before any phase starts. runPhase restarts whichever phase was recorded last, so a step can be
 * repeated. getInstance hands out one shared instance, though the public constructor still allows
 * others.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.Intent;

import com.oblezo.android.infra.AppContext;
import com.oblezo.log.AppLogger;

public final class LoginHandler
{
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static LoginHandler instance;
    private boolean active;
    LoginListener listener;
    /**
     * The last phase started. It is null until one of the phase methods runs.
     */
    private RemoteRequest phase;
    
    public LoginHandler() {
        super();
        this.active = false;
    }
    
    public static synchronized LoginHandler getInstance() {
        if (LoginHandler.instance == null) {
            LoginHandler.instance = new LoginHandler();
        }
        return LoginHandler.instance;
    }
    
    public final void setListener(final LoginListener listener) {
        this.listener = listener;
    }
    
    public final LoginListener getListener() {
        return this.listener;
    }
    
    /**
     * Switching on a null phase throws NullPointerException, so a phase method must have run
     * first. PORTAL_WEBPAGE starts the portal activity from the application context and leaves
     * phase unchanged. Any value without its own case falls back to fetchToken.
     */
    public final void runPhase() {
        switch (this.phase) {
            case NUMBER_MANIPULATION: {
                this.manipulateNumber();
                break;
            }
            case VALIDATE_USER: {
                this.validateUser();
                break;
            }
            case ACTIVATE_USER: {
                this.activateUser();
                break;
            }
            case UPDATE_USER_DATA: {
                this.updateUserData();
                break;
            }
            case RETRIEVE_STRINGS: {
                this.fetchStrings();
                break;
            }
            case GET_CLRW: {
                this.fetchClrw();
                break;
            }
            case GET_TOKEN: {
                this.fetchToken();
                break;
            }
            case UPDATE_PUSH_TOKEN: {
                this.updatePushToken();
                break;
            }
            case PORTAL_WEBPAGE: {
                final Intent intent = new Intent(AppContext.getContext(), GVTPortalActivity.class);
                AppContext.getContext().startActivity(intent);
                break;
            }
            default: {
                this.fetchToken();
                break;
            }
        }
    }
    
    /**
     * Like every phase method, this sets phase before starting the task so a later runPhase
     * repeats this step. execute returns at once, and the result arrives later on the main thread.
     */
    public final void fetchToken() {
        this.phase = RemoteRequest.GET_TOKEN;
        AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);
        new LoginCheckTask(this).execute(new Void[0]);
    }
    
    public final void fetchStrings() {
        this.phase = RemoteRequest.RETRIEVE_STRINGS;
        AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);
        new LanguageResourceTask(this).execute(new Void[0]);
    }
    
    public final void manipulateNumber() {
        this.phase = RemoteRequest.NUMBER_MANIPULATION;
        AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);
        new NumberManipulationTask(this).execute(new Void[0]);
    }
    
    public final void validateUser() {
        this.phase = RemoteRequest.VALIDATE_USER;
        AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);
        new ValidateUserTask(this).execute(new Void[0]);
    }
    
    public final void activateUser() {
        this.phase = RemoteRequest.ACTIVATE_USER;
        AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);
        new ActivateUserTask(this).execute(new Void[0]);
    }
    
    public final void updateUserData() {
        this.phase = RemoteRequest.UPDATE_USER_DATA;
        AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);
        new UpdateUserDataTask(this).execute(new Void[0]);
    }
    
    public final void updatePushToken() {
        this.phase = RemoteRequest.UPDATE_PUSH_TOKEN;
        AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);
        new UpdatePushTokenTask(this).execute(new Void[0]);
    }
    
    /**
     * Runs CombinedLoginTask under the GET_CLRW phase.
     */
    public final void fetchClrw() {
        this.phase = RemoteRequest.GET_CLRW;
        AppLogger.debug("LoginHandler", "LoginPhase: " + this.phase);
        new CombinedLoginTask(this).execute(new Void[0]);
    }
}
