/*
 * Requests phone validation on a background thread using the subscriber details and chosen method
 * stored on LoginHandler. It then reports the phase, the error code and whether the device is
 * already installed to the listener's onValidate.
 */
package com.oblezo.android.pico.login.sbb;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.PhoneValidationResponse;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.log.AppLogger;

final class ValidateTask extends AsyncTask<Void, Void, Void> {
	private PhoneValidationResponse validationResult;
	final LoginHandler owner;
	private int errorCode = -1;

	private ValidateTask(LoginHandler owner) {
		this.owner = owner;
	}

	ValidateTask(LoginHandler owner, byte unused) {
		this(owner);
	}

	private Void validate() {
		try {
			// Same request as ResendCodeTask, except that the method is the handler's lastValue
			// instead of the fixed IVR.
			this.validationResult = CmmsApi.requestValidation(
					this.owner.landline, this.owner.mobile,
					this.owner.domainCode, this.owner.reference,
					this.owner.enabled, this.owner.lastValue,
					this.owner.passkey);
		} catch (JsonManagerException e) {
			this.errorCode = e.getErrorCode();
			AppLogger.errorWithThrowable("SBBLoginHandler", "ValidateTask",
					e);
		} catch (Throwable e) {
			// Any other Throwable is logged as well but leaves errorCode at -1.
			AppLogger.errorWithThrowable("SBBLoginHandler",
					"ValidateTask Throwable", e);
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Reported as false whenever validation fails, because there is no response to read it
		// from.
		boolean deviceInstalled = false;
		LoginPhase phase;
		if (this.validationResult == null) {
			phase = LoginPhase.FAILURE;
		} else {
			deviceInstalled = this.validationResult.isDeviceInstalled();
			this.validationResult.getAttributes().get(
					"com.ixlator.cmms.application.validation.type");
			phase = LoginPhase.SUCCESS;
		}
		AppLogger.debug("SBBLoginHandler", "ValidateTask: " + phase);
		if (this.owner.listener != null)
			this.owner.listener.onValidate(phase, this.errorCode,
					deviceInstalled);
	}

	protected Void doInBackground(Void[] params) {
		return validate();
	}
}
