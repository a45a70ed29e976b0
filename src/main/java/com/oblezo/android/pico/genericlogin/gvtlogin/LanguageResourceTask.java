/*
 * Background task that asks the CMS for the client's language resource and, on the UI thread,
 * loads the new language when one was returned. The response passes from doInBackground to
 * onPostExecute through the result field. The owner's listener then gets onCancelled with SUCCESS
 * or FAILURE.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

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

final class LanguageResourceTask extends AsyncTask<Void, Void, Void> {
	final LoginHandler owner;

	private ClientLanguageResourceResultWrapper result = null;

	@Override
	protected final Void doInBackground(final Void... params) {
		String clientCode = Prefs
				.getString(PrefKey.UPC_DOMAIN);

		// Without a stored domain, the client code falls back to the default from the app's string
		// resources.
		if (clientCode == null) {
			clientCode = AppContext.getContext()
					.getString(StringIds.default_client_code);
		}

		// The current language, the platform name, the current string version and the local
		// language file path are passed to the CMS call.
		result = CmsWrapper.getClientLanguageResource(clientCode,
				StringManager.resolveLanguage(), "Android", String.valueOf(StringManager
						.getInstance().getVersion()),
				LanguageLoader.languageFilePath);

		return null;
	}

	@Override
	protected final void onPostExecute(final Void params) {
		super.onPostExecute(params);

		// A successful operation counts as SUCCESS even when nothing new is loaded. Only a failure
		// reason of NONE triggers loading the language. A null result or a failed operation
		// reports FAILURE.
		if (result != null && result.isOperationResult()) {

			if (result.getFailureReason() == LanguageResourceFailureReason.NONE) {

				new LanguageLoader();
				AppLogger.debug("LoginHandler",
						"New language file from server, language: "
								+ result.getLanguageCode() + " version: "
								+ result.getLanguageVerion());
				LanguageLoader.loadLanguage(result.getLanguageCode());

			}
			owner.listener.onCancelled(LoginResult.SUCCESS);
		} else {
			owner.listener.onCancelled(LoginResult.FAILURE);
		}

	}

    /**
	 * Creates the task.
	 *
	 * @param owner the login handler which manages this login process
	 */
    LanguageResourceTask(LoginHandler owner) {
        super();
        this.owner = owner;
    }
}
