/*
 * Runs the server logout off the UI thread for the exit screen. doInBackground sets request
 * timeouts and, depending on the client classification and any stored token, calls connectTo or
 * setAccountDomain. onPostExecute hides progress and then either clears preferences and exits, or
 * shows a failure dialog whose cancel does the same.
 */
package com.oblezo.android.pico;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.oblezo.android.pico.genericlogin.LoginActivityRouter;
import com.oblezo.android.pico.genericlogin.ClientClassification;
import com.oblezo.android.pico.paltel.DialogHelper;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.log.AppLogger;

final class LogoutTask extends AsyncTask<Void, Void, Void> {
    final ExitActivity activity;
    /**
     * Starts true, so only a false result from connectTo can lead to the failure dialog. An
     * exception in connectTo also leaves it true.
     */
    private boolean loggedOut = true;

    private LogoutTask(ExitActivity activity) {
        this.activity = activity;
    }

    // Package-visible entry point used by the exit dialog.
    LogoutTask(ExitActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Void doInBackground(Void... params) {
        try {
            // setPollInterval sets the long request timeout and setRetryCount the short one, both
            // 5000 ms.
            CmmsApi.setPollInterval(5000);
            CmmsApi.setRetryCount(5000);
            // Only this first branch stores a result; the token branch just sets the account
            // domain and keeps loggedOut true.
            if (LoginActivityRouter.getClassification() == ClientClassification.PELEPHONE_CLIENT) {
                this.loggedOut = CmmsApi.connectTo(Prefs.getString(PrefKey.PELEPHONE_USERNAME), 2);
            } else if (Prefs.getString(PrefKey.FACEBOOK_TOKEN) != null) {
                CmmsApi.setAccountDomain(SocialManager.getInstance().getNetworkName());
            }
        } catch (Throwable e) {
            // Any Throwable is logged and swallowed, so onPostExecute still runs and goes by
            // loggedOut as it stood.
            AppLogger.errorWithThrowable(ExitActivity.TAG, "CmmsLogoutTask", e);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.activity.hideProgress();
        // With loggedOut false and the failure-dialog flag on, the dialog is shown. With loggedOut
        // false and the flag off, preferences are still cleared and the app exits.
        if (this.loggedOut || !PicoUtils.getFlagResource(StringIds.logoutFailureDialogEnabled)) {
            Prefs.clearPrefs();
            ExitActivity.exitApp();
            return;
        }
        DialogHelper.showDialog(this.activity, new LogoutDialogCallback(this), this.activity.getString(StringIds.logoutFailureTitle), this.activity.getString(StringIds.logoutFailureMessage), true);
    }
}
