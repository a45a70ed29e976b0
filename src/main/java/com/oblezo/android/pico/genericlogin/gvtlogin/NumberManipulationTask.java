/*
 * Background task that fetches the client's number manipulation file from the CMS and parses it
 * when the server returns one. The response passes to onPostExecute through the result field. The
 * listener then gets onPhaseDone with SUCCESS or FAILURE, and in every case the owner moves on to
 * the push token update.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.os.AsyncTask;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.manipulation.NumberManipulationManager;
import com.oblezo.android.pico.manipulation.XmlNumberManipulationParser;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.integration.client.v2.LanguageResourceFailureReason;
import com.oblezo.ws.hostlynx.services.integration.client.v2.NumberManipulationResourceResultWrapper;

final class NumberManipulationTask extends
		AsyncTask<Void, Void, Void> {
	final LoginHandler owner;
	private NumberManipulationResourceResultWrapper result = null;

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
		// Version "-1" is sent when no manipulation data is loaded yet; otherwise the loaded
		// data's version is sent.
		String clrwv = "-1";

		NumberManipulationManager.getInstance();
		if (NumberManipulationManager.manipulationData != null) {
			NumberManipulationManager.getInstance();
			clrwv = String.valueOf(NumberManipulationManager.manipulationData.version);
		}

		result = CmsWrapper.getNumberManipulationResource(
				clientCode, clrwv, XmlNumberManipulationParser.path);

		// Logs the response object, which may be null.
		AppLogger.debug("LoginHandler", "clrrw: " + result);

		return null;
	}

	@Override
	protected final void onPostExecute(final Void params) {
		super.onPostExecute(params);

		if (result != null && result.isOperationResult()) {

			// The failure reason is compared with the language resource enum's NONE, and only then
			// is the new file parsed.
			if (result.getFailureReason() == LanguageResourceFailureReason.NONE) {
				new XmlNumberManipulationParser();
				AppLogger.debug("LoginHandler",
						"New number manipulation file from server:   version: "
								+ result.getLanguageVerion());
				XmlNumberManipulationParser.parse();
			}
			owner.listener
					.onPhaseDone(LoginResult.SUCCESS);

		} else {
			owner.listener
					.onPhaseDone(LoginResult.FAILURE);
		}
		// Runs after both success and failure, so this task never skips the push token step.
		owner.updatePushToken();
	}
    /**
	 * Creates the task.
	 *
	 * @param owner the login handler which manages this login process
	 */
    NumberManipulationTask(LoginHandler owner) {
        super();
        this.owner = owner;
    }
}
