/*
 * The task's three phases share state through fields. onPreExecute shows a non-cancelable progress
 * dialog on the UI thread. doInBackground fills authResult, reactivateResult and loginResult in
 * that order, stopping at the first step that fails. onPostExecute closes the dialog and picks one
 * outcome from whichever of those fields are set. In the middle of the background run, the static
 * lock is shared with NotifyResetRunnable: the thread requests a phone logout and then waits on
 * the lock until the logout callback notifies it or the wait times out.
 */
package com.oblezo.android.pico.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.keepalive.CmsKeepAliveManager;
import com.oblezo.android.pico.login.EmbeddedBrowserType;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.ui.ErrorDialogs;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BAuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ReactivateServiceResultWrapper;

/**
 * Background task that resets the account settings: authenticates, reactivates the
 * service, logs out of the phone engine and then performs a combined login to fetch
 * the new account settings. The outcome is reported to the user on the UI thread.
 */
public final class ResetSettingsTask extends AsyncTask {
    /**
     * Static monitor shared by every reset task and by NotifyResetRunnable. The background thread
     * waits on it after requesting logout, and the logout callback notifies it.
     */
    static final Object lock = new Object();

    private ProgressDialog progressDialog;
    /**
     * These three results are written on the background thread and read in onPostExecute, where
     * AsyncTask makes those writes visible. Each stays null if its step was not reached or threw.
     */
    BCombinedLoginResultWrapper loginResult = null;
    ReactivateServiceResultWrapper reactivateResult = null;
    BAuthenticateResultWrapper authResult = null;
    /**
     * The host settings view controller
     */
    private SettingsListController host;

    public ResetSettingsTask(SettingsListController host) {
        this.host = host;
    }


    @Override
    protected final void onPostExecute(Object o) {
        OperationFailureReasons failureReason;
        super.onPostExecute((Void) o);

        // Any exception from cancelling is ignored so that the outcome handling below still runs.
        if (this.progressDialog != null) {
            try {
                this.progressDialog.cancel();
            } catch (Exception e) {
            }
        }
        // A null authResult means authentication returned nothing or an earlier step threw. The
        // last CMS error then chooses between the authorization dialog and the generic reset error
        // dialog.
        if (this.authResult == null) {
            // Defaults to NONE, so a failure to read the last error leads to the generic error
            // dialog.
            failureReason = OperationFailureReasons.NONE;
            try {
                failureReason = CmsWrapper.getLastError().getFailureReason();
            } catch (Exception e2) {
                AppLogger.error("SettingsReset", String.valueOf(e2));
            }
            if (failureReason == OperationFailureReasons.AUTHORIZATION_REQUIRED
                    || failureReason == OperationFailureReasons.ACCESS_DENIED) {
                CmsKeepAliveManager.showAuthorizationDialog();
            } else {
                ErrorDialogs.showEmbeddedHelpDialog(this.host.getActivity(),
                        StringIds.reset_error_title, StringIds.reset_error_message, StringIds.reset_error_ok,
                        StringIds.reset_error_help, EmbeddedBrowserType.HELP_RESET_ERROR);
            }
        } else if (authResult.getFailureReason() == OperationFailureReasons.AUTHORIZATION_REQUIRED
                || authResult.getFailureReason() == OperationFailureReasons.PASSWORD_CHANGED_NEED_ACTIVATE) {
            // need re-login credentials
            CmsKeepAliveManager.showAuthorizationDialog();
        } else if (reactivateResult != null
                && reactivateResult.getFailureReason() == OperationFailureReasons.NONE) {
            // Reactivation succeeded. A successful combined login is stored in LoginManager and
            // applied, and the list is refreshed before the success alert is shown.
            if (loginResult != null && loginResult.getFr() == OperationFailureReasons.NONE) {
                LoginManager.loginResult = loginResult;
                LoginManager.loginWithResult(loginResult);
                this.host.refreshItems();
                GuiUtils.showAlertDialog(this.host.getActivity(),
                        this.host.getActivity().getString(StringIds.reset_success_title),
                        this.host.getActivity().getString(StringIds.reset_success_message),
                        new CancelDialogListener(this),
                        this.host.getActivity().getString(StringIds.reset_success_ok),
                        null, null, BaseToolbarActivity.getPlayIcon());
            } else {
                // Any other login outcome, including a null result, broadcasts the kill signal,
                // logs out and exits, then starts SplashActivity.
                LogoutManager.sendKillBroadcast();
                LogoutManager.logoutAndExit();
                this.host.getActivity().startActivity(
                        new Intent(this.host.getActivity(), SplashActivity.class));
            }
        } else if (!ErrorDialogs.showNetworkErrorDialogDefault(this.host.getActivity())) {
            ErrorDialogs.showEmbeddedHelpDialog(
                    this.host.getActivity(),
                    StringIds.reset_error_title, StringIds.reset_error_message, StringIds.reset_error_ok,
                    StringIds.reset_error_help, EmbeddedBrowserType.HELP_RESET_ERROR);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Built on the host activity; onPostExecute later cancels it, since the user cannot
        // dismiss it.
        this.progressDialog = new ProgressDialog(this.host.getActivity());
        this.progressDialog.setMessage(
                this.host.getActivity().getResources().getString(StringIds.reset_progress_message));
        this.progressDialog.setTitle(
                this.host.getActivity().getResources().getString(StringIds.reset_progress_title));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * AsyncTask is used raw here, so params is ignored and the Void result travels as Object.
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        return runResetInBackground();
    }

    /**
     * Performs the reset steps on the background thread; any failure leaves the
     * remaining results null.
     */
    private Void runResetInBackground() {
        try {
            // Fetches a token before authenticating; the returned value is not used.
            CmsWrapper.getToken();
            authResult = CmsWrapper.authenticateAlternate(
                    Prefs.getString(PrefKey.UPC_USERNAME),
                    Prefs.getString(PrefKey.UPC_DOMAIN));
            if (authResult != null) {
                reactivateResult =
                        CmsWrapper.reactivateService(
                                Prefs.getString(PrefKey.UPC_CUSTOMER_ID));
                // Only a successful reactivation leads on to the phone logout and the new login;
                // otherwise loginResult stays null.
                if (reactivateResult != null && reactivateResult.getFailureReason() == OperationFailureReasons.NONE) {
                    // -1 means no timeout was configured, so the default is used
                    int unregisterTimeout = (CmsSettings.getInstance().getSipUnregisterTimeout()
                            == -1) ? LogoutManager.unregisterTimeout :
                            CmsSettings.getInstance().getSipUnregisterTimeout();
                    // For example, a configured timeout of 5 gives unregisterTimeout 5, while -1
                    // gives LogoutManager.unregisterTimeout.
                    AppLogger.debug("SettingsReset", "unregisterTimeout " + unregisterTimeout);
                    // Registers NotifyResetRunnable as the logout callback before logout is
                    // requested.
                    PhoneCommands.setLogoutCallback(unregisterTimeout,
                            new NotifyResetRunnable(this));
                    PhoneCommands.logout();
                    // Wait for the logout callback (at most 15 seconds) before logging in again.
                    synchronized (lock) {
                        AppLogger.debug("BBB", "Before Wait");
                        try {
                            // Returns on notify, on timeout after 15000 ms, or on interrupt, which
                            // is only logged. In every case combinedLogin runs next, still inside
                            // the lock.
                            lock.wait(15000L);
                        } catch (InterruptedException e) {
                            AppLogger.debug("BBB", "Thread interrupted");
                        }
                        AppLogger.debug("BBB", "After Wait");
                        loginResult = CmsWrapper.combinedLogin();
                    }
                }
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }
}
