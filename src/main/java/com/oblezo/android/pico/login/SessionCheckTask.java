/*
 * Checks off the UI thread whether a CMS token can be prepared, and picks the first login screen
 * from the answer. An invalid session inflates the login layout, initialises its views and hands
 * code 0 to handleActivationCode. A valid session goes to COMBINED_LOGIN in dev mode and to
 * LOGIN_FORM otherwise.
 */
package com.oblezo.android.pico.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;

final class SessionCheckTask extends AsyncTask<Object, Void, Object> {

	final UPCLoginActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Starts as false, so the session counts as invalid until prepareCmsToken returns true in
	 * doInBackground.
	 */
	private boolean sessionValid = false;

	SessionCheckTask(UPCLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		sessionValid = LoginManager.prepareCmsToken();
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
		if (!sessionValid) {
			// The layout is set and the views are initialised before handleActivationCode runs, so
			// the form exists when the code is handled.
			activity.setContentView(LayoutIds.upcLogin);
			activity.initViews();
			UPCLoginActivity.handleActivationCode(activity, 0);
		} else if (activity.devMode) {
			UPCLoginActivity.moveToStep(activity, LoginState.COMBINED_LOGIN);
		} else {
			UPCLoginActivity.moveToStep(activity, LoginState.LOGIN_FORM);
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
