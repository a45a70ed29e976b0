/*
 * Looks up the client status for the handler's stored username on a background thread, then on the
 * UI thread stores whether that status equals 1 in PELEPHONE_IN_ENABLED, calls
 * CallbackRegistry.notifyTimeout and hands the status and error code to the handler's listener
 * through onLoginCode.
 */
package com.oblezo.android.pico.pelephone;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class ClientStatusTask extends AsyncTask {

	final PelephoneLoginHandler handler;
	
	/**
	 * Both codes stay -1 unless set, and -1 is how the listener recognises that the status call
	 * did not return.
	 */
	private int statusCode = -1;
	private int errorCode = -1;

	ClientStatusTask(PelephoneLoginHandler handler) {
		this.handler = handler;
	}

	private Void fetchClientStatus() {
		try {
			this.statusCode = CmmsApi.getStatusCode(this.handler.username);
		} catch (JsonManagerException je) {
			// Only a JsonManagerException sets the error code, while any other Throwable leaves
			// both values at -1.
			this.errorCode = je.getErrorCode();
			AppLogger.errorWithThrowable("PelephoneLoginHandler",
					"GetClientStatusTask", je);
		} catch (Throwable t) {
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchClientStatus();
	}

	@Override
	protected final void onPostExecute(Object arg) {

		super.onPostExecute((Void) arg);

		ResultCode resultCode;
		if (this.statusCode == -1) {
			resultCode = ResultCode.FAILURE;
		} else {
			resultCode = ResultCode.SUCCESS;
		}

		AppLogger.debug("PelephoneLoginHandler", "GetClientStatusTask: " + resultCode);
		
		// The flag is true only for status 1; for example, status 8 or -1 stores false.
		Prefs.setBoolean(PrefKey.PELEPHONE_IN_ENABLED, this.statusCode == 1);
		Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED);
		CallbackRegistry.notifyTimeout();

		// PelephoneLoginActivity clears this listener when its login finishes, and a result that
		// arrives after that is dropped.
		if (this.handler.listener != null) {
			this.handler.listener.onLoginCode(this.statusCode, this.errorCode);
		}
	}
}
