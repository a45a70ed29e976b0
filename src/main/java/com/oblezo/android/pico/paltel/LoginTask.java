/*
 * Performs the CMMS login on a worker thread. On the main thread it converts the response into a
 * combined login result, caches that result for offline use, marks the login manager as logged in
 * and reports the outcome with the error code to the owner's listener.
 */
package com.oblezo.android.pico.paltel;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.CombinedLoginResultWrapper;

final class LoginTask extends AsyncTask {
	// attributes
	private int errorCode = -1;
	private com.ixlator.android.cmms.api.LoginResponse loginResult;
	final PaltelLoginHandler owner;

	// ctor
	LoginTask(PaltelLoginHandler owner) {
		this.owner = owner;
	}

	// used by the owner, which cannot reach the private ctor
	LoginTask(PaltelLoginHandler owner, byte marker) {
		this(owner);
	}

	// body
	private Void login() {
		try {
			// A JsonManagerException leaves loginResult null and records its code; other
			// exceptions are not caught here.
			loginResult = CmmsApi.login();
		} catch (JsonManagerException jme) {
			errorCode = jme.getErrorCode();
			AppLogger.errorWithThrowable("PaltelLoginHandler", "LoginTask", jme);
		}

		return null;
	}

	// callbacks
	@Override
	protected final Object doInBackground(Object[] args) {
		return login();
	}

	// callbacks
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void)result);

		LoginResult loginResultStatus;
		if (loginResult == null) {
			loginResultStatus = LoginResult.FAILURE;
		} else {
			CombinedLoginResultWrapper wrapper = 
					CmmsLoginConfigMapper.buildLoginResult(loginResult);
					
			Prefs.setString(PrefKey.SP_UUID_KEY, "3");
	
			OfflineLoginCache cache = new OfflineLoginCache(null);
			cache.save(wrapper);
			
			LoginManager.loginState = GenericLoginConstants.LOGGED_IN;
			LoginManager.setLoginResult(wrapper);
			loginResultStatus = LoginResult.SUCCESS;
		}
		
		AppLogger.debug("PaltelLoginHandler", "LoginTask: " + loginResultStatus);

		if (owner.listener != null) {
			// Both outcomes go through onError; errorCode is -1 unless the login threw a
			// JsonManagerException.
			owner.listener.onError(loginResultStatus, errorCode);
		}

	}
}
