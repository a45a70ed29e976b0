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
import com.oblezo.ws.hostlynx.services.integration.client.v2.UninstallServiceResultWrapper;

/**
 * Uninstalls the service in the background, then logs out and reports the device as deleted.
 */
final class UninstallServiceTask extends AsyncTask {
    final AppManagementActivity activity;
    private ProgressDialog progressDialog;
    /**
     * Stays null when no result comes back, which selects the error path below.
     */
    UninstallServiceResultWrapper result = null;

    private UninstallServiceTask(AppManagementActivity activity) {
        this.activity = activity;
    }

    UninstallServiceTask(AppManagementActivity activity, byte unused) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Gets a token first so the uninstall call can authenticate.
        CmsWrapper.getToken();
        this.result = CmsWrapper.uninstallService();
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        int failureCode = 0;
        Void voidResult = (Void) result;
        // The base call comes first; the steps below still run on the main thread.
        super.onPostExecute(voidResult);
        if (this.progressDialog != null) {
            // Cancel errors are ignored so the outcome still reaches the user.
            try {
                this.progressDialog.cancel();
            } catch (Exception ignored) {
            }
        }
        if (this.result == null) {
            // If the last error or its parts are missing, the code stays zero.
            try {
                failureCode = CmsWrapper.getLastError().getFailureReason().getCode();
            } catch (Exception ignored) {
            }
            AppManagementActivity.showFailure(this.activity, failureCode, AppAction.UNINSTALL);
        } else if (this.result.getFailureReason() == OperationFailureReasons.NONE) {
            // Remember-me is cleared before logout so the next start needs a fresh login.
            LogoutManager.sendKillBroadcast();
            Prefs.setBoolean(PrefKey.UPC_REMEMBER_ME, false);
            LogoutManager.logoutQuick();
            Intent intent = new Intent(this.activity, UPCDialogActivity.class);
            intent.putExtra("LOGIN_RESULT", LoginResult.DEVICE_DELETED);
            this.activity.startActivity(intent);
        } else {
            AppManagementActivity.showFailure(this.activity, -1, AppAction.UNINSTALL);
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage(this.activity.getResources().getString(StringIds.appManagementProgressMessage));
        this.progressDialog.setTitle(this.activity.getResources().getString(StringIds.appManagementProgressTitle));
        // Not cancellable while the request runs.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }
}
