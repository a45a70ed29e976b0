/*
 * Checks for an app update off the main thread and then shows one of three dialogs. onPreExecute
 * shows the host's progress indicator, doInBackground renews the session through CmmsApi and keeps
 * the response in updateInfo, and onPostExecute hides the progress and picks the dialog from that
 * response. Each dialog gets a listener from this package that holds the task. The update path
 * also stores the download link in UpdateManager, where UpdateDownloadClickListener later reads
 * it.
 */
package com.oblezo.android.pico.settings;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.KeepAliveResponse;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

public final class ApplyUpdateTask extends AsyncTask {
    /**
     * Host screen: its activity supplies strings and the dialog context, and its showProgress and
     * hideProgress calls bracket the check.
     */
    SettingsListController activity;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns; null means no response was obtained.
     */
    KeepAliveResponse updateInfo = null;
    String errorMessage = null;

    public ApplyUpdateTask(SettingsListController activity) {
        this.activity = activity;
    }

    /**
     * A JsonManagerException is swallowed, so updateInfo stays null and onPostExecute takes the
     * error branch.
     */
    private Void checkForUpdate() {
        try {
            this.updateInfo = CmmsApi.renewSession();
        } catch (JsonManagerException e) {
        }
        return null;
    }

    /**
     * Raw AsyncTask, so the parameters are ignored and the result is always null; the outcome
     * travels through updateInfo instead.
     */
    protected final Object doInBackground(Object[] objects) {
        return checkForUpdate();
    }

    protected final void onPostExecute(Object o) {
        this.activity.hideProgress();
        // A null response, from a failure or a null result, shows the error dialog rather than
        // the no-update dialog.
        if (this.updateInfo != null && !this.updateInfo.isCriticalUpdate() && !this.updateInfo.isVersionUpdateAvailable()) {
            NoUpdateDismissListener dismissListener = new NoUpdateDismissListener(this);
            String title = this.activity.getActivity().getString(com.oblezo.android.pico.StringIds.bC);
            String message = this.activity.getActivity().getString(com.oblezo.android.pico.StringIds.bB);
            GuiUtils.showAlertDialog(
                    this.activity.getActivity(),
                    title,
                    message,
                    dismissListener,
                    this.activity.getActivity().getString(com.oblezo.android.pico.StringIds.hC),
                    null,
                    null,
                    BaseToolbarActivity.getPlayIcon());
        } else if (this.updateInfo != null) {
            AppLogger.debug("SettingsUpdate", "version update");
            UpdateManager.getInstance();
            // The link is stored before the dialog is shown, because the download button reads it
            // back from UpdateManager rather than from this task.
            UpdateManager.setUpdateLink(this.updateInfo.getDownloadLink());
            UpdateManager.getInstance();
            UpdateManager.notifyUpdate(Prefs.getString(PrefKey.SP_LAST_UPDATE_MSG), false);
            UpdateDownloadClickListener downloadListener = new UpdateDownloadClickListener(this);
            UpdateLaterListener laterListener = new UpdateLaterListener(this);
            String title = this.activity.getActivity().getString(com.oblezo.android.pico.StringIds.iQ);
            String message = this.activity.getActivity().getString(com.oblezo.android.pico.StringIds.iO);
            GuiUtils.showAlertDialog(
                    this.activity.getActivity(),
                    title,
                    message,
                    laterListener,
                    this.activity.getActivity().getString(com.oblezo.android.pico.StringIds.iN),
                    downloadListener,
                    this.activity.getActivity().getString(com.oblezo.android.pico.StringIds.iP),
                    BaseToolbarActivity.getPlayIcon());
        } else {
            UpdateErrorDismissListener updateErrorDismissListener = new UpdateErrorDismissListener(this);
            String title = this.activity.getActivity().getString(com.oblezo.android.pico.StringIds.iM);
            String message = this.activity.getActivity().getString(com.oblezo.android.pico.StringIds.iK);
            GuiUtils.showAlertDialog(
                    this.activity.getActivity(),
                    title,
                    message,
                    updateErrorDismissListener,
                    this.activity.getActivity().getString(com.oblezo.android.pico.StringIds.iL),
                    null,
                    null,
                    BaseToolbarActivity.getPlayIcon());
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts, so the progress stays visible for
        // the whole check.
        this.activity.showProgress();
    }
}
