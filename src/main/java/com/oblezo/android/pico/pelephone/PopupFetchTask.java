/*
 * Fetches a CallResult for the handler's username on a background thread and passes it, with the
 * error code, to the handler's listener through onPopupReceived on the UI thread. A null result
 * means the call failed, and PelephoneLoginActivity then shows a retry dialog.
 */
package com.oblezo.android.pico.pelephone;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.CallResult;
import com.oblezo.log.AppLogger;

final class PopupFetchTask extends AsyncTask {

	private CallResult popup;
	private int errorCode = -1;

	final PelephoneLoginHandler handler;
	
	PopupFetchTask(PelephoneLoginHandler handler) {
		this.handler = handler;
	}

	private Void fetchPopup() {
		try {
			this.popup = CmmsApi.getStatus(this.handler.username);
		} catch (JsonManagerException je) {
			// Only a JsonManagerException sets the error code; any other failure leaves the popup
			// null and the code at -1.
			this.errorCode = je.getErrorCode();
			AppLogger.errorWithThrowable("PelephoneLoginHandler",
					"GetPopupTask", je);
		} catch (Throwable t) {
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchPopup();
	}

	@Override
	protected final void onPostExecute(Object result) {

		super.onPostExecute((Void) result);

		ResultCode resultCode;
		if (this.popup == null) {
			resultCode = ResultCode.FAILURE;
		} else {
			resultCode = ResultCode.SUCCESS;
		}

		// Without a listener, the fetched result is discarded.
		if (this.handler.listener != null) {
			this.handler.listener.onPopupReceived(this.popup, this.errorCode);
		}
	}
}
