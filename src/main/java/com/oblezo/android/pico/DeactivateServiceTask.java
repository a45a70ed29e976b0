/*
 * Deactivates the service for the stored customer ID on a background thread, then reacts on the UI
 * thread. A non-cancelable progress dialog is shown before the call and closed afterwards. The
 * outcome leads either to the activity's failure display or to logout and the login dialog. The
 * result wrapper is written in doInBackground and read in onPostExecute, which AsyncTask always
 * runs afterwards.
 */
package com.oblezo.android.pico;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.oblezo.android.pico.login.LoginResult;
import com.oblezo.android.pico.login.UPCDialogActivity;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.logout.LogoutManager;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;
import com.oblezo.ws.hostlynx.services.integration.client.v2.DeactivateServiceResultWrapper;

final class DeactivateServiceTask extends AsyncTask {
    final AppManagementActivity activity;
    private ProgressDialog progressDialog;
    /**
     * Stays null when the service call returns nothing; onPostExecute treats null as a call
     * failure and asks CmsWrapper for the last error.
     */
    DeactivateServiceResultWrapper result = null;

    private DeactivateServiceTask(AppManagementActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument only selects this constructor; its value is not used.
     */
    DeactivateServiceTask(AppManagementActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object... voids) {
        // A token is requested before the deactivation call; its return value is not used here.
        CmsWrapper.getToken();
        this.result = CmsWrapper.deactivateService(Prefs.getString(PrefKey.UPC_CUSTOMER_ID));
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Stays 0 when the last error or its failure reason cannot be read, so showFailure then
        // receives 0.
        int failureCode = 0;
        Void voidResult = (Void) result;
        super.onPostExecute(voidResult);
        if (this.progressDialog != null) {
            try {
                this.progressDialog.cancel();
            } catch (Exception ignored) {
            }
        }
        if (this.result == null) {
            try {
                // Any exception in this chain, for example when there is no last error, is
                // swallowed and leaves the code at 0.
                failureCode = CmsWrapper.getLastError().getFailureReason().getCode();
            } catch (Exception ignored) {
            }
            AppManagementActivity.showFailure(this.activity, failureCode, AppAction.DEACTIVATE);
        } else if (this.result.getFailureReason() == OperationFailureReasons.NONE) {
            // On success, the kill broadcast is sent and remember-me is cleared before the quick
            // logout, so the login dialog then opens with SERVICE_DEACTIVATED.
            LogoutManager.sendKillBroadcast();
            Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, false);
            LogoutManager.logoutQuick();
            Intent intent = new Intent(this.activity, UPCDialogActivity.class);
            intent.putExtra("LOGIN_RESULT", LoginResult.SERVICE_DEACTIVATED);
            this.activity.startActivity(intent);
        } else {
            // A reply with any failure reason other than NONE is reported with -1 instead of the
            // server's code.
            AppManagementActivity.showFailure(this.activity, -1, AppAction.DEACTIVATE);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getResources().getString(StringIds.appManagementProgressMessage));
        this.progressDialog.setTitle(this.activity.getResources().getString(StringIds.appManagementProgressTitle));
        // The back key cannot dismiss the dialog; it is closed only in onPostExecute.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }
}
