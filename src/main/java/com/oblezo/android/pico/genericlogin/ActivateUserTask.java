/*
 * Runs the activation phase of the login sequence. The background step sends the lower-cased
 * username, the handler's domain field and the stored domain pref to the activation call. The
 * UI-thread step turns the outcome into a callback, and on success records the customer as
 * activated with the returned identifier and then starts fetchClrw.
 */
package com.oblezo.android.pico.genericlogin;

import android.os.AsyncTask;

import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BActivateResultWrapperV2;

/**
 * The activate user task checks with the user activation against the activation service.
 *
 */
final class ActivateUserTask extends AsyncTask<Void, Void, Void>
{
	final LoginHandler loginHandler;

	BActivateResultWrapperV2 result = null;

	ActivateUserTask(final LoginHandler lh)
	{
		this.loginHandler = lh;
	}

	@Override
	// Check activation of a user and their ID and domain.
	protected final Void doInBackground(final Void... params)
	{
		final String userId = this.loginHandler.username.toLowerCase();
		final String domain = this.loginHandler.domain;

		final String guid = Prefs.getString(PrefKey.UPC_DOMAIN);
		final String oldGuid = "-1";

		this.result = CmsWrapper.activateV2(userId, domain, guid, oldGuid);

		return null;
	}

	@Override
	protected final void onPostExecute(final Void arg)
	{
		int errorCode = 0;
		super.onPostExecute(arg);
		// With no result, the code comes from the wrapper's last error, and any exception while
		// reading it leaves the code at 0.
		if (this.result == null)
		{
			try
			{
				errorCode = CmsWrapper.getLastError().getFailureReason().getCode();
			}
			catch (final Exception e)
			{
				errorCode = 0;
			}
			this.loginHandler.callback.onActivateResult(LoginPhase.FAILURE, errorCode);
		}
		else if (this.result.isOperationResult())
		{
			// The customer id joins the username, which is not lower-cased here, with the stored
			// domain, so "Ann" and "d1" give "Ann@d1".
			final String id = this.loginHandler.username + "@" + Prefs.getString(PrefKey.UPC_DOMAIN);
		
			Prefs.setString(PrefKey.UPC_CUSTOMER_ID, id);
			AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), true);
			
			AppSettings.setUuid(Prefs.getString(PrefKey.UPC_CUSTOMER_ID), this.result.getUniqueUserIdentifier());

			final String token = this.result.getUniqueUserIdentifier();
			// The returned identifier becomes the session token that GetClrwTask reads from
			// SP_UUID_KEY.
			Prefs.setString(PrefKey.SP_UUID_KEY, token);

			this.loginHandler.callback.onActivateResult(LoginPhase.SUCCESS, 0);
			this.loginHandler.fetchClrw();
		}
		else
		{
			this.loginHandler.callback.onActivateResult(LoginPhase.FAILURE, 0);
		}
	}
}
