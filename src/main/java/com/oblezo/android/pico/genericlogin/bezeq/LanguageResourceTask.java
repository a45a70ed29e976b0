/*
 * Fetches the client language resource from CMS in the background and reports the outcome to the
 * owning LoginHandler's listener. The request sends the UPC domain, the current language and its
 * version, "Android" and the language file path; a new file from the server is loaded before
 * success is reported.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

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

final class LanguageResourceTask extends AsyncTask
{
	final LoginHandler owner;
	private ClientLanguageResourceResultWrapper languageResult;

	LanguageResourceTask(LoginHandler owner)
	{
		super();
		this.owner = owner;
	}

	protected final Object doInBackground(Object[] params)
	{
		String callingApp;
		String domain = Prefs.getString(PrefKey.UPC_DOMAIN);
		// Falls back to the default_upc_domain string resource when no domain is stored.
		if (domain == null)
		{
			callingApp = AppContext.getContext().getString(StringIds.default_upc_domain);
		}
		else
		{
			callingApp = domain;
		}
		languageResult = CmsWrapper.getClientLanguageResource(callingApp, StringManager.getInstance().getCurrentLanguage(), "Android", String.valueOf(StringManager.getInstance().getVersion()), LanguageLoader.languageFilePath);
		return null;
	}

	protected final void onPostExecute(Object result)
	{
		super.onPostExecute((Void)result);
		// A null result and a failed operation both report FAILURE.
		if (languageResult == null || !languageResult.isOperationResult())
		{
			owner.listener.onComplete(ResultStatus.FAILURE);
		}
		else
		{
			// Only a NONE failure reason loads the server's language code; any other reason skips
			// loading but still reports SUCCESS.
			if (languageResult.getFailureReason() == LanguageResourceFailureReason.NONE)
			{
				new LanguageLoader();
				AppLogger.debug("LoginHandler", "New language file from server, language: " + languageResult.getLanguageCode() + " version: " + languageResult.getLanguageVerion());
				LanguageLoader.loadLanguage(languageResult.getLanguageCode());
			}
			owner.listener.onComplete(ResultStatus.SUCCESS);
		}
	}

	/* synthetic */ LanguageResourceTask(LoginHandler loginhandler, byte b)
	{
		this(loginhandler);
	}
}
