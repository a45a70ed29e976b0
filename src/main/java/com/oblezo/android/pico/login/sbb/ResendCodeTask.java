/*
 * Requests a new validation code on a background thread, always asking for the IVR method. It uses
 * the subscriber details stored on LoginHandler and reports SUCCESS or FAILURE with the error code
 * to the listener's onReSend.
 */
package com.oblezo.android.pico.login.sbb;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.PhoneValidationResponse;
import com.oblezo.android.pico.genericlogin.LoginPhase;
import com.oblezo.log.AppLogger;

final class ResendCodeTask extends AsyncTask<Void, Void, Void> {
	private PhoneValidationResponse response;
	final LoginHandler owner;
	private int errorCode = -1;

	private ResendCodeTask(LoginHandler owner) {
		this.owner = owner;
	}

	ResendCodeTask(LoginHandler owner, byte unused) {
		this(owner);
	}

	private Void resendCode() {
		try {
			// Landline, mobile, domain code, reference, enabled and passkey are read from the
			// handler when the task runs, so they must be set before execute is called.
			this.response = CmmsApi.requestValidation(this.owner.landline,
					this.owner.mobile, this.owner.domainCode,
					this.owner.reference, this.owner.enabled, "IVR",
					this.owner.passkey);
		} catch (JsonManagerException e) {
			this.errorCode = e.getErrorCode();
			AppLogger.errorWithThrowable("SBBLoginHandler", "ResendCodeTask",
					e);
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// SUCCESS only means that a response came back; its contents are not inspected.
		LoginPhase phase = this.response == null ? LoginPhase.FAILURE
				: LoginPhase.SUCCESS;
		AppLogger.debug("SBBLoginHandler", "ResendCodeTask: " + phase);
		if (this.owner.listener != null)
			this.owner.listener.onReSend(phase, this.errorCode);
	}

	protected Void doInBackground(Void[] params) {
		return resendCode();
	}
}
