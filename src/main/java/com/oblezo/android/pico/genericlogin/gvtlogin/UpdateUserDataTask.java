/*
 * Background task that sends the stored user email, user phone number and login phone number to
 * the CMS. It reports the outcome through the owner's listener onProgress, with a result and an
 * error code.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.os.AsyncTask;

import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.UpdateUserResultWrapper;

final class UpdateUserDataTask extends
		AsyncTask<Void, Void, Void> {
	final LoginHandler owner;

	UpdateUserResultWrapper result = null;

	@Override
	protected final Void doInBackground(final Void... params) {

		GcmWrapper.getInstance();
		// The update is sent only when the device has a push registration; otherwise result stays
		// null and a failure is reported.
		if (GcmWrapper.isRegistered()) {

			final String userEmail = Prefs
					.getString(PrefKey.GVT_USER_DATA_EMAIL);
			AppLogger.debug("LoginHandler", " updateUserData - userEmail"
					+ userEmail);
			final String userPhoneNumber = Prefs
					.getString(PrefKey.GVT_USER_DATA_PHONENUMBER);
			AppLogger.debug("LoginHandler",
					"updateUserData - userPhoneNumber" + userPhoneNumber);
			final String loginPhoneNumber = Prefs
					.getString(PrefKey.GVT_LOGIN_PHONE_NUMBER);
			AppLogger.debug("LoginHandler",
					"updateUserData - loginPhoneNumber" + loginPhoneNumber);

			result = CmsWrapper.updateUser(userEmail,
					userPhoneNumber, loginPhoneNumber);

		}
		return null;
	}

	@Override
	protected final void onPostExecute(final Void param) {
		super.onPostExecute(param);

		// A null result means either no call or a failed call. The code comes from the CMS's last
		// error, or is 0 when it cannot be read.
		if (result == null) {
			int code = 0;
			try {

				code = CmsWrapper.getLastError().getFailureReason()
						.getCode();
			} catch (final Exception e) {
				code = 0;
				AppLogger.debug("LoginHandler", "" + e.getMessage());
			}
			owner.listener.onProgress(LoginResult.FAILURE, code);
		} else if (result.isOperationResult()) {
			owner.listener.onProgress(LoginResult.SUCCESS, 0);
		} else {
			owner.listener.onProgress(LoginResult.FAILURE, 0);
		}
	}

    /**
	 * Creates the task.
	 *
	 * @param owner the login handler which manages this login process
	 */
    UpdateUserDataTask(LoginHandler owner) {
        super();
        this.owner = owner;
    }
}
