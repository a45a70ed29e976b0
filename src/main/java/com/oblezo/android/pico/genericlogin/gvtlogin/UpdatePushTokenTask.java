/*
 * Background task that sends the device's push registration ID to the CMS. It reports the outcome
 * through the owner's listener onTokenStored, with a result and whether the device is registered.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.os.AsyncTask;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BUpdatePushTokenResultWrapper;

final class UpdatePushTokenTask extends AsyncTask<Void, Void, Void> {
	final LoginHandler owner;

	BUpdatePushTokenResultWrapper result = null;

	@Override
	protected final Void doInBackground(final Void... params) {

		GcmWrapper.getInstance();
		// Without a registration, nothing is sent and result stays null.
		if (GcmWrapper.isRegistered()) {
			GcmWrapper.getInstance();
			final String token = GcmWrapper.getRegistrationId();

			// The ID is saved locally before the CMS call, so it is kept even when the call fails.
			Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID,
					token);

			result = CmsWrapper
					.updatePushToken(
							token,
							AppContext.getContext().getPackageName());

		}
		return null;
	}

	@Override
	protected final void onPostExecute(final Void param) {
		super.onPostExecute(param);

		GcmWrapper.getInstance();
		// Registration is checked again here. A non-null result counts as SUCCESS without its
		// content being examined.
		if (!GcmWrapper.isRegistered()) {
			owner.listener.onTokenStored(
					LoginResult.FAILURE, false);
		} else if (result == null) {
			owner.listener.onTokenStored(
					LoginResult.FAILURE, true);
		} else {
			owner.listener.onTokenStored(
					LoginResult.SUCCESS, true);
		}
	}

    /**
	 * Creates the task.
	 *
	 * @param owner the login handler which manages this login process
	 */
    UpdatePushTokenTask(LoginHandler owner) {
        super();
        this.owner = owner;
    }
}
