/*
 * AsyncTask that reports a client status to the server for the stored username, then completes the
 * wrapper's refresh cycle. doInBackground makes the connectTo call and records whether it
 * succeeded. onPostExecute runs afterwards on the main thread. On success it stores the enabled
 * preference and fires the timeout callbacks. In every case it clears
 * LocationManagerWrapper.updating and notifies each StatusListener.
 */
package com.oblezo.android.pico.location;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.pelephone.ResultCode;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;

final class UpdateClientStatusTask extends AsyncTask {
	final LocationManagerWrapper wrapper;
	private boolean success;
	private int errorCode = -1;

	private UpdateClientStatusTask(LocationManagerWrapper wrapper1) {
		wrapper = wrapper1;
	}
	
	UpdateClientStatusTask(LocationManagerWrapper wrapper1, byte parameter1) {
		this(wrapper1);
	}
	
	private Integer updateStatus(Integer... params) {
		try {
			Integer status = params[0];
			AppLogger.debug("ACLocationManagerWrapper", "UpdateClientStatusTask2 with status: " + status);
			// A failure or exception leaves success false, so onPostExecute treats the call as
			// failed.
			success = CmmsApi.connectTo(Prefs.getString(PrefKey.PELEPHONE_USERNAME), status.intValue());
		} catch (JsonManagerException e) {
			errorCode = e.getErrorCode();
			AppLogger.errorWithThrowable("ACLocationManagerWrapper", "UpdateClientStatusTask2", e);
			AppLogger.debug("ACLocationManagerWrapper", "cause: " + e.getCause());
			AppLogger.debug("ACLocationManagerWrapper", "getMessage: " + e.getMessage());
		} catch (Throwable t) {
			AppLogger.errorWithThrowable("ACLocationManagerWrapper", "UpdateClientStatusTask21", t);
		}
		// The status is returned unchanged so onPostExecute can decide the stored preference from
		// it.
		return params[0];
	}

	@Override
	protected final Object doInBackground(Object[] paramsBoxed) {
		return updateStatus((Integer[]) paramsBoxed);
	}

	@Override
	protected final void onPostExecute(Object result) {
		ResultCode resultCode;
		Integer statusBoxed = (Integer) result;
        super.onPostExecute(statusBoxed);
        if(!success) {
            resultCode = ResultCode.FAILURE;
        } else {
            resultCode = ResultCode.SUCCESS;
            // The enabled preference becomes true only for status 1. applyStatus sends 2, so a
            // successful call there stores false.
            Prefs.setBoolean(PrefKey.PELEPHONE_IN_ENABLED, statusBoxed.intValue() == 1);
            Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED);
            CallbackRegistry.notifyTimeout();
        }
        AppLogger.debug("ACLocationManagerWrapper", "UpdateClientStatusTas2: " + resultCode);
		// Listeners get a fresh network mode computed with newLocation false, not the status that
		// was sent.
		int countryCheckResultCode = NetworkUtils.getNetworkMode(false);
		LocationManagerWrapper.updating = false;
		for(StatusListener listener : (ArrayList<StatusListener>) LocationManagerWrapper.listeners) {
			listener.onStatusChanged(countryCheckResultCode);
		}
	}
}
