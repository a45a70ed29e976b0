/*
 * Runs the CMMS part of logout in the background, then finishes logout on the UI thread.
 * logoutCmms sets CmmsApi polling and retries and, for a Pelephone client, connects with the
 * stored username, recording in success whether that worked. onPostExecute hides the progress that
 * LogoutConfirmListener showed. If the step failed and flag kw is set, it asks the user through
 * CmmsLogoutCallback; otherwise it clears preferences and calls
 * LogoutController.resetSessionAndLogout directly.
 */
package com.oblezo.android.pico.settings;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.genericlogin.ClientClassification;
import com.oblezo.android.pico.genericlogin.LoginActivityRouter;
import com.oblezo.android.pico.paltel.DialogHelper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.log.AppLogger;

final class CmmsLogoutTask extends AsyncTask {
    final LogoutController controller;
    /**
     * Starts true, so only the Pelephone connect result or a thrown error can turn it false; the
     * Facebook branch and other clients leave it true.
     */
    private boolean success = true;

    CmmsLogoutTask(LogoutController controller) {
        this.controller = controller;
    }

    private Void logoutCmms() {
        try {
            CmmsApi.setPollInterval(5000);
            CmmsApi.setRetryCount(5000);
            if (LoginActivityRouter.getClassification() == ClientClassification.PELEPHONE_CLIENT) {
                this.success = CmmsApi.connectTo(Prefs.getString(PrefKey.PELEPHONE_USERNAME), 2);
            } else if (Prefs.getString(PrefKey.FACEBOOK_TOKEN) != null) {
                CmmsApi.setAccountDomain(SocialManager.getInstance().getNetworkName());
            }
        } catch (Throwable t) {
            this.success = false;
            AppLogger.errorWithThrowable("SettingsExit", "CmmsLogoutTask", t);
        }
        return null;
    }

    protected final Object doInBackground(Object[] objects) {
        return logoutCmms();
    }

    protected final void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        this.controller.host.hideProgress();
        if (!this.success && PicoUtils.getFlagResource(StringIds.kw)) {
            CmmsLogoutCallback callback = new CmmsLogoutCallback(this);
            String title = this.controller.host.getActivity().getString(StringIds.ek);
            String message = this.controller.host.getActivity().getString(StringIds.el);
            DialogHelper.showDialog(this.controller.host.getActivity(), callback, title, message, true);
        } else {
            Prefs.clearPrefs();
            LogoutController.resetSessionAndLogout();
        }
    }
}
