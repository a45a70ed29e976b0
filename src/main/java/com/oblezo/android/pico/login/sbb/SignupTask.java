/*
 * Completes signup on a background thread using the handler's signupPhone and reports the result
 * to the listener's onSignup. On success it clears the local database, sets the first-sync and
 * clear-address-book flags and removes the stored push token, so later steps start from an empty
 * local state.
 */
package com.oblezo.android.pico.login.sbb;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.SignupResponse;
import com.oblezo.android.engine.xmpp.db.DatabaseSchema;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class SignupTask extends AsyncTask<Void, Void, Void> {
	private SignupResponse signupResult;
	final LoginHandler owner;
	private int errorCode = -1;

	private SignupTask(LoginHandler owner) {
		this.owner = owner;
	}

	SignupTask(LoginHandler owner, byte unused) {
		this(owner);
	}

	private Void signup() {
		try {
			// The clear flag is set before the server call, so it stays set even if signup fails.
			Prefs.setBoolean(PrefKey.PALTEL_CLEAR_ADDRESSBOOK, true);
			this.signupResult = CmmsApi.completeSignUp(this.owner.signupPhone);
		} catch (JsonManagerException e) {
			// Only JsonManagerException sets errorCode. Any other Throwable is dropped and
			// reported as FAILURE with code -1.
			this.errorCode = e.getErrorCode();
			AppLogger.errorWithThrowable("SBBLoginHandler", "SignupTask",
					e);
		} catch (Throwable e) {
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		LoginPhase phase;
		if (this.signupResult == null) {
			phase = LoginPhase.FAILURE;
		} else {
			DatabaseSchema.getInstance().clearAll();
			Prefs.setBoolean(PrefKey.FIRST_SYNC_FLAG, true);
			Prefs.setBoolean(PrefKey.PALTEL_CLEAR_ADDRESSBOOK, true);
			Prefs.setString(PrefKey.PALTEL_PUSH_TOKEN, null);
			AppLogger.debug("SBBLoginHandler", "casr.getPhoneNumber(): "
					+ this.signupResult.getPhoneNumber());
			phase = LoginPhase.SUCCESS;
		}
		AppLogger.debug("SBBLoginHandler", "SignupTask: " + phase);
		if (this.owner.listener != null)
			this.owner.listener.onSignup(phase, this.errorCode);
	}

	protected Void doInBackground(Void[] params) {
		return signup();
	}
}
