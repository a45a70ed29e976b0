/*
 * Fetches the languages available for the stored domain on a background thread. On the UI thread
 * it passes them to LanguageManager and then calls the listener's onLanguageResources with SUCCESS
 * or FAILURE.
 */
package com.oblezo.android.pico.login.sbb;

import android.content.Context;
import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.DomainLanguagesResponse;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class RetrieveStringsTask extends AsyncTask<Void, Void, Void> {
	private DomainLanguagesResponse languageResource;
	final LoginHandler owner;

	private RetrieveStringsTask(LoginHandler owner) {
		this.owner = owner;
	}

	RetrieveStringsTask(LoginHandler owner, byte unused) {
		this(owner);
	}

	private Void retrieveStrings() {
		// Falls back to the app's default_domain string when no domain has been stored yet.
		String domain = Prefs.getString(PrefKey.UPC_DOMAIN);
		if (domain == null) {
			Context context = AppContext.getContext();
			domain = context.getString(StringIds.default_domain);
		}
		// The platform is sent in lower case, so the value is "android".
		String platform = "Android".toLowerCase();
		try {
			this.languageResource = CmmsApi.fetchInfo(domain, platform);
		} catch (JsonManagerException e) {
			// The exception is only logged. languageResource stays null and the task reports
			// FAILURE.
			AppLogger.debug("SBBLoginHandler", "oops: "
					+ e.getMessage());
			return null;
		}
		AppLogger.debug("SBBLoginHandler", "success");
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		LoginPhase phase = null;
		// A response without domain languages also counts as FAILURE, even though the list handed
		// on at success comes from getLanguages.
		if ((this.languageResource == null)
				|| (this.languageResource.getDomainLanguages() == null)) {
			AppLogger.debug("SBBLoginHandler", "dlr = null ");
			phase = LoginPhase.FAILURE;
		} else {
			AppLogger.debug("SBBLoginHandler", "dlr is not empty ");
			LanguageManager.getInstance().setAvailableLanguages(
					this.languageResource.getLanguages());
			phase = LoginPhase.SUCCESS;
		}
		AppLogger.debug("SBBLoginHandler", "ClientLanguageResourceResultWrapper: "
				+ phase);
		if (this.owner.listener != null)
			this.owner.listener.onLanguageResources(phase);
	}

	protected Void doInBackground(Void[] params) {
		return retrieveStrings();
	}
}
