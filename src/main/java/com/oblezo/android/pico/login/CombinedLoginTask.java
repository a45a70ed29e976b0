/*
 * Performs the final combined login, using the stored UUID as the token, and publishes the result.
 * doInBackground sets the token from SP_UUID_KEY, calls CmsWrapper.combinedLogin, saves the reply
 * to OfflineLoginCache, and records it and the COMBINED_LOGIN state on LoginManager, all before
 * the UI hears back. onPostExecute asks UPCLoginActivity.checkForUpdate whether the reply needs a
 * message. If so, the activity tracker is cleared, the app state is closed and the message is
 * shown; otherwise the flow moves to LOGGED_IN.
 */
package com.oblezo.android.pico.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.genericlogin.GenericLoginConstants;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.OfflineLoginCache;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

final class CombinedLoginTask extends AsyncTask<Object, Void, Object> {

	final UPCLoginActivity activity;
	private ProgressDialog progressDialog;
	BCombinedLoginResultWrapper result = null;

	CombinedLoginTask(UPCLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		final String token = Prefs.getString(PrefKey.SP_UUID_KEY);
		CmsWrapper.setToken(token);
		result = CmsWrapper.combinedLogin();
		// The reply is cached and published to LoginManager even when it is null.
		final OfflineLoginCache cache = new OfflineLoginCache(null);
		cache.save(result);
		LoginManager.loginState = GenericLoginConstants.COMBINED_LOGIN;
		LoginManager.setLoginResult(result);
		return null;
	}

	@Override
	protected void onPostExecute(final Object feed) {
		super.onPostExecute(feed);
		if (progressDialog != null) {
			try {
				progressDialog.cancel();
			} catch (Exception e) {
			}
		}
		int ec = 0;
		if (result == null) {
			activity.restoreState();
			try {
				// Falls back to code 0 when no failure reason can be read.
				ec = CmsWrapper.getLastError().getFailureReason().getCode();
			} catch(Exception ex) {}
			
			UPCLoginActivity.handleActivationCode(activity, ec);
		} else {
			final LoginResult lr = UPCLoginActivity.checkForUpdate(result);
			
			// A non-null LoginResult stops the flow short of LOGGED_IN, so the tracker and app
			// state are reset before the message appears.
			if (lr != null) {
				ActivityTracker.getInstance();
				ActivityTracker.clear();
				LoginManager.applyAppState(AppState.CLOSED);
				activity.restoreState();
				UPCLoginActivity.displayLoginResult(activity, lr);
			} else {
				UPCLoginActivity.moveToStep(activity, LoginState.LOGGED_IN);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(
				StringIds.loginProgressMessage));
		progressDialog.setTitle(activity.getResources().getString(
				StringIds.loginProgressTitle));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

}
