/*
 * Reactivates the service for the stored customer id in the background, then logs the phone out,
 * waits for the logout callback on the shared lock and performs a combined login. onPreExecute
 * shows a non-cancelable progress dialog, and doInBackground stores both results in fields.
 * onPostExecute runs on the UI thread and reads those fields to choose a dialog: success, restart
 * or, after a first failed reactivation, a retry offer. The action parameter, RETRY_ONCE or
 * RETRY_AGAIN, matters only when reactivation itself fails.
 */
package com.oblezo.android.pico.keepalive;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCmsError;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ReactivateServiceResultWrapper;

/**
 * Performs the reactivate service operation and presents the result
 * along with the relevant dialogs to the user.
 */
final class ReactivateServiceTask extends AsyncTask {
	/**
	 * Stays null when no activity is available, so onPostExecute checks it before cancelling.
	 */
	private ProgressDialog               progressDialog;
	    /**
	     * Both results are written by the background thread and read in onPostExecute. A null
	     * authResult after a successful reactivation means the combined login returned nothing or
	     * was never reached.
	     */
	    BCombinedLoginResultWrapper      authResult      = null;
	    ReactivateServiceResultWrapper   reactivateResult = null;
		/**
		 * Holds params[0], which is RETRY_ONCE (1) or RETRY_AGAIN (2).
		 */
		private int action;

		@Override
		protected final Object doInBackground(Object[] params) {
			return reactivateService((Integer[])params);
		}

		@SuppressWarnings("unused")
		private Void reactivateService (Integer ... params) {
			try {
				// Expects at least one element; callers pass a single action constant. Any
				// throwable below is caught silently, leaving the result fields as they were.
				action = params[0];
				CmsWrapper.getToken();
	            reactivateResult = CmsWrapper.reactivateService(Prefs.getString(PrefKey.UPC_CUSTOMER_ID));			
				if ((reactivateResult != null) && (reactivateResult.getFailureReason() == OperationFailureReasons.NONE)) {	
					// A configured unregister timeout of -1 falls back to
					// LogoutManager.unregisterTimeout.
					int timeoutUnregister = CmsSettings.getInstance().getSipUnregisterTimeout() == -1 ? LogoutManager.unregisterTimeout : CmsSettings.getInstance().getSipUnregisterTimeout();
					AppLogger.debug ("CmsKeepAliveManager", "unregisterTimeout " + timeoutUnregister);
					// Registering the callback before logout lets the logout completion run
					// NotifyWaitersTask, which wakes the wait below.
					PhoneCommands.setLogoutCallback(timeoutUnregister, new NotifyWaitersTask (this));
					PhoneCommands.logout();
					
					// Wait for the logout callback, at most 15 seconds, before logging in again
					synchronized (CmsKeepAliveManager.lock) {				
					    AppLogger.debug ("BBB", "Before Wait");
					    try {
					    	// Returns after a notifyAll or after 15000 ms, whichever comes first.
					    	// The login below runs in either case, and also after an interruption.
					    	CmsKeepAliveManager.lock.wait (15000);
					    } catch (InterruptedException e) {
					    	AppLogger.debug ("BBB", "Thread interrupted");
					    }
					    AppLogger.debug ("BBB", "After Wait");
					    authResult = CmsWrapper.combinedLogin();
					}
				}
			} catch (Throwable e) {
				
			}  
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute((Void)result);
			if (progressDialog != null)
				try {
					progressDialog.cancel();
				} catch (Exception e) {}
						
			// Only a reactivation with failure reason NONE leads to the login checks. Anything
			// else, including a null result, falls through to the action-based branches below.
			if ((reactivateResult != null) && (reactivateResult.getFailureReason() == OperationFailureReasons.NONE)) {
				if (authResult == null) {
					AppLogger.debug ("CmsKeepAliveManager", "clrw == null");
					// With no login result, the last CMS error decides. The five listed lock or
					// missing-user reasons give showRetryDialog(true); any other error, or no
					// error, gives false.
					BCmsError error = CmsWrapper.getLastError ();
					if (error != null) 
						AppLogger.debug ("CmsKeepAliveManager", "clrw error == " + error.getFailureReason());
					else
						AppLogger.debug ("CmsKeepAliveManager", "clrw error == null");
					if ((error != null) && ((error.getFailureReason () == OperationFailureReasons.DEVICE_LOCKED )		 
							|| (error.getFailureReason () == OperationFailureReasons.SERVICE_IS_DISABLED)
							|| (error.getFailureReason () == OperationFailureReasons.SERVICE_LOCKED     )
							|| (error.getFailureReason () == OperationFailureReasons.USER_DOES_NOT_EXIST)
							|| (error.getFailureReason () == OperationFailureReasons.USER_IS_LOCKED     ))) {
						showRetryDialog(true);
					} else {
						showRetryDialog(false);
					}
				} else if ((authResult.getFr () == OperationFailureReasons.DEVICE_LOCKED )		 
						|| (authResult.getFr () == OperationFailureReasons.SERVICE_IS_DISABLED)
						|| (authResult.getFr () == OperationFailureReasons.SERVICE_LOCKED     )
						|| (authResult.getFr () == OperationFailureReasons.USER_DOES_NOT_EXIST)
						|| (authResult.getFr () == OperationFailureReasons.USER_IS_LOCKED     )) {
					showRetryDialog(true);
				} else if ((authResult.getFr () == OperationFailureReasons.NONE)) {
					// On success the login result is stored and applied, the reactivated dialog is
					// shown if an activity exists, and recent callbacks are notified either way.
					LoginManager.loginResult = authResult;
					LoginManager.loginWithResult (authResult);							
					ReactivateDismissListener dismissListener            = new ReactivateDismissListener (this);															
					Activity                  currentActivity            = CmsKeepAliveManager.getCurrentActivity();
					if (currentActivity != null) {
						String message = currentActivity.getString (StringIds.reactivatedDialogMessage);
						String title   = currentActivity.getString (StringIds.reactivatedDialogTitle);
						String buttonTitle = currentActivity.getString (StringIds.reactivatedDialogButton);
						GuiUtils.showAlertDialog(currentActivity, message, title, dismissListener, buttonTitle, null, null, BaseToolbarActivity.getPlayIcon());	
					}
					CallbackRegistry.notifyRecent();
					
				} else {
					showRetryDialog(false);
				}
			}
			else if (action == ReactivateServiceTask.RETRY_ONCE) {
				// First failed reactivation: offer a retry, which runs a new task as RETRY_AGAIN.
				ReactivateRetryListener   retryListener              = new ReactivateRetryListener (this);				
				Activity currentActivity = CmsKeepAliveManager.getCurrentActivity();
				if (currentActivity != null) {
					String message     = currentActivity.getString (StringIds.retryDialogMessage);
					String title       = currentActivity.getString (StringIds.retryDialogTitle);
					String buttonTitle = currentActivity.getString (StringIds.retryDialogButton);
					GuiUtils.showAlertDialog(currentActivity, message, title, retryListener, buttonTitle, null, null, BaseToolbarActivity.getPlayIcon());	
				}
			} else {
				// A failure on RETRY_AGAIN goes straight to the restart dialog and keeps the
				// activation flag.
				showRetryDialog(true);
			}
		}
		
		 /**
		  * Shows the restart dialog. The flag reaches ReactivateRestartListener, where false also
		  * clears the stored activation. Nothing is shown when no activity is found.
		  */
		 private void showRetryDialog(boolean shutdown) {
			 Activity currentActivity = CmsKeepAliveManager.getCurrentActivity();
			 if (currentActivity != null) {
				  ReactivateRestartListener restartListener            = new ReactivateRestartListener (this, shutdown, currentActivity);
				  String title = currentActivity.getString (StringIds.restartDialogTitle);
				  String msg   = currentActivity.getString (StringIds.restartDialogMessage);
				  String buttonTitle = currentActivity.getString (StringIds.restartDialogButton);
				  GuiUtils.showAlertDialog(currentActivity, title, msg, restartListener, buttonTitle, null, null, BaseToolbarActivity.getPlayIcon());	
			 }
		 }
		
		@Override
		protected final void onPreExecute () { 
			super.onPreExecute ();
			Activity activity = CmsKeepAliveManager.getCurrentActivity();
								
			if (activity != null) {
				progressDialog = new ProgressDialog (activity);
				progressDialog.setMessage(activity.getResources().getString (StringIds.progressMessage));
				progressDialog.setTitle(activity.getResources().getString (StringIds.progressTitle));
				// Not cancelable, so the user cannot dismiss it while the background work runs;
				// onPostExecute closes it.
				progressDialog.setCancelable(false);
				progressDialog.show();						
			}	
		}

		/**
		 * Action codes passed as the task's single parameter.
		 */
		final static int RETRY_ONCE = 1;
		final static int RETRY_AGAIN = 2;
}
