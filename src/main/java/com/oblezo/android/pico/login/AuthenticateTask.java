/*
 * Authenticates the user off the UI thread and picks the next login step from the reply.
 * doInBackground calls either a saved-login method or a username-and-password method.
 * onPostExecute stores the returned customer id and moves to ACTIVATE or COMBINED_LOGIN, or hands
 * a failure code to the activity. A customer skips activation only when the per-customer activated
 * flag is set and a UUID is stored for that id. That UUID is then copied to SP_UUID_KEY for
 * CombinedLoginTask.
 */
package com.oblezo.android.pico.login;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BAuthenticateResultWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.OperationFailureReasons;

final class AuthenticateTask extends AsyncTask<Object, Void, Object> {

	final UPCLoginActivity activity;
	private ProgressDialog progressDialog;
	BAuthenticateResultWrapper result = null;

	AuthenticateTask(UPCLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// The previous customer id is kept on the activity before either branch below clears the
		// preference.
		activity.activationCode = Prefs.getString(PrefKey.UPC_CUSTOMER_ID);
		// The stored id is read here before it is cleared. Remember-me with a known customer
		// therefore uses authenticateAlternate with the saved username and domain, and no
		// password.
		if (Prefs.getBoolean(PrefKey.UPC_REMEMBER_ME)
				&& Prefs.getString(PrefKey.UPC_CUSTOMER_ID) != null) {
			Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
			result = CmsWrapper.authenticateAlternate(
					Prefs.getString(PrefKey.UPC_USERNAME),
					Prefs.getString(PrefKey.UPC_DOMAIN));
		} else {
			Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
			result = CmsWrapper.authenticate(activity.getUsername(),
					activity.passwordField.getText().toString(),
					Prefs.getString(PrefKey.UPC_DOMAIN));
		}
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
			try {
				ec = CmsWrapper.getLastError().getFailureReason().getCode();
				
			} catch(Exception ex) {}
			UPCLoginActivity.handleActivationCode(activity, ec);
		} else {
			// The customer id is saved before the outcome is checked, so ActivateTask can read it
			// if the flow moves to ACTIVATE.
			final String cid = result.getCustomerId().toString();
			Prefs.setString(PrefKey.UPC_CUSTOMER_ID, cid);

			if (result.isOperationResult()) {
				final String customerId = result.getCustomerId().toString();
				// an activated customer with a stored UUID can skip activation
				if (!Prefs.getBoolean(PrefKey.UPC_ACTIVATE, customerId)
						|| Prefs.getString(PrefKey.UPC_UUID, result
								.getCustomerId().toString()) == null) {
					UPCLoginActivity.moveToStep(activity, LoginState.ACTIVATE);
				} else {
					final String uuid = Prefs.getString(PrefKey.UPC_UUID, result.getCustomerId().toString());
					Prefs.setString(PrefKey.SP_UUID_KEY, uuid);
					UPCLoginActivity.moveToStep(activity, LoginState.COMBINED_LOGIN);
				}
	
			} else if (result.getFailureReason() == OperationFailureReasons.PASSWORD_CHANGED_NEED_ACTIVATE) {
				// A changed password clears this customer's activated flag, so the user goes back
				// through activation before the combined login.
				AppSettings.setActivated(result.getCustomerId().toString(), false);
				UPCLoginActivity.moveToStep(activity, LoginState.ACTIVATE);
			} else {
				// Any other failure drops the stored customer id again; a missing failure reason
				// is reported as code 0.
				Prefs.setString(PrefKey.UPC_CUSTOMER_ID, null);
				UPCLoginActivity.handleActivationCode(activity, result.getFailureReason() == null ? 0 : result.getFailureReason().getCode());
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
