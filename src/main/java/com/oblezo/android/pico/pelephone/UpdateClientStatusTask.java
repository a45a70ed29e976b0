/*
 * Background task that calls CmmsApi.connectTo with the handler's username and errorCode, then
 * passes the outcome back to the login flow. doInBackground records whether the call logged in, or
 * the service's error code; onPostExecute, on the UI thread, turns that into SUCCESS or FAILURE,
 * saves the enabled flag on success, and hands both values to the handler's listener if one is
 * set.
 */
package com.oblezo.android.pico.pelephone;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class UpdateClientStatusTask extends AsyncTask<Void, Integer, Void> {
    final PelephoneLoginHandler handler;
    private boolean loggedIn;
    /**
     * -1 means no service error was recorded; it changes only when connectTo throws
     * JsonManagerException.
     */
    private int errorCode = -1;

    UpdateClientStatusTask(final PelephoneLoginHandler handler) {
        this.handler = handler;
    }

    private Void updateClientStatus() {
        try {
            AppLogger.debug("PelephoneLoginHandler", "UpdateClientStatusTask with status: " + this.handler.errorCode);
            this.loggedIn = CmmsApi.connectTo(this.handler.username, this.handler.errorCode);
        } catch (JsonManagerException jme) {
            this.errorCode = jme.getErrorCode();
            AppLogger.errorWithThrowable("PelephoneLoginHandler", "UpdateClientStatusTask", jme);
        } catch (Throwable ignored) {
        }

        // Other throwables are swallowed, so loggedIn stays false and errorCode stays -1, which
        // onPostExecute reports as FAILURE with -1.
        return null;
    }

    @Override
    protected final Void doInBackground(final Void... params) {
        return this.updateClientStatus();
    }

    @Override
    protected final void onPostExecute(final Void result) {
        super.onPostExecute(result);

        ResultCode resultCode;

        if (!this.loggedIn) {
            resultCode = ResultCode.FAILURE;
        } else {
            resultCode = ResultCode.SUCCESS;
            // The flag is true only when the handler's code is 1; for example code 0 stores false.
            Prefs.setBoolean(PrefKey.PELEPHONE_IN_ENABLED, this.handler.errorCode == 1);
            Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED);
            CallbackRegistry.notifyTimeout();
        }

        AppLogger.debug("PelephoneLoginHandler", "UpdateClientStatusTask: " + resultCode);

        if (this.handler.listener != null) {
            AppLogger.debug("PelephoneLoginHandler", "UpdateClientStatusTask: listener set");
            this.handler.listener.onRegistrationResult(resultCode, this.errorCode);
        } else {
            AppLogger.debug("PelephoneLoginHandler", "UpdateClientStatusTask: no listener set ");
        }
    }
}
