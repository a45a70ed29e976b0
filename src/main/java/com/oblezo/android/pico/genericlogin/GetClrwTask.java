/*
 * Fetches the combined login result with the session token and decides whether the app may go on
 * or must stop for an update. The background step sets the token from SP_UUID_KEY, saves a
 * non-null result to the offline cache, marks the login state and hands the result to
 * LoginManager. The UI-thread step then reports failure with an error code, failure with an update
 * result, or success.
 */
package com.oblezo.android.pico.genericlogin;

import android.os.AsyncTask;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.LoginResult;
import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

/**
 * The get client resources task obtains the configuration and resources for the application to start.
 *
 */
final class GetClrwTask extends AsyncTask<Void, Void, Void>
{
	final LoginHandler loginHandler;
	BCombinedLoginResultWrapper result = null;

	GetClrwTask(final LoginHandler lh)
	{
		this.loginHandler = lh;
	}

	@Override
	protected final Void doInBackground(final Void... params)
	{
		final String token = Prefs.getString(PrefKey.SP_UUID_KEY);
		CmsWrapper.setToken(token);

		this.result = CmsWrapper.combinedLogin();

		if (this.result != null)
		{
			final OfflineLoginCache olc = new OfflineLoginCache(null);
			olc.save(this.result);

			LoginManager.loginState = GenericLoginConstants.LOGGED_IN;
		}

		// This runs for a null result too, passing the null on.
		LoginManager.setLoginResult(this.result);

		return null;
	}

	@Override
	protected final void onPostExecute(final Void arg)
	{
		super.onPostExecute(arg);

		int errorCode = 0;

		if (this.result == null)
		{
			try
			{
				errorCode = CmsWrapper.getLastError().getFailureReason().getCode();
			}
			catch (final Exception ec)
			{
				errorCode = 0;
			}
			this.loginHandler.callback.onGetClrwResult(LoginPhase.FAILURE, errorCode, null);
		}
		else
		{
			LoginResult appResult = null;

			final BCombinedLoginResultWrapper clrw = this.result;
			final boolean mandatory = clrw.isCu();
			final boolean update = clrw.isUa();
			final String updateLink = clrw.getUl();
			final String version = clrw.getUvfi();

			// An available update is shown when its version differs from the last one shown, when
			// the display flag is still set, or when it is mandatory. For example, a repeated
			// optional version whose flag ActivateAfterUpdateListener has cleared is skipped.
			if (update && (!Prefs.getString(PrefKey.SP_LAST_UPDATE_MSG).equals(version) || Prefs.getBoolean(PrefKey.DISPLAY_UPDATE_MSG) || mandatory))
			{
				// Without a non-empty link, no update result is set and the login is reported as a
				// success.
				if ((updateLink != null) && (!updateLink.equals("")))
				{
					Prefs.setBoolean(PrefKey.DISPLAY_UPDATE_MSG, true);
					Prefs.setString(PrefKey.SP_LAST_UPDATE_MSG, version);
					UpdateManager.getInstance();
					UpdateManager.setUpdateLink(updateLink);

					if (mandatory)
					{
						appResult = LoginResult.CRITICAL_UPDATE_VERSION;
					}
					else
					{
						appResult = LoginResult.UPDATE_VERSION;
					}
				}
			}

			// An update result closes all tracked activities, stops tracking and sets the app
			// state to closed before reporting failure with that result.
			if (appResult != null)
			{
				ActivityTracker.finishAll();
				ActivityTracker.stopTracking();
				LoginManager.applyAppState(AppState.CLOSED);

				this.loginHandler.callback.onGetClrwResult(LoginPhase.FAILURE, 0, appResult);
			}
			else
			{
				this.loginHandler.callback.onGetClrwResult(LoginPhase.SUCCESS, 0, null);
			}
		}
	}
}
