/*
 * Background task that restores a server session for the handler's username and reports success or
 * failure, with an error code, to the handler's listener on the main thread.
 */
package com.oblezo.android.pico.peerless;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.log.AppLogger;

import org.json.JSONException;

final class GetUserCredentialsTask extends AsyncTask<Void, Void, Void> {
	
	final PeerlessLoginHandler handler;
	/**
	 * Stays -1 unless the API throws JsonManagerException, so both success and a JSON parse
	 * failure report -1.
	 */
	private int errorCode = -1;
	private boolean signedIn;
	
	GetUserCredentialsTask(PeerlessLoginHandler handler) {
		this.handler = handler;
	}
	
	@Override
	protected Void doInBackground(Void... voids) {
		try {
			signedIn = CmmsApi.restoreSession(handler.username);
			
		} catch (JsonManagerException e) {
			errorCode = e.getErrorCode();
			
			AppLogger.errorWithThrowable("PeerlessLoginHandler", "GetUserCredentialsTask", e);
		} catch (JSONException e) {
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		// signedIn stays false after either exception, so every failure maps to FAILURE; no
		// callback is made when the listener has been cleared.
		ResultState resultState = !signedIn ? ResultState.FAILURE
				: ResultState.SUCCESS;

		if (handler.listener != null) {
			handler.listener.onLoginResult(resultState, errorCode);
		}
	}
}
