/*
 * Restores the session for the owner's username in the background, then fetches the language
 * resource and logs in, applying the login result as PeerlessLoginTask does. On the UI thread, a
 * FAILURE whose error code is neither 2 nor 9999 may re-enable NLP tracking, saves the code and
 * either notifies the listener or opens PeerlessLoginActivity. Every other outcome is handled as
 * success: NLP is turned off, Wi-Fi block durations are reloaded and, if the app is not
 * initialised, it is brought back up. The owner's loggedIn flag is set true as the background step
 * starts and false once it ends.
 */
package com.oblezo.android.pico.peerless;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.ClientLanguageResourceResult;
import com.ixlator.android.cmms.api.ResponseStatus;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.engine.SipPhoneService;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.genericlogin.bezeq.LoginErrorCode;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.language.LanguageLoader;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.net.WifiBlockManager;
import com.oblezo.android.pico.paltel.CmmsLoginConfigMapper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.hostlynx.services.distribution.client.v6.CombinedLoginResultWrapper;

import org.json.JSONException;

final class SilentLoginTask extends AsyncTask
{
	/**
	 * Only a JsonManagerException changes it from -1. A JSONException leaves it at -1, and that
	 * failure still takes the failure branch because -1 is neither 2 nor 9999.
	 */
	private int errorCode;
	/**
	 * Starts as SUCCESS and drops to FAILURE on a failed session restore, a null or unsuccessful
	 * language result, or either caught exception.
	 */
	private ResultState resultState;
	final PeerlessLoginHandler owner;

	SilentLoginTask(PeerlessLoginHandler peerlessloginhandler)
	{
		super();
		errorCode = -1;
		owner = peerlessloginhandler;
	}

	SilentLoginTask(PeerlessLoginHandler peerlessloginhandler, byte byte0)
	{
		this(peerlessloginhandler);
	}
	
	private Void performSilentLogin()
	{
		try
		{
			resultState = ResultState.SUCCESS;
			owner.loggedIn = true;
			AppLogger.debug("PeerlessLoginHandler", "get user credentials");
			if(!CmmsApi.restoreSession(owner.username))
			{
				resultState = ResultState.FAILURE;
			} else
			{
				AppLogger.debug("PeerlessLoginHandler", "languaeg file");
				// Unlike LanguageResourceTask, this uses StringManager.resolveLanguage rather than
				// the current language; a failed result here stops the task before login is
				// attempted.
				ClientLanguageResourceResult languageresult = CmmsApi.authenticate(null, StringManager.resolveLanguage(), "Android", String.valueOf(StringManager.getInstance().getVersion()), LanguageLoader.languageFilePath, true);
				if(languageresult == null || !languageresult.isOperationResult())
				{
					resultState = ResultState.FAILURE;
				} else
				{
					if(languageresult.getFailureReason() == ResponseStatus.NONE)
					{
						new LanguageLoader();
						AppLogger.debug("PeerlessLoginHandler", (new StringBuilder("New language file from server, language: ")).append(languageresult.getLanguageCode()).append(" version: ").append(languageresult.getLanguageVersion()).toString());
						LanguageLoader.loadLanguage(languageresult.getLanguageCode());
					}
					AppLogger.debug("PeerlessLoginHandler", "login");
					// CmmsApi.login is called directly here, so a JsonManagerException from it
					// skips all the state updates below and ends in FAILURE.
					CombinedLoginResultWrapper combinedloginresultwrapper = CmmsLoginConfigMapper.buildLoginResult(CmmsApi.login());
					Prefs.setString(PrefKey.SP_UUID_KEY, "3");
					AppLogger.debug("aaa", "calr!=null");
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
					XmppAdapter.getInstance().refreshCredentials();
					Prefs.setInt(PrefKey.PEERLESS_LAST_ERROR_CODE, -1);
					Prefs.setLong(PrefKey.PEERLESS_LAST_TIME_LOGIN, System.currentTimeMillis());
				}
			}
		}
		catch(JsonManagerException jsonmanagerexception)
		{
			errorCode = jsonmanagerexception.getErrorCode();
			resultState = ResultState.FAILURE;
			AppLogger.errorWithThrowable("PeerlessLoginHandler", "LoginTask", jsonmanagerexception);
		}
		catch (JSONException e)
		{
			resultState = ResultState.FAILURE;
		}
		return null;
	}

	protected final Object doInBackground(Object aobj[])
	{
		return performSilentLogin();
	}

	protected final void onPostExecute(Object obj)
	{
		super.onPostExecute((Void)obj);
		AppLogger.debug("PeerlessLoginHandler", (new StringBuilder("SilentLoginTask: ")).append(resultState).toString());
		owner.loggedIn = false;
		AppLogger.debug("aaa", (new StringBuilder("resultState ")).append(resultState).toString());
		AppLogger.debug("aaa", (new StringBuilder("errorCode ")).append(errorCode).toString());
		// Example: FAILURE with code 2 or 9999, or SUCCESS with code -1, falls to the else branch
		// and is handled exactly like a successful login.
		if(resultState == ResultState.FAILURE && errorCode != 2 && errorCode != 9999)
		{
			if(Prefs.getBoolean(PrefKey.PEERLESS_NLP))
			{
				AppLogger.debug("aaa", "set NLP");
				ActivityTracker.getInstance();
				ActivityTracker.enableNlp();
			}
			Prefs.setInt(PrefKey.PEERLESS_LAST_ERROR_CODE, errorCode);
			// Without a listener, the login screen is opened in a new task with the error code as
			// the ERROR extra.
			if(owner.listener != null)
			{
				owner.listener.onSilentLoginResult(resultState, errorCode);
			} else
			{
				Intent intent = new Intent(AppContext.getContext(), PeerlessLoginActivity.class);
				intent.putExtra("ERROR", errorCode);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AppContext.getContext().startActivity(intent);
			}
		} else
		{
			AppLogger.debug("aaa", "silent login success");
			Prefs.setBoolean(PrefKey.PEERLESS_NLP, false);
			ActivityTracker.getInstance();
			ActivityTracker.disableNlp();
			WifiBlockManager.getInstance();
			WifiBlockManager.loadDurations();
			// When the app has not been initialised, the app state is set to CRUSHED. A pending
			// SECOND_RESTART_MODE_WITH_SILENT_LOGIN flag is then consumed, being cleared before
			// PhApp.init so it applies once; without it, SipPhoneService is started.
			if(!PhApp.appInit)
			{
				LoginManager.applyAppState(AppState.CRUSHED);
				AppLogger.debug("aaa", (new StringBuilder("Prefs2.getBoolean(PF.SECOND_RESTART_MODE_WITH_SILENT_LOGIN) ")).append(Prefs.getBoolean(PrefKey.SECOND_RESTART_MODE_WITH_SILENT_LOGIN)).toString());
				if(Prefs.getBoolean(PrefKey.SECOND_RESTART_MODE_WITH_SILENT_LOGIN))
				{
					Prefs.setBoolean(PrefKey.SECOND_RESTART_MODE_WITH_SILENT_LOGIN, false);
					PhApp.init();
				} else
				{
					AppContext.getContext().startService(new Intent(AppContext.getContext(), SipPhoneService.class));
				}
			}
		}
		// This call happens on both branches, so a listener that already got onSilentLoginResult
		// on failure is also given onRegisterPushResult with the same values.
		if(owner.listener != null)
			owner.listener.onRegisterPushResult(resultState, errorCode);
	}
}
