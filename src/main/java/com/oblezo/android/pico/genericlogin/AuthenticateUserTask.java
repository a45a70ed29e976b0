/*
 * Authenticates the user and then picks the next login phase. With remember-me set and a stored
 * customer id, the background step authenticates the saved username and domain through the
 * alternate call; otherwise it uses the handler's fields. The customer id pref is cleared before
 * the call and set again only when a result arrives. After success, a domain that differs from the
 * language file's domain refetches strings, a stored activation with an identifier goes straight
 * to fetchClrw, and otherwise activation or the terms screen follows.
 */
package com.oblezo.android.pico.genericlogin;

import android.os.AsyncTask;

import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BAuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

/**
 * The authenticate user task checks with the user authentication.
 * 
 */
final class AuthenticateUserTask extends AsyncTask<Void, Void, Void>
{
	final LoginHandler loginHandler;

	BAuthenticateResultWrapper result = null;

	AuthenticateUserTask(final LoginHandler lh)
	{
		this.loginHandler = lh;
	}

	@Override
	// User authentication from the UPC service.
	protected final Void doInBackground(final Void... params)
	{
		// The current customer id is copied to LAST_CUSTOMER_ID before it is cleared, so the
		// forget-login listeners can still reach the previous account.
		final String lastCustomerId = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);
		Prefs.setString(PrefKey.LAST_CUSTOMER_ID, lastCustomerId);

		if (Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME) && (Prefs.getString(PrefKey.UPC_CUSTOMER_ID) != null))
		{
			Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
			final String userId = Prefs.getString(PrefKey.UPC_USERNAME);
			final String domain = Prefs.getString(PrefKey.UPC_DOMAIN);

			this.result = CmsWrapper.authenticateAlternate(userId, domain);
		}
		else
		{
			Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
			final String userId = this.loginHandler.username.toLowerCase();
			final String domain = this.loginHandler.domain;
			this.result = CmsWrapper.authenticate(userId, domain, Prefs.getString(PrefKey.UPC_DOMAIN));
		}
		return null;
	}

	@Override
	protected final void onPostExecute(final Void arg)
	{
		// The raw username plus "@" plus the stored domain names the account in the per-customer
		// prefs used below.
		final String id = this.loginHandler.username + "@" + Prefs.getString(PrefKey.UPC_DOMAIN);
		int errorCode = 0;

		super.onPostExecute(arg);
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
			// call failed
			this.loginHandler.callback.onAuthenticateResult(LoginPhase.FAILURE, errorCode);
		}
		else
		{
			// call succeeded
			Prefs.setString(PrefKey.UPC_CUSTOMER_ID, id);
			if (this.result.isOperationResult())
			{
				
				// On a domain mismatch, forceRefresh and autoLogin are set so that
				// RetrieveStringsTask ignores the cached version and then continues the login
				// itself in place of this task.
				if (StringManager.getInstance().getLanguageFile().getDomainId().equals(Prefs.getString(PrefKey.UPC_DOMAIN)))
				{
					
					final String customerId = this.loginHandler.username + "@" + Prefs.getString(PrefKey.UPC_DOMAIN);
					// Activation is skipped only when both the activation flag and a stored
					// identifier exist for this customer, and that identifier becomes the session
					// token.
					if (Prefs.getBoolean(PrefKey.UPC_ACTIVATE, customerId) && ((Prefs.getString(PrefKey.UPC_UUID, customerId)) != null))
					{
						final String token = Prefs.getString(PrefKey.UPC_UUID, customerId);
						Prefs.setString(PrefKey.SP_UUID_KEY, token);
						this.loginHandler.callback.onAuthenticateResult(LoginPhase.SUCCESS, 0);
						this.loginHandler.fetchClrw();
					}
					else
					{
						final String storedCustomerId = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);

						// A customer who has accepted the terms goes on to activation; otherwise
						// the terms screen opens first.
						if (Prefs.getBoolean(PrefKey.UPC_T_AND_C, storedCustomerId))
						{
							this.loginHandler.activateUser();
						}
						else
						{
							this.loginHandler.callback.openTCScreen();
						}
					}
				}
				else
				{
					this.loginHandler.forceRefresh = true;
					this.loginHandler.autoLogin = true;
					
					this.loginHandler.retrieveStrings();
				}
			}
			else
			{
				// Only a changed password gets a follow-up. Other failures are reported as a failure.
				if (this.result.getFailureReason() == OperationFailureReasons.PASSWORD_CHANGED_NEED_ACTIVATE)
				{
					AppSettings.setActivated(id, false);
					this.loginHandler.activateUser();
				}
				else
				{
					// This undoes the customer id set above, so a rejected login leaves none
					// stored.
					Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
					final OperationFailureReasons reason = this.result.getFailureReason();
					this.loginHandler.callback.onAuthenticateResult(LoginPhase.FAILURE, reason == null ? 0 : reason.getCode());
				}
			}
		}
	}
}
