package com.oblezo.android.pico.pelephone;

import com.ixlator.android.cmms.api.CallResult;

/**
 * Callbacks for the client registration logic
 */
public interface PelephoneLoginListener {

	/**
	 * Callback for client status requests.
	 * 
	 * @param remaining
	 *            the value returned by the client status request, or -1 on failure
	 * @param errorCode
	 *            the error code of the request, or -1
	 */
	void onLoginCode(int remaining, int errorCode);

	/**
	 * Callback for verification dialog generation.
	 * 
	 * @param popup
	 *            the preliminary verification instructions
	 */
	void onPopupReceived(CallResult popup, int errorCode);

	/**
	 * Callback for initial Pelephone registration.
	 * 
	 * @param response
	 *            registration result code
	 */
	void onRegistrationResult(ResultCode response, int errorCode);

	/**
	 * Callback for final Pelephone client verification
	 * 
	 * @param response
	 *            verification result code
	 */
	void onSignResult(ResultCode response, int errorCode);
}
