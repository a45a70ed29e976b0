/*
 * Asks CmmsApi on a background thread whether the handler's username is registered, then reports
 * SUCCESS or FAILURE and the error code through the listener's onSignResult. On success,
 * PelephoneLoginActivity stores the login and logs in; on failure, it shows a retry dialog.
 */
package com.oblezo.android.pico.pelephone;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.log.AppLogger;

final class SignPopupTask extends AsyncTask {

	/**
	 * Stays false when the call throws, so any exception is reported as FAILURE.
	 */
	private boolean signed;
	private int errorCode = -1;

	final PelephoneLoginHandler handler;
	
	SignPopupTask(PelephoneLoginHandler handler) {
		this.handler = handler;
	}

	private Void fetchSignPopup() {
		try {
			this.signed = CmmsApi.isRegistered(this.handler.username);
		} catch (JsonManagerException je) {
			// The error code comes only from a JsonManagerException, and other failures report -1.
			this.errorCode = je.getErrorCode();
			AppLogger.errorWithThrowable("PelephoneLoginHandler",
					"SignPopupTask", je);
		} catch (Throwable t) {
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchSignPopup();
	}

	@Override
	protected final void onPostExecute(Object arg) {

		super.onPostExecute((Void) arg);

		ResultCode resultCode;
		if (!this.signed) {
			resultCode = ResultCode.FAILURE;
		} else {
			resultCode = ResultCode.SUCCESS;
		}

		AppLogger.debug("PelephoneLoginHandler", "SignPopupTask: " + resultCode);

		// The result is dropped when no listener is set.
		if (this.handler.listener != null) {
			this.handler.listener.onSignResult(resultCode, this.errorCode);
		}
	}
}
