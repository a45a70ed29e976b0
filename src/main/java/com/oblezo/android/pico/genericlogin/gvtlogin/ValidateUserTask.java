/*
 * Background task that validates the user with the CMS using the stored access token. It reports
 * through the owner's listener onError, with a result, a code, the mobile numbers, a failure
 * reason and a final number.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.os.AsyncTask;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;
import com.oblezo.ws.hostlynx.services.distribution.client.v8.ValidateUserResultWrapper;

final class ValidateUserTask extends AsyncTask<Void, Void, Void> {
	final LoginHandler owner;

	ValidateUserResultWrapper result = null;

	@Override
	protected final Void doInBackground(final Void... params) {

		final String customerId = Prefs.getString(PrefKey.GVT_ACCESS_TOKEN);

		// With no stored access token, no request is made and a failure is reported.
		if (customerId == null || customerId.equals("")) {

		} else {
			// The stored customer ID is cleared before validating.
			com.oblezo.android.pico.prefs.Prefs.setString(PrefKey.UPC_CUSTOMER_ID,
					null);
			result = CmsWrapper.validateUser(customerId);
		}

		return null;
	}

	@Override
	protected final void onPostExecute(final Void params) {
		super.onPostExecute(params);

		if (result == null) {
			int code = 0;
			OperationFailureReasons reason = null;

			try {
				reason = CmsWrapper.getLastError().getFailureReason();
				code = reason.getCode();

			} catch (final Exception e) {
				code = 0;
			}
			// The reason read inside the try is passed, and stays null when there is no last error.
			owner.listener.onError(LoginResult.FAILURE,
					code, null, reason,
							-1);

		} else if (result.isOperationResult()) {
			// On success, the mobile numbers from the response are passed on, with reason NONE and
			// -1 as the final number.
			owner.listener.onError(LoginResult.SUCCESS, 0,
					result.getMobileNumbers(),
							OperationFailureReasons.NONE, -1);

		} else {

			// A failed operation passes its own failure reason, that reason's code and the value
			// from getGec.
			owner.listener.onError(LoginResult.FAILURE,
					result.getFailureReason()
					.getCode(), null, result.getFailureReason(), result
							.getGec());

		}
	}

    /**
	 * Creates the task.
	 *
	 * @param owner the login handler which manages this login process
	 */
    ValidateUserTask(LoginHandler owner) {
        super();
        this.owner = owner;
    }
}
