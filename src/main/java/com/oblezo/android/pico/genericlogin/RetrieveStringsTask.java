/*
 * Fetches the language resources for the stored domain and the current language, then either ends
 * or continues the login. The background step asks for resources against the loaded version, and
 * onPostExecute loads a new language file when the server sends one. With autoLogin set, it
 * repeats AuthenticateUserTask's choice between fetchClrw, activation and the terms screen;
 * otherwise a remembered username starts authentication.
 */
package com.oblezo.android.pico.genericlogin;

import android.os.AsyncTask;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.language.LanguageLoader;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.ClientLanguageResourceResultWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.LanguageResourceFailureReason;

/**
 * The retrieve strings task in charge of obtaining the client language resources (strings and other resources)
 * 
 */
final class RetrieveStringsTask extends AsyncTask<Void, Void, Void>
{

	final LoginHandler loginHandler;
	private ClientLanguageResourceResultWrapper result;

	RetrieveStringsTask(final LoginHandler lh)
	{
		this.loginHandler = lh;
	}

	@Override
	protected final Void doInBackground(final Void... params)
	{

		String rstDomainInUse = Prefs.getString(PrefKey.UPC_DOMAIN);
		// Without a stored domain, the app's default domain string resource is used.
		if (rstDomainInUse == null)
		{
			rstDomainInUse = AppContext.getContext().getString(StringIds.default_domain);
		}
		int rstFileVersion;

		// forceRefresh is reset when it is read, so it affects only one fetch, which sends -1 in
		// place of the loaded version.
		if (this.loginHandler.forceRefresh)
		{
			this.loginHandler.forceRefresh = false;
			rstFileVersion = -1;

		}
		else
		{
			rstFileVersion = StringManager.getInstance().getVersion();
		}

		result = CmsWrapper.getClientLanguageResource(rstDomainInUse, StringManager.getInstance().getCurrentLanguage(), "Android", String.valueOf(rstFileVersion), LanguageLoader.languageFilePath);

		return null;
	}

	@Override
	protected final void onPostExecute(final Void arg)
	{
		super.onPostExecute(arg);
		// A null result, or one without an operation result, reports failure and stops the
		// sequence here.
		if ((result == null) || (result.isOperationResult() == false))
		{
			this.loginHandler.callback.onGetClientLanguageResourcesResult(LoginPhase.FAILURE);
		}
		else
		{
			// Only a NONE failure reason loads a new file; other reasons keep the loaded language
			// but still report success.
			if (result.getFailureReason() == LanguageResourceFailureReason.NONE)
			{
				new LanguageLoader();
				AppLogger.debug("LoginHandler", "New language file from server, language: " + result.getLanguageCode() + " version: " + result.getLanguageVerion());
				LanguageLoader.loadLanguage(result.getLanguageCode());
			}

			this.loginHandler.callback.onGetClientLanguageResourcesResult(LoginPhase.SUCCESS);

			// autoLogin is set by AuthenticateUserTask after a domain mismatch, and this block
			// mirrors that task's success branch.
			if (this.loginHandler.autoLogin)
			{
				final String id = this.loginHandler.username + "@" + Prefs.getString(PrefKey.UPC_DOMAIN);
				if (Prefs.getBoolean(PrefKey.UPC_ACTIVATE, id) && (Prefs.getString(PrefKey.UPC_UUID, id)) != null)
				{
					final String token = Prefs.getString(PrefKey.UPC_UUID, id);
					Prefs.setString(PrefKey.SP_UUID_KEY, token);

					this.loginHandler.callback.onAuthenticateResult(LoginPhase.SUCCESS, 0);
					this.loginHandler.fetchClrw();
				}
				else
				{
					final String storedCustomerId = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);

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
			else if (Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME) && (Prefs.getString(PrefKey.UPC_USERNAME) != null))
			{
				LoginHandler.getInstance().setUsername(Prefs.getString(PrefKey.UPC_USERNAME));
				LoginHandler.getInstance().authenticateUser();
			}
		}
	}
}
