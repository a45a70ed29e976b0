/*
 * Activates the user whose phone number is saved in preferences, using a background thread, then
 * reports SUCCESS or FAILURE to the owning LoginHandler's listener on the main thread.
 * doInBackground only stores the service reply in the result field. onPostExecute reads that
 * field, so the field is the only hand-off between the two threads.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.os.AsyncTask;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BActivateResultWrapperV3;

final class ActivateUserTask extends AsyncTask
{
    final LoginHandler owner;
    /**
     * Null until doInBackground finishes. If it is still null after the call, the call failed and
     * the code is read from CmsWrapper.getLastError instead.
     */
    BActivateResultWrapperV3 result;
    
    ActivateUserTask(final LoginHandler owner) {
        super();
        this.result = null;
        this.owner = owner;
    }
    
    // The byte argument is not used.
    ActivateUserTask(final LoginHandler owner, final byte ignored) {
        this(owner);
    }
    
    @Override
    protected final Object doInBackground(final Object[] params) {
        // The phone number is read when the task runs, not when it is built, so a number saved
        // after construction is still used.
        this.result = CmsWrapper.activateV3(Prefs.getString(PrefKey.GVT_LOGIN_PHONE_NUMBER));
        return null;
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
        super.onPostExecute((Void)o);
        if (this.result == null) {
            // Stays 0 if any step of the last-error chain throws, so the listener is still called
            // once.
            int code = 0;
            try {
                code = CmsWrapper.getLastError().getFailureReason().getCode();
            }
            catch (Exception ex) {
            }
            this.owner.listener.onResult(LoginResult.FAILURE, code);
            return;
        }
        if (this.result.isOperationResult()) {
            Prefs.setString(PrefKey.UPC_CUSTOMER_ID, Prefs.getString(PrefKey.GVT_LOGIN_PHONE_NUMBER));
            AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), true);
            AppSettings.setUuid(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), this.result.getUniqueUserIdentifier());
            final String uniqueUserIdentifier = this.result.getUniqueUserIdentifier();
            Prefs.setString(PrefKey.SP_UUID_KEY, uniqueUserIdentifier);
            this.owner.listener.onResult(LoginResult.SUCCESS, 0);
            return;
        }
        // A reply that came back but reports no operation result ends as FAILURE with code 0,
        // without consulting the last error.
        this.owner.listener.onResult(LoginResult.FAILURE, 0);
    }
}
