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

	private UpdatePushTokenTask(LoginHandler paramSBBLoginHandler) {
		this.owner = paramSBBLoginHandler;
	}

	UpdatePushTokenTask(LoginHandler paramSBBLoginHandler, byte paramByte) {
		this(paramSBBLoginHandler);
	}

	private Void updatePushToken() {
		try {
			CmmsApi.updateLanguage(this.owner.pushToken);
			this.pushTokenUpdated = true;
		} catch (JsonManagerException localJsonManagerException) {
			this.errorCode = localJsonManagerException.getErrorCode();
			AppLogger.errorWithThrowable("SBBLoginHandler",
					"CmmsApi - updatePushToken", localJsonManagerException);
			this.pushTokenUpdated = false;
		}
		return null;
	}

	protected void onPostExecute(Void paramVoid) {
		super.onPostExecute(paramVoid);
		LoginPhase localLoginPhase = this.pushTokenUpdated ? LoginPhase.SUCCESS
				: LoginPhase.FAILURE;
		AppLogger.debug("SBBLoginHandler", "UpdatePushTokenTask: "
				+ localLoginPhase);
		if (this.owner.listener != null)
			this.owner.listener.onUpdatePushToken(localLoginPhase,
					this.errorCode);
	}

	protected Void doInBackground(Void[] params) {
		return updatePushToken();
	}
}
