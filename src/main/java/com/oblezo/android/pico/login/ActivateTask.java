/*
 * Runs the account activation call off the UI thread and sends the login flow to its next step
 * based on the reply. onPreExecute shows a progress dialog the user cannot cancel. doInBackground
 * passes the username, the typed password and the stored domain and customer id to
 * CmsWrapper.activateV2, and keeps the reply in result. onPostExecute closes the dialog and acts
 * on the reply. On success the returned unique user identifier is saved per customer and under
 * SP_UUID_KEY, which CombinedLoginTask reads as its token.
 */
package com.oblezo.android.pico.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BActivateResultWrapperV2;

final class ActivateTask extends AsyncTask<Object, Void, Object> {

	final UPCLoginActivity activity;
	/**
	 * Written on the background thread and read in onPostExecute; null means the call gave no
	 * reply, and the cause is then fetched from CmsWrapper.getLastError.
	 */
	BActivateResultWrapperV2 result = null;
	private ProgressDialog progressDialog;

	ActivateTask(UPCLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		result = CmsWrapper.activateV2(
				activity.getUsername(),
				activity.passwordField.getText().toString(),
				Prefs.getString(PrefKey.UPC_DOMAIN),
				Prefs.getString(PrefKey.UPC_CUSTOMER_ID));
		return null;
	}

	@Override
	protected void onPostExecute(final Object feed) {
		super.onPostExecute(feed);
		// Errors from cancel are swallowed, so a dialog whose window is already gone cannot stop
		// the result handling below.
		if (progressDialog != null) {
			try {
				progressDialog.cancel();
			} catch (Exception e) {
			}
		}
		if (result == null) {
			activity.restoreState();
			int ec = 0;
			try {
				// Any exception in this chain, such as no recorded error or no failure reason,
				// leaves ec at 0.
				ec = CmsWrapper.getLastError().getFailureReason().getCode();
			} catch(Exception ex) {}
			
			UPCLoginActivity.handleActivationCode(activity, ec);
		} else {
			if (result.isOperationResult()) {
				AppSettings.setActivated(Prefs.getString(PrefKey.UPC_CUSTOMER_ID),
						true);
				AppSettings.setUuid(Prefs.getString(PrefKey.UPC_CUSTOMER_ID),
						result.getUniqueUserIdentifier());
				
				final String uuid = result.getUniqueUserIdentifier();
				Prefs.setString(PrefKey.SP_UUID_KEY, uuid);
				UPCLoginActivity.moveToStep(activity, LoginState.COMBINED_LOGIN);
			} else {
				// A reply that reports failure only restores the form; no error code is passed on
				// in this branch.
				activity.restoreState();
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
