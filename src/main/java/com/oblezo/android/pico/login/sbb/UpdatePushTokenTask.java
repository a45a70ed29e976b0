/*
 * Sends the handler's pushToken through CmmsApi.updateLanguage on a background thread. It reports
 * SUCCESS or FAILURE, with the error code, to the listener's onUpdatePushToken.
 */
package com.oblezo.android.pico.login.sbb;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.log.AppLogger;

final class UpdatePushTokenTask extends AsyncTask<Void, Void, Void> {
	private boolean pushTokenUpdated;
	final LoginHandler owner;
	private int errorCode = -1;

	private UpdatePushTokenTask(LoginHandler owner) {
		this.owner = owner;
	}

	UpdatePushTokenTask(LoginHandler owner, byte unused) {
		this(owner);
	}

	private Void updatePushToken() {
		try {
			CmmsApi.updateLanguage(this.owner.pushToken);
			// Set only when the call returns without throwing. The field defaults to false, so any
			// path that skips this line reports FAILURE, and errorCode stays -1 on success.
			this.pushTokenUpdated = true;
		} catch (JsonManagerException e) {
			this.errorCode = e.getErrorCode();
			AppLogger.errorWithThrowable("SBBLoginHandler",
					"CmmsApi - updatePushToken", e);
			this.pushTokenUpdated = false;
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		LoginPhase phase = this.pushTokenUpdated ? LoginPhase.SUCCESS
				: LoginPhase.FAILURE;
		AppLogger.debug("SBBLoginHandler", "UpdatePushTokenTask: "
				+ phase);
		if (this.owner.listener != null)
			this.owner.listener.onUpdatePushToken(phase,
					this.errorCode);
	}

	protected Void doInBackground(Void[] params) {
		return updatePushToken();
	}
}
