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

	private ValidateTask(LoginHandler paramSBBLoginHandler) {
		this.owner = paramSBBLoginHandler;
	}

	ValidateTask(LoginHandler paramSBBLoginHandler, byte paramByte) {
		this(paramSBBLoginHandler);
	}

	private Void validate() {
		try {
			this.validationResult = CmmsApi.requestValidation(
					this.owner.landline, this.owner.mobile,
					this.owner.domainCode, this.owner.reference,
					this.owner.enabled, this.owner.lastValue,
					this.owner.passkey);
		} catch (JsonManagerException localJsonManagerException) {
			this.errorCode = localJsonManagerException.getErrorCode();
			AppLogger.errorWithThrowable("SBBLoginHandler", "ValidateTask",
					localJsonManagerException);
		} catch (Throwable localThrowable) {
			AppLogger.errorWithThrowable("SBBLoginHandler",
					"ValidateTask Throwable", localThrowable);
		}
		return null;
	}

	protected void onPostExecute(Void paramVoid) {
		super.onPostExecute(paramVoid);
		boolean bool = false;
		LoginPhase localLoginPhase;
		if (this.validationResult == null) {
			localLoginPhase = LoginPhase.FAILURE;
		} else {
			bool = this.validationResult.isDeviceInstalled();
			this.validationResult.getAttributes().get(
					"com.ixlator.cmms.application.validation.type");
			localLoginPhase = LoginPhase.SUCCESS;
		}
		AppLogger.debug("SBBLoginHandler", "ValidateTask: " + localLoginPhase);
		if (this.owner.listener != null)
			this.owner.listener.onValidate(localLoginPhase, this.errorCode,
					bool);
	}

	protected Void doInBackground(Void[] params) {
		return validate();
	}
}
