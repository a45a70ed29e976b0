/*
 * Requests phone validation from CMMS on a worker thread with the owner's registration details. On
 * the main thread it reads whether the device is installed and which validation type the server
 * chose. It passes both, with the outcome and error code, to the owner's listener.
 */
package com.oblezo.android.pico.paltel;

import android.os.AsyncTask;

import java.util.Map;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.PhoneValidationResponse;
import com.oblezo.log.AppLogger;

final class ValidateTask extends AsyncTask {
	// attributes
	private int errorCode = -1;
	private PhoneValidationResponse validateResult;
	final PaltelLoginHandler owner;
	
	// ctor
	ValidateTask(PaltelLoginHandler owner) {
		this.owner = owner;
	}

	// used by the owner, which cannot reach the private ctor
	ValidateTask(PaltelLoginHandler owner, byte marker) {
		this(owner);
	}
	
	private Void validate() {
		try {
			validateResult = CmmsApi.requestValidationFull(
					owner.landline, 
					owner.landline,
					owner.countryCode, 
					owner.deviceId, 
					owner.featureEnabled, 
					owner.appLanguage, 
					owner.mobile, 
					owner.email, 
					owner.passkey);
		} catch (JsonManagerException jme) {
			// Any other throwable is ignored, so the result stays null and the listener gets
			// FAILURE with -1.
			errorCode = jme.getErrorCode();
			AppLogger.errorWithThrowable("PaltelLoginHandler", "ValidateTask", jme);
		} catch (Throwable t) {//ignore
		}

		return null;
	}

	// callbacks
	@Override
	protected final Object doInBackground(Object[] args) {
		return validate();
	}

	// callbacks
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void)result);

		// These are the values passed to the listener on failure: false here and a null validation
		// type.
		boolean isVoice = false;
		LoginResult loginResult;
		String validationType = null;
		
		if (validateResult == null) {
			loginResult = LoginResult.FAILURE;
		} else {
			isVoice = validateResult.isDeviceInstalled();

			// The type entry is null when the key is missing from the attribute map; a value that
			// is not a String would fail the cast.
			Map responseMap = validateResult.getAttributes();
			// validation type reported by the server
			validationType = 
					(String)responseMap.get("com.ixlator.cmms.application.validation.type");
			
			loginResult = LoginResult.SUCCESS;
		}
		
		AppLogger.debug("PaltelLoginHandler", "ValidateTask: " + loginResult);

		if (owner.listener != null) {
			owner.listener.onResultDetailed(loginResult, errorCode, isVoice, validationType);
		}

	}
}
