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

	private RetrieveStringsTask(LoginHandler paramSBBLoginHandler) {
		this.owner = paramSBBLoginHandler;
	}

	RetrieveStringsTask(LoginHandler paramSBBLoginHandler, byte paramByte) {
		this(paramSBBLoginHandler);
	}

	private Void retrieveStrings() {
		String str1 = Prefs.getString(PrefKey.UPC_DOMAIN);
		if (str1 == null) {
			Context localContext = AppContext.getContext();
			str1 = localContext.getString(StringIds.default_domain);
		}
		String str2 = "Android".toLowerCase();
		try {
			this.languageResource = CmmsApi.fetchInfo(str1, str2);
		} catch (JsonManagerException localJsonManagerException) {
			AppLogger.debug("SBBLoginHandler", "oops: "
					+ localJsonManagerException.getMessage());
			return null;
		}
		AppLogger.debug("SBBLoginHandler", "success");
		return null;
	}

	protected void onPostExecute(Void paramVoid) {
		super.onPostExecute(paramVoid);
		LoginPhase localLoginPhase = null;
		if ((this.languageResource == null)
				|| (this.languageResource.getDomainLanguages() == null)) {
			AppLogger.debug("SBBLoginHandler", "dlr = null ");
			localLoginPhase = LoginPhase.FAILURE;
		} else {
			AppLogger.debug("SBBLoginHandler", "dlr is not empty ");
			LanguageManager.getInstance().setAvailableLanguages(
					this.languageResource.getLanguages());
			localLoginPhase = LoginPhase.SUCCESS;
		}
		AppLogger.debug("SBBLoginHandler", "ClientLanguageResourceResultWrapper: "
				+ localLoginPhase);
		if (this.owner.listener != null)
			this.owner.listener.onLanguageResources(localLoginPhase);
	}

	protected Void doInBackground(Void[] params) {
		return retrieveStrings();
	}
}
