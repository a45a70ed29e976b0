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

	private RetrieveLanguagesTask(LoginHandler paramSBBLoginHandler) {
		this.owner = paramSBBLoginHandler;
	}

	RetrieveLanguagesTask(LoginHandler paramSBBLoginHandler, byte paramByte) {
		this(paramSBBLoginHandler);
	}

	protected void onPostExecute(Void paramVoid) {
		super.onPostExecute(paramVoid);
		LoginPhase localLoginPhase = LoginPhase.FAILURE;
		if ((this.languageResult != null) && (this.languageResult.isOperationResult())) {
			if (this.languageResult.getFailureReason() == ResponseStatus.NONE) {
				LanguageLoader localLanguageLoader = new LanguageLoader();
				AppLogger.debug(
						"SBBLoginHandler",
						"New language file from server, language: "
								+ this.languageResult.getLanguageCode() + " version: "
								+ this.languageResult.getLanguageVersion());
				LanguageLoader.loadLanguage(this.languageResult.getLanguageCode());
			}
			localLoginPhase = LoginPhase.SUCCESS;
		}
		AppLogger.debug("SBBLoginHandler", "ClientLanguageResourceResultWrapper: "
				+ localLoginPhase);
		if (this.owner.listener != null)
			this.owner.listener.onClientLanguageResources(localLoginPhase);
	}

	protected Void doInBackground(Void[] params) {
		String str1 = Prefs.getString(PrefKey.UPC_DOMAIN);
		if (str1 == null) {
			Context localContext = AppContext.getContext();
			str1 = localContext.getString(StringIds.default_domain);
		}
		String str2 = StringManager.getInstance().getCurrentLanguage();
		String str3 = "Android";
		String str4 = String.valueOf(StringManager.getInstance()
				.getVersion());
		String str5 = LanguageLoader.languageFilePath;
		this.languageResult = CmmsApi.authenticate(str1, str2, str3, str4,
				str5, true);
		return null;
	}
}
