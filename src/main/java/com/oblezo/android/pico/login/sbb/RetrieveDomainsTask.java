package com.oblezo.android.pico.login.sbb;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.DomainInfo;
import com.ixlator.android.cmms.DomainListResponse;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.log.AppLogger;

import java.util.List;

final class RetrieveDomainsTask extends AsyncTask<Void, Void, Void> {
	private DomainListResponse domainResult;
	final LoginHandler owner;
	private int errorCode = -1;

	private RetrieveDomainsTask(LoginHandler paramSBBLoginHandler) {
		this.owner = paramSBBLoginHandler;
	}

	RetrieveDomainsTask(LoginHandler paramSBBLoginHandler, byte paramByte) {
		this(paramSBBLoginHandler);
	}

	private Void retrieveDomains() {
		try {
			this.domainResult = CmmsApi.refreshSession();
		} catch (Exception localException) {
			AppLogger.error("SBBLoginHandler", "getDomainList error: "
					+ localException);
		}
		return null;
	}

	protected void onPostExecute(Void paramVoid) {
		super.onPostExecute(paramVoid);
		LoginPhase localLoginPhase = null;
		List<DomainInfo> localList = this.domainResult == null ? null
				: this.domainResult.getDomains();
		if (this.domainResult == null)
			localLoginPhase = LoginPhase.FAILURE;
		else
			localLoginPhase = LoginPhase.SUCCESS;
		AppLogger.debug("SBBLoginHandler", "RetrieveDomainsTask: " + localLoginPhase);
		if (this.owner.listener != null)
			this.owner.listener.onDomainList(localLoginPhase, localList);
	}

	protected Void doInBackground(Void[] params) {
		return retrieveDomains();
	}
}
