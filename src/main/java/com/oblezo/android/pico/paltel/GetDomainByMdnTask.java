package com.oblezo.android.pico.paltel;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.DomainByMdnResponse;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

/**
 * Looks up the domain for the owner's landline in the background, then stores it and reports the
 * result to the owner's listener on the main thread.
 */
final class GetDomainByMdnTask extends AsyncTask {

	// attributes
	private int errorCode = -1;
	private DomainByMdnResponse domainResult;
	final PaltelLoginHandler owner;

	// ctor
	private GetDomainByMdnTask(PaltelLoginHandler owner) {
		this.owner = owner;
	}

	// used by the owner, which cannot reach the private ctor
	GetDomainByMdnTask(PaltelLoginHandler owner, byte marker) {
		this(owner);
	}

	// body
	private Void lookupDomain() {
		final com.google.b.a.d util = com.google.b.a.d.b();
		String phoneNumber = owner.landline;

		try {
			// If parsing fails or the number is invalid, the raw landline is sent unchanged; a
			// parse exception is swallowed for the same reason.
			com.google.b.a.p phone = util.a(owner.landline, owner.countryCode);
			if (util.b(phone)) {
				phoneNumber = com.google.b.a.d.b().a(
						phone, 
						com.google.b.a.g.a);
			}
		} catch (com.google.b.a.b e) {//ignore
		}

		try {
			domainResult = CmmsApi.fetchUsage(phoneNumber);
		} catch (JsonManagerException jme) {
			// errorCode stays -1 unless the service threw a JsonManagerException; any other
			// throwable leaves domainResult null and is reported as FAILURE with -1.
			errorCode = jme.getErrorCode();
			AppLogger.errorWithThrowable("PaltelLoginHandler", "GetDomainByMDNTask", jme);
		} catch (Throwable t) {//ignore
		}

		return null;
	}

	// callbacks
	@Override
	protected final Object doInBackground(Object[] args) {
		return lookupDomain();
	}

	// callbacks
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void)result);

		LoginResult loginResult;
		if (domainResult == null) {
			loginResult = LoginResult.FAILURE;
		} else {
			String domainName = domainResult.getDomainName();
			// The same domain is written to both preference keys and to CmmsApi, so later tasks
			// reading UPC_DOMAIN use it.
			Prefs.setString(PrefKey.CMMS_DOMAIN_NAME, domainName);
			Prefs.setString(PrefKey.UPC_DOMAIN, domainName);
			CmmsApi.setDomain(domainName);
			loginResult = LoginResult.SUCCESS;
		}
		
		AppLogger.debug("PaltelLoginHandler", "GetDomainByMDNTask: " + loginResult);

		if (owner.listener != null) {
			owner.listener.onDomainByMdnResult(loginResult, errorCode);
		}
	}
}
