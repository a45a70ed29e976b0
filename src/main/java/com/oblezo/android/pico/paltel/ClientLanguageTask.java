/*
 * Fetches the client's language resources from the CMMS service on a worker thread, then on the
 * main thread loads a newly delivered language file and reports SUCCESS or FAILURE to the owner's
 * listener. The domain comes from preferences, or from a default string resource when none is
 * stored. The response is kept in a field between the background step and the callback.
 */
package com.oblezo.android.pico.paltel;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.api.ClientLanguageResourceResult;
import com.ixlator.android.cmms.api.ResponseStatus;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.language.LanguageLoader;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.log.AppLogger;

final class ClientLanguageTask extends AsyncTask {
	// attributes
	private int errorCode = -1;
	/**
	 * Written by doInBackground and read by onPostExecute; AsyncTask makes the worker thread's
	 * write visible to the main-thread callback.
	 */
	private ClientLanguageResourceResult languageResult;
	final PaltelLoginHandler owner;

	// ctor
	ClientLanguageTask(PaltelLoginHandler owner) {
		this.owner = owner;
	}

	// used by the owner, which cannot reach the private ctor
	ClientLanguageTask(PaltelLoginHandler owner, byte marker) {
		// The marker value is ignored, so both constructors behave the same.
		this(owner);
	}

	// body
	@Override
	protected final Object doInBackground(Object[] args) {
		// A saved domain takes precedence; the default_domain resource is used only when nothing
		// is stored.
		String initDomain = Prefs.getString(PrefKey.UPC_DOMAIN);
		if (initDomain == null) {
			initDomain = AppContext.getContext().getString(
					StringIds.default_domain);
		}
		// Sends the domain, the resolved language, a platform label, the current string version
		// and the local language file path; onPostExecute judges the result or null.
		languageResult = CmmsApi.authenticate(
				initDomain,
				StringManager.resolveLanguage(),
				"Android",
				String.valueOf(StringManager.getInstance().getVersion()),
				LanguageLoader.languageFilePath,
				true
				);
				
		return null;
	}

	// callbacks
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void)result);

		LoginResult loginResult;
		// A null result, or one whose operation flag is false, counts as FAILURE.
		if (languageResult == null || !languageResult.isOperationResult()) {
			loginResult = LoginResult.FAILURE;
		} else {
			// Only a NONE failure reason loads a new language; any other reason still ends as
			// SUCCESS and keeps the current strings.
			if (languageResult.getFailureReason() == ResponseStatus.NONE) {
				LanguageLoader l = new LanguageLoader();
				AppLogger.debug("PaltelLoginHandler", "New language file from server, language: " + languageResult.getLanguageCode() + " version: " + languageResult.getLanguageVersion());
				LanguageLoader.loadLanguage(languageResult.getLanguageCode());
			}
			
			loginResult = LoginResult.SUCCESS;
		}
		AppLogger.debug("PaltelLoginHandler", "ClientLanguageResourceResultWrapper: " + loginResult);

		// With no listener the outcome is only logged.
		if (owner.listener != null) {
			owner.listener.onResult(loginResult);
		}
	}
}
