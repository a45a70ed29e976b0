/*
 * Background task that makes the combined login call and caches any non-null result offline. It
 * then reports to the owner's listener whether the login failed, needs an update or succeeded, and
 * that report runs on the UI thread. The response passes from doInBackground to onPostExecute
 * through the combinedResult field. On plain success it reads the consent setting and continues
 * the owner's chain with either manipulateNumber or updatePushToken. On failure or a required
 * update the chain stops here.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.os.AsyncTask;

import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.login.AppState;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.UpdateManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.ConsentState;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

final class CombinedLoginTask extends AsyncTask<Void, Void, Void> {
	final LoginHandler owner;

	BCombinedLoginResultWrapper combinedResult = null;

	@Override
	protected final Void doInBackground(final Void... params) {
		// The stored UUID is set as the request token before combinedLogin runs, so the call is
		// made with it.
		CmsWrapper.setToken(Prefs.getString(PrefKey.SP_UUID_KEY));
		combinedResult = CmsWrapper.combinedLogin();

		if (combinedResult != null) {

			new OfflineLoginCache(null).save(combinedResult);

			LoginManager.loginState = GenericLoginConstants.LOGIN_RESULT_TYPE_B;
		}

		// The result is stored in LoginManager even when it is null, replacing any earlier result.
		LoginManager.setLoginResult(combinedResult);

		return null;
	}

	@Override
	protected final void onPostExecute(final Void result) {
		super.onPostExecute(result);

		if (combinedResult == null) {
			int code = 0;

			try {
				// Any exception, such as a missing last error, leaves the failure code at 0.
				code = CmsWrapper.getLastError().getFailureReason().getCode();

			} catch (final Exception e) {
				code = 0;
			}

			owner.listener.onUpdateRequired(LoginResult.FAILURE, code, null);

		} else {

			com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper loginResult = combinedResult;

			LoginResult loginState = LoginResult.SUCCESS;

			final boolean isCriticalUpdate = loginResult.isCu();

			final boolean isUpdateAvailable = loginResult.isUa();

			final String updateLink = loginResult.getUl();

			final String updateVersionFullIdentifier = loginResult.getUvfi();

			com.oblezo.android.pico.login.LoginResult postJob = null;

			// An update prompt needs an available update and a non-empty link, plus one of three
			// things: a version that differs from the last prompted one, the prompt flag still
			// set, or a critical update. Example: same version, flag false and not critical gives
			// no prompt and the login goes on as success.
			if (isUpdateAvailable
					&& (!Prefs.getString(PrefKey.SP_LAST_UPDATE_MSG).equals(
							updateVersionFullIdentifier)
							|| Prefs.getBoolean(PrefKey.DISPLAY_UPDATE_MSG) || isCriticalUpdate)
					&& updateLink != null && !updateLink.equals("")) {
				Prefs.setBoolean(PrefKey.DISPLAY_UPDATE_MSG, true);
				Prefs.setString(PrefKey.SP_LAST_UPDATE_MSG, updateVersionFullIdentifier);
				UpdateManager.getInstance();
				UpdateManager.setUpdateLink(updateLink);
				if (isCriticalUpdate) {
					postJob = com.oblezo.android.pico.login.LoginResult.CRITICAL_UPDATE_VERSION;
				} else {
					postJob = com.oblezo.android.pico.login.LoginResult.UPDATE_VERSION;
				}
			}

			// A required update closes every tracked activity and marks the app closed, then
			// reports FAILURE with the update kind and code 0.
			if (postJob != null) {
				ActivityTracker.getInstance();
				ActivityTracker.finishAll();
				LoginManager.applyAppState(AppState.CLOSED);

				loginState = LoginResult.FAILURE;
				owner.listener.onUpdateRequired(loginState, 0, postJob);
			} else {
				final LoginResult e = LoginResult.SUCCESS;
				owner.listener.onUpdateRequired(e, 0, null);

				// The consent setting is read while combinedResult is installed as the login
				// result. Whatever result was there before is put back afterwards.
				final com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper currentLoginResult = LoginManager
						.getLoginResult();

				LoginManager.setLoginResult(combinedResult);

				CmsSettings.getInstance();
				final ConsentState state = ConsentState.fromCode(CmsSettings
						.getNumberManipulationSetting());

				LoginManager.setLoginResult(currentLoginResult);

				// Any consent state other than DISABLED goes through the owner's number
				// manipulation step. DISABLED goes straight to the push token update.
				if (state != ConsentState.DISABLED) {
					owner.manipulateNumber();

				} else {
					owner.updatePushToken();
				}
			}
		}
	}

    /**
	 * Creates the task.
	 *
	 * @param owner the login handler which manages this login process
	 */
    CombinedLoginTask(LoginHandler owner) {
        super();
        this.owner = owner;
    }
}
