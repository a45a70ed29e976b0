/*
 * Runs the combined login on a background thread and turns its result into one listener call on
 * the UI thread. doInBackground sets the CMS token from the stored UUID, calls combinedLogin, and
 * on a non-null result caches it offline and marks the state as logged in. onPostExecute then
 * reports one of three outcomes: failure with the server's reason code, failure with an update
 * code, or success after loading banners and storing the display name.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.os.AsyncTask;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.language.BannerManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

final class CombinedLoginTask extends AsyncTask
{
	/**
	 * Null when combinedLogin gave no result; set in doInBackground and read in onPostExecute.
	 */
	BCombinedLoginResultWrapper loginResult = null;
	final LoginHandler owner;

	CombinedLoginTask(LoginHandler owner)
	{
		super();
		this.owner = owner;
	}

	protected final Object doInBackground(Object[] params)
	{
		CmsWrapper.setToken(Prefs.getString(PrefKey.SP_UUID_KEY));
		loginResult = CmsWrapper.combinedLogin();
		if (loginResult != null)
		{
			new OfflineLoginCache(null).save(loginResult);
			LoginManager.loginState = GenericLoginConstants.LOGGED_IN;
		}
		// Passed to LoginManager even when null.
		LoginManager.setLoginResult(loginResult);
		return null;
	}

	protected final void onPostExecute(Object result)
	{
		super.onPostExecute((Void)result);
		if (loginResult == null)
		{
			// Stays 0 when any part of the last-error chain throws, since the exception is
			// dropped.
			int reasonCode = 0;
			try
			{
				reasonCode = CmsWrapper.getLastError().getFailureReason().getCode();
			}
			catch (Exception ex)
			{
			}
			owner.listener.onFailure(ResultStatus.FAILURE, reasonCode, null);
		}
		else
		{
			LoginErrorCode failureCode = null;
			boolean isCriticalUpdate = loginResult.isCu();
			boolean isUpdateAvailable = loginResult.isUa();
			String updateUrl = loginResult.getUl();
			String updateVersion = loginResult.getUvfi();
			// A prompt needs an available update, a non-empty URL, and either a version other than
			// the last prompted one, the display flag still set, or a critical update. Example:
			// last prompted "2.1", server offers "2.1", flag cleared, not critical gives no
			// prompt.
			if (isUpdateAvailable && (false == Prefs.getString(PrefKey.SP_LAST_UPDATE_MSG).equals(updateVersion) || Prefs.getBoolean(PrefKey.DISPLAY_UPDATE_MSG) || isCriticalUpdate) && updateUrl != null && !updateUrl.equals(""))
			{
				Prefs.setBoolean(PrefKey.DISPLAY_UPDATE_MSG, true);
				Prefs.setString(PrefKey.SP_LAST_UPDATE_MSG, updateVersion);
				UpdateManager.getInstance();
				UpdateManager.setUpdateLink(updateUrl);
				if (!isCriticalUpdate)
				{
					failureCode = LoginErrorCode.UPDATE_VERSION;
				}
				else
				{
					failureCode = LoginErrorCode.CRITICAL_UPDATE_VERSION;
				}
			}
			// An update prompt closes all tracked activities and sets the app state to CLOSED
			// before reporting, with reason code 0.
			if (failureCode != null)
			{
				ActivityTracker.getInstance();
				ActivityTracker.finishAll();
				LoginManager.applyAppState(AppState.CLOSED);
				owner.listener.onFailure(ResultStatus.FAILURE, 0, failureCode);
			}
			else
			{
				BannerManager.loadBannerAsync();
				CmsSettings.getInstance();
				String userName = CmsSettings.getUserDisplayName();
				if (userName != null)
				{
					Prefs.setString(PrefKey.CLIENT_DISPLAY_NAME, userName);
				}
				// Success is reported through onFailure with ResultStatus.SUCCESS and no error
				// code.
				owner.listener.onFailure(ResultStatus.SUCCESS, 0, null);
			}
		}
	}

	/* synthetic */ CombinedLoginTask(LoginHandler loginhandler, byte b)
	{
		this(loginhandler);
	}
}
