/*
 * Runs the CMMS login in the background, then on the UI thread turns the response into a
 * CombinedLoginResultWrapper that becomes the app's login state. On success it records that result
 * in prefs, the offline cache and LoginManager, may raise an update notice, turns off NLP tracking
 * and refreshes XMPP credentials. Either way it calls the owner's listener with the result and
 * error code.
 */
package com.oblezo.android.pico.peerless;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.LoginResponse;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.genericlogin.bezeq.LoginErrorCode;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.paltel.CmmsLoginConfigMapper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.CombinedLoginResultWrapper;

final class PeerlessLoginTask extends AsyncTask
{
	/**
	 * Stays -1 unless CmmsApi.login throws a JsonManagerException, in which case it holds that
	 * exception's code and is passed on to the listener.
	 */
	private int errorCode;

	private LoginResponse loginResult;

	final PeerlessLoginHandler owner;

	PeerlessLoginTask(PeerlessLoginHandler peerlessloginhandler)
	{
		super();
		errorCode = -1;
		owner = peerlessloginhandler;
	}

	PeerlessLoginTask(PeerlessLoginHandler peerlessloginhandler, byte byte0)
	{
		this(peerlessloginhandler);
	}

	/**
	 * Leaves loginResult null on a JsonManagerException, which onPostExecute then treats as
	 * FAILURE.
	 */
	private Void performLogin()
	{
		try
		{
			loginResult = CmmsApi.login();
		}
		catch(JsonManagerException jsonmanagerexception)
		{
			errorCode = jsonmanagerexception.getErrorCode();
			AppLogger.errorWithThrowable("PeerlessLoginHandler", "LoginTask", jsonmanagerexception);
		}
		return null;
	}

	protected final Object doInBackground(Object aobj[])
	{
		return performLogin();
	}

	protected final void onPostExecute(Object obj)
	{
		super.onPostExecute((Void)obj);
		ResultState resultstate;
		if(loginResult == null)
		{
			resultstate = ResultState.FAILURE;
		} else
		{
			CombinedLoginResultWrapper combinedloginresultwrapper = CmmsLoginConfigMapper.buildLoginResult(loginResult);
			Prefs.setString(PrefKey.SP_UUID_KEY, "3");
			// A non-null code triggers an update notice with the stored SP_LAST_UPDATE_MSG text;
			// the notice is flagged critical only for CRITICAL_UPDATE_VERSION.
			LoginErrorCode loginerrorcode = PeerlessLoginHandler.getLoginErrorCode(combinedloginresultwrapper);
			if(loginerrorcode != null)
			{
				String s = Prefs.getString(PrefKey.SP_LAST_UPDATE_MSG);
				boolean flag;
				if(loginerrorcode == LoginErrorCode.CRITICAL_UPDATE_VERSION)
					flag = true;
				else
					flag = false;
				UpdateManager.getInstance();
				UpdateManager.notifyUpdate(s, flag);
			}
			(new OfflineLoginCache(null)).save(combinedloginresultwrapper);
			LoginManager.loginState = GenericLoginConstants.LOGGED_IN;
			LoginManager.setLoginResult(combinedloginresultwrapper);
			Prefs.setBoolean(PrefKey.PEERLESS_NLP, false);
			ActivityTracker.getInstance();
			ActivityTracker.disableNlp();
			XmppAdapter.getInstance().refreshCredentials();
			// A -1 last error code together with the current time marks this as the latest
			// successful login.
			Prefs.setInt(PrefKey.PEERLESS_LAST_ERROR_CODE, -1);
			Prefs.setLong(PrefKey.PEERLESS_LAST_TIME_LOGIN, System.currentTimeMillis());
			resultstate = ResultState.SUCCESS;
		}
		AppLogger.debug("PeerlessLoginHandler", (new StringBuilder("LoginTask: ")).append(resultstate).toString());
		// Nothing is reported when no listener is set.
		if(owner.listener != null)
			owner.listener.onRegisterPushResult(resultstate, errorCode);
	}
}
