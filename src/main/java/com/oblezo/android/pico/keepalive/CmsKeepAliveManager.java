package com.oblezo.android.pico.keepalive;

import android.app.Activity;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;

/**
 * The Class CmsKeepAliveManager holds the handler of server KeepAlive
 * responses and the actions it triggers: reloading the configuration,
 * asking the user to sign in again and reactivating the service.
 */
public final class CmsKeepAliveManager {
	
	/** The reactivate event wait lock. */
	/* package-private */ static final Object lock                 = new Object();
	
	/** The keep alive handler. */
	public static KeepAliveCallback handler = new KeepAliveResponseHandler();

	/**
	 * Reloads the application configuration without removing the current
	 * user settings.
	 */
	public static boolean reloadConfiguration() {
		// Accounts are cleared before the phone thread restarts, so it starts without the old
		// accounts.
		try {
			PhoneCommands.clearAccountsKeepingLoggedIn();
			PhApp.reinitPhoneThread(AppContext.getContext());
			return true;
		} catch (Exception e) {
			e.printStackTrace ();
			AppLogger.warning ("CmsKeepAliveManager", "reloadCmsConfiguration error: " + e);
		}
		return false;
	}

	/**
	 * For keepalive responses sent by CMS server with failure reason AUTHORIZATION_REQUIRED.
	 */
	public static void showAuthorizationDialog() {
		// Built even when no activity is found, though it is used only when one is.
		LoginRetryListener                loginListener         = new LoginRetryListener();
	    final Activity                    activity              = getCurrentActivity();
	    // With no current or previous activity the dialog is quietly skipped.
	    if (activity != null) {
	    	String title = activity.getString (StringIds.authDialogTitle);
	    	String msg   = activity.getString (StringIds.authDialogMessage);
	    	((BaseToolbarActivity)activity).handler.post(new ShowAuthorizationDialogRunnable (activity, title, msg, loginListener));	        	   
	    }
	}

	/**
	 * For keepalive responses sent by CMS server with message reset&login.
	 */
	public static void resetAndLogin() {
	    // The cast assumes every tracked activity is a BaseToolbarActivity; posting to its handler
	    // moves the work onto its thread.
	    final Activity                    activity              = getCurrentActivity();
	    if (activity != null)
	    	((BaseToolbarActivity)activity).handler.post(new ShowProgressDialogTask (activity));
	}
	
	/**
	 * Returns the current visible activity, or the previous one if there is none.
	 */
	public static Activity getCurrentActivity () {
	    // Returns null when neither a current nor a previous activity is known; callers check for
	    // it.
	    Activity activity = PhApp.getCurrentActivity(); 
		if (activity == null)
			activity = PhApp.getPreviousActivity();
		AppLogger.debug ("CmsKeepAliveManager", "getCurrentActivity Activity: " + activity);
		return activity;
	}
}
