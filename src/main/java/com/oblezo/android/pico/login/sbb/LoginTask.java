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
	private int errorCode = -1;

	private LoginTask(LoginHandler paramSBBLoginHandler) {
		this.owner = paramSBBLoginHandler;
	}

	LoginTask(LoginHandler paramSBBLoginHandler, byte paramByte) {
		this(paramSBBLoginHandler);
	}

	private Void performLogin() {
		try {
			this.loginResult = CmmsApi.login();
		} catch (JsonManagerException localJsonManagerException) {
			this.errorCode = localJsonManagerException.getErrorCode();
			AppLogger.errorWithThrowable("SBBLoginHandler", "LoginTask",
					localJsonManagerException);
		}
		return null;
	}

	protected void onPostExecute(Void paramVoid) {
		super.onPostExecute(paramVoid);
		LoginPhase localLoginPhase;
		if (this.loginResult == null) {
			localLoginPhase = LoginPhase.FAILURE;
		} else {
			CombinedLoginResultWrapper localCombinedLoginResultWrapper = CmmsLoginConfigMapper
					.buildLoginResult(this.loginResult);
			Prefs.setString(PrefKey.SP_UUID_KEY, "3");
			new OfflineLoginCache(null).save(localCombinedLoginResultWrapper);
			LoginManager.loginState = GenericLoginConstants.LOGGED_IN;
			LoginManager.setLoginResult(localCombinedLoginResultWrapper);
			Prefs.setLong(PrefKey.PEERLESS_LAST_TIME_LOGIN,
					System.currentTimeMillis());
			localLoginPhase = LoginPhase.SUCCESS;
		}
		AppLogger.debug("SBBLoginHandler", "LoginTask: " + localLoginPhase);
		if (this.owner.listener != null)
			this.owner.listener.onLogin(localLoginPhase, this.errorCode);
	}

	protected Void doInBackground(Void[] params) {
		return performLogin();
	}
}
