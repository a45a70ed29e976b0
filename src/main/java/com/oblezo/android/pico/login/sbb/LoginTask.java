/*
 * Logs in through CmmsApi on a background thread and reports the outcome to the LoginHandler's
 * listener on the UI thread. On success it builds a combined login result from the response,
 * caches it for offline use, marks LoginManager as logged in and records the login time.
 */
package com.oblezo.android.pico.login.sbb;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.LoginResponse;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.paltel.CmmsLoginConfigMapper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.CombinedLoginResultWrapper;

final class LoginTask extends AsyncTask<Void, Void, Void> {
	private LoginResponse loginResult;
	final LoginHandler owner;
	/**
	 * Stays -1 unless the login call throws JsonManagerException. It is passed to the listener
	 * even on success.
	 */
	private int errorCode = -1;

	private LoginTask(LoginHandler owner) {
		this.owner = owner;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	LoginTask(LoginHandler owner, byte unused) {
		this(owner);
	}

	private Void performLogin() {
		try {
			this.loginResult = CmmsApi.login();
		} catch (JsonManagerException e) {
			this.errorCode = e.getErrorCode();
			AppLogger.errorWithThrowable("SBBLoginHandler", "LoginTask",
					e);
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		LoginPhase phase;
		// A null result is reported as FAILURE, whether the call threw or simply returned null.
		if (this.loginResult == null) {
			phase = LoginPhase.FAILURE;
		} else {
			CombinedLoginResultWrapper combinedResult = CmmsLoginConfigMapper
					.buildLoginResult(this.loginResult);
			Prefs.setString(PrefKey.SP_UUID_KEY, "3");
			new OfflineLoginCache(null).save(combinedResult);
			LoginManager.loginState = GenericLoginConstants.LOGGED_IN;
			LoginManager.setLoginResult(combinedResult);
			Prefs.setLong(PrefKey.PEERLESS_LAST_TIME_LOGIN,
					System.currentTimeMillis());
			phase = LoginPhase.SUCCESS;
		}
		AppLogger.debug("SBBLoginHandler", "LoginTask: " + phase);
		// Without a listener the phase is dropped, but the success side effects above have already
		// been applied.
		if (this.owner.listener != null)
			this.owner.listener.onLogin(phase, this.errorCode);
	}

	protected Void doInBackground(Void[] params) {
		return performLogin();
	}
}
