/*
 * Sends the owner's push token to CMMS on a worker thread. On the main thread it reports through
 * the listener's warning callback whether the call completed without a JSON error.
 */
package com.oblezo.android.pico.paltel;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.log.AppLogger;

final class UpdatePushTokenTask extends AsyncTask {
	// attributes
	private int errorCode = -1;
	/**
	 * Set true only after the CMMS call returns normally; onPostExecute maps it directly to
	 * SUCCESS or FAILURE.
	 */
	private boolean tokenUpdated;
	final PaltelLoginHandler owner;

	// ctor
	UpdatePushTokenTask(PaltelLoginHandler owner) {
		this.owner = owner;
	}

	// used by the owner, which cannot reach the private ctor
	UpdatePushTokenTask(PaltelLoginHandler owner, byte marker) {
		this(owner);
	}

	// body
	private Void updatePushToken() {
		
		try {
			CmmsApi.updateLanguage(owner.pushToken);
			tokenUpdated = true;
		} catch (JsonManagerException jme) {
			// The exception's code is passed on with FAILURE; on success the listener receives -1.
			errorCode = jme.getErrorCode();
			tokenUpdated = false;
			AppLogger.errorWithThrowable("PaltelLoginHandler", "CmmsApi - updatePushToken", jme);
		}
		
		return null;
	}

	// callbacks
	@Override
	protected final Object doInBackground(Object[] args) {
		return updatePushToken();
	}

	// callbacks
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void)result);

		LoginResult loginResult;
		if (!tokenUpdated) {
			loginResult = LoginResult.FAILURE;
		} else {
			loginResult = LoginResult.SUCCESS;
		}
		AppLogger.debug("PaltelLoginHandler", "UpdatePushTokenTask: " + loginResult);

		if (owner.listener != null) {
			owner.listener.onWarning(loginResult, errorCode);
		}
	}
}
