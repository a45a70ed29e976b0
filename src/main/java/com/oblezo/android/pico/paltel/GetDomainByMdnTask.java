/*
 * Looks up the account domain for the owner's landline number on a worker thread. On the main
 * thread it stores the returned domain in preferences, points CmmsApi at it and reports the
 * outcome with an error code to the owner's listener. The number is normalised to E.164 when
 * libphonenumber accepts it as valid.
 */
package com.oblezo.android.pico.paltel;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.DomainByMdnResponse;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class GetDomainByMdnTask extends AsyncTask {

	// attributes
	private int errorCode = -1;
	private DomainByMdnResponse domainResult;
	final PaltelLoginHandler owner;

	// ctor
	GetDomainByMdnTask(PaltelLoginHandler owner) {
		this.owner = owner;
	}

	// used by the owner, which cannot reach the private ctor
	GetDomainByMdnTask(PaltelLoginHandler owner, byte marker) {
		this(owner);
	}

	// body
	private Void lookupDomain() {
		final com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
		// Starts as the raw landline, so an unparsable or invalid number is still sent unchanged.
		String phoneNumber = owner.landline;

		try {
			// The owner's country code serves as the region for numbers written without a leading
			// plus.
			com.google.i18n.phonenumbers.Phonenumber.PhoneNumber phone = util.parse(owner.landline, owner.countryCode);
			if (util.isValidNumber(phone)) {
				phoneNumber = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().format(
						phone, 
						com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
			}
		} catch (com.google.i18n.phonenumbers.NumberParseException e) {//ignore
		}

		try {
			domainResult = CmmsApi.fetchUsage(phoneNumber);
		} catch (JsonManagerException jme) {
			// errorCode stays -1 unless the service reports a JSON error. Any other throwable
			// leaves both the code and domainResult unset, which is reported as FAILURE with -1.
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
			// The same domain goes to both keys, so a later ClientLanguageTask reads it as its UPC
			// domain.
			Prefs.setString(PrefKey.CMMS_DOMAIN_NAME, domainName);
			Prefs.setString(PrefKey.UPC_DOMAIN, domainName);
			CmmsApi.setDomain(domainName);
			loginResult = LoginResult.SUCCESS;
		}
		
		AppLogger.debug("PaltelLoginHandler", "GetDomainByMDNTask: " + loginResult);

		if (owner.listener != null) {
			owner.listener.onResultWithCode(loginResult, errorCode);
		}
	}
}
