/*
 * Fetches the status code for the stored username in the background and opens PelephoneInActivity
 * with an OK button when the code is 8.
 */
package com.oblezo.android.pico.fragments;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PelephoneInActivity;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class PelephoneStatusTask extends AsyncTask {
	final DialPadFragment	fragment;

	private PelephoneStatusTask(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Package-visible entry point; the byte argument is ignored and construction delegates to the
	 * private constructor.
	 */
	PelephoneStatusTask(DialPadFragment fragment, byte unused) {
		this(fragment);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Void result = null;
		int i = -1;

		try {
			// If getStatusCode throws, i keeps -1, so no activity starts.
			i = CmmsApi.getStatusCode(Prefs.getString(PrefKey.PELEPHONE_USERNAME));

		} catch (JsonManagerException e) {
			AppLogger.errorWithThrowable("DialPad", "GetClientStatusTask",
					e);
			// A JsonManagerException is logged and i stays -1; any other Throwable is swallowed
			// silently.
			i = -1;

		} catch (Throwable ignored) {
		}

		if (i == 8) {
			// The activity starts from the application context, which requires
			// FLAG_ACTIVITY_NEW_TASK.
			Intent intent = new Intent(AppContext.getContext(), PelephoneInActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed when starting from the application
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("show_ok_button", true);
			AppContext.getContext().startActivity(intent);
		}
		// Always returns null.
		return result;
	}
}
