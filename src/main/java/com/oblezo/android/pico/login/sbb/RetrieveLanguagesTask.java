/*
 * Asks the server for the client language resource on a background thread. The request carries the
 * stored domain, the current language and its version, and the local language file path. Back on
 * the UI thread, the returned language is loaded when the server reports no failure reason. The
 * result is then reported to the listener's onClientLanguageResources.
 */
package com.oblezo.android.pico.login.sbb;

import android.content.Context;
import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.api.ClientLanguageResourceResult;
import com.ixlator.android.cmms.api.ResponseStatus;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.android.pico.language.LanguageLoader;
import com.oblezo.android.pico.language.StringManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class RetrieveLanguagesTask extends AsyncTask<Void, Void, Void> {
	private ClientLanguageResourceResult languageResult;
	final LoginHandler owner;
	private int errorCode = -1;

	private RetrieveLanguagesTask(LoginHandler owner) {
		this.owner = owner;
	}

	RetrieveLanguagesTask(LoginHandler owner, byte unused) {
		this(owner);
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		LoginPhase phase = LoginPhase.FAILURE;
		// SUCCESS needs a non-null result whose operation result is true. A failure reason other
		// than NONE still counts as SUCCESS but skips loading the language.
		if ((this.languageResult != null) && (this.languageResult.isOperationResult())) {
			if (this.languageResult.getFailureReason() == ResponseStatus.NONE) {
				LanguageLoader loader = new LanguageLoader();
				AppLogger.debug(
						"SBBLoginHandler",
						"New language file from server, language: "
								+ this.languageResult.getLanguageCode() + " version: "
								+ this.languageResult.getLanguageVersion());
				// Loading uses the language code the server returned, not the one sent in the
				// request.
				LanguageLoader.loadLanguage(this.languageResult.getLanguageCode());
			}
			phase = LoginPhase.SUCCESS;
		}
		AppLogger.debug("SBBLoginHandler", "ClientLanguageResourceResultWrapper: "
				+ phase);
		if (this.owner.listener != null)
			this.owner.listener.onClientLanguageResources(phase);
	}

	protected Void doInBackground(Void[] params) {
		// Falls back to the app's default_domain string when no domain has been stored.
		String domain = Prefs.getString(PrefKey.UPC_DOMAIN);
		if (domain == null) {
			Context context = AppContext.getContext();
			domain = context.getString(StringIds.default_domain);
		}
		String language = StringManager.getInstance().getCurrentLanguage();
		String platform = "Android";
		String version = String.valueOf(StringManager.getInstance()
				.getVersion());
		String filePath = LanguageLoader.languageFilePath;
		this.languageResult = CmmsApi.authenticate(domain, language, platform, version,
				filePath, true);
		return null;
	}
}
