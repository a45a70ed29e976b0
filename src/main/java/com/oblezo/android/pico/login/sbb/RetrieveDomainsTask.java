/*
 * Fetches the domain list through CmmsApi.refreshSession on a background thread. It then hands the
 * list, with SUCCESS or FAILURE, to the listener's onDomainList on the UI thread.
 */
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

	private RetrieveDomainsTask(LoginHandler owner) {
		this.owner = owner;
	}

	RetrieveDomainsTask(LoginHandler owner, byte unused) {
		this(owner);
	}

	private Void retrieveDomains() {
		try {
			this.domainResult = CmmsApi.refreshSession();
		} catch (Exception e) {
			// Any exception is caught and logged here. domainResult stays null, so the task
			// reports FAILURE.
			AppLogger.error("SBBLoginHandler", "getDomainList error: "
					+ e);
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		LoginPhase phase = null;
		// On failure the listener receives a null list. On success it gets whatever list the
		// response holds, which may itself be null or empty.
		List<DomainInfo> domains = this.domainResult == null ? null
				: this.domainResult.getDomains();
		if (this.domainResult == null)
			phase = LoginPhase.FAILURE;
		else
			phase = LoginPhase.SUCCESS;
		AppLogger.debug("SBBLoginHandler", "RetrieveDomainsTask: " + phase);
		if (this.owner.listener != null)
			this.owner.listener.onDomainList(phase, domains);
	}

	protected Void doInBackground(Void[] params) {
		return retrieveDomains();
	}
}
