/*
 * Asks CMMS on a worker thread to send the validation code again, using the owner's stored
 * registration details. On the main thread it tells the owner's listener whether a response came
 * back, together with any error code.
 */
package com.oblezo.android.pico.paltel;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.PhoneValidationResponse;
import com.oblezo.log.AppLogger;

final class ResendCodeTask extends AsyncTask {

	// attributes
	private int errorCode = -1;
	private PhoneValidationResponse resendResult;
	final PaltelLoginHandler owner;

	// ctor
	ResendCodeTask(PaltelLoginHandler owner) {
		this.owner = owner;
	}

	// used by the owner, which cannot reach the private ctor
	ResendCodeTask(PaltelLoginHandler owner, byte marker) {
		this(owner);
	}

	// body
	private Void resendCode() {
		try {
			// Same request as ValidateTask, except that the fixed "IVR" value takes the place of
			// the app language; the landline fills both of the first two arguments.
			resendResult = CmmsApi.requestValidationFull(
					owner.landline, 
					owner.landline,
					owner.countryCode,
					owner.deviceId,
					owner.featureEnabled,
					"IVR",
					owner.mobile,
					owner.email, 
					owner.passkey);
		} catch (JsonManagerException jme) {
			errorCode = jme.getErrorCode();
			AppLogger.errorWithThrowable("PaltelLoginHandler", "ResendCodeTask", jme);
		}

		return null;
	}

	// callbacks
	@Override
	protected final Object doInBackground(Object[] args) {
		return resendCode();
	}

	// callbacks
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void)result);

		LoginResult loginResult;
		// Any non-null response counts as SUCCESS; its contents are not inspected.
		if (resendResult == null) {
			loginResult = LoginResult.FAILURE;
		} else {
			loginResult = LoginResult.SUCCESS;
		}
		
		AppLogger.debug("PaltelLoginHandler", "ResendCodeTask: " + loginResult);

		if (owner.listener != null) {
			owner.listener.onStatusWithCode(loginResult, errorCode);
		}

	}
}
