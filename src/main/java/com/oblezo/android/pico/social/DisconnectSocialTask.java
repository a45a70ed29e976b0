/*
 * Disconnects the manager's social network in the background. On the main thread afterwards, it
 * clears the stored social contacts and the Facebook token when the call succeeded, then reports
 * the outcome and error code to the manager's connection listener.
 */
package com.oblezo.android.pico.social;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class DisconnectSocialTask extends AsyncTask<Void, Void, Void> {
	private boolean succeeded;
	/**
	 * Stays -1 unless the call throws JsonManagerException, so a successful disconnect reports -1.
	 */
	private int errorCode = -1;
	
	final SocialManager mgr;

	private DisconnectSocialTask(SocialManager mgr) {
		this.mgr = mgr;
	}

	/**
	 * The byte parameter is not used. This constructor is package-visible, while the one-argument
	 * constructor stays private.
	 */
	DisconnectSocialTask(SocialManager mgr, byte unused) {
		this(mgr);
	}

	private Void disconnect() {
		try {
			CmmsApi.setAccountDomain(mgr.networkName);
			succeeded = true;
		} catch (JsonManagerException e) {       
			errorCode = e.getErrorCode();
			AppLogger.errorWithThrowable("SocialManager", "DisconnectSocialNetwork errorCode: " + errorCode, e);
		}

		return null;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return disconnect();
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);

		AppLogger.debug("SocialManager", "DisconnectSocialNetwork: " + succeeded);
		
		// On failure the local contacts and token are kept and only the listener is told.
		if (succeeded) {
			SocialContactsDao.getInstance().clearAll();
			Prefs.setString(PrefKey.FACEBOOK_TOKEN, null);
		}
		
		if (mgr.connectionListener != null) {
            mgr.connectionListener.onDisconnectFinished(succeeded, errorCode);
		}
	}
}
