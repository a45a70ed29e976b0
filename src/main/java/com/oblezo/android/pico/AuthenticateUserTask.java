/*
 * Runs the credential check off the main thread. onPreExecute shows a progress dialog that cannot
 * be cancelled. doInBackground passes the lower-cased name, the password and the stored domain to
 * CmsWrapper.authenticate. onPostExecute closes the dialog and either opens AppManagementActivity
 * or asks the activity to show an error code.
 */
package com.oblezo.android.pico;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.cms.CmsWrapper;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BAuthenticateResultWrapper;

final class AuthenticateUserTask extends AsyncTask<Void, Void, Void> {

	final AuthenticateUserActivity activity;
	private ProgressDialog progressDialog;

	BAuthenticateResultWrapper result = null; 

	AuthenticateUserTask(AuthenticateUserActivity window){		
		this.activity = window;		
	}

	protected final Void doInBackground(Void... params) {
		result = CmsWrapper.authenticate(activity.userNameEdit.getText().toString().toLowerCase(), 
				activity.passwordEdit.getText().toString(),
				Prefs.getString(PrefKey.UPC_DOMAIN));
		return null;
	}

	protected final void onPostExecute(Void x) {
		super.onPostExecute(x);
		if (progressDialog != null){			
			try{
				// Errors while cancelling are swallowed so that the result is still handled.
				progressDialog.cancel();
			}
			catch(Exception e){}
		}

		if (result == null) {
			int errorCode = 0;
			try{
				// A null result takes its code from the last CmsWrapper error; if that lookup
				// throws, 0 is reported instead.
				errorCode =  CmsWrapper.getLastError().getFailureReason().getCode();
			}
			catch(Exception e){}
			activity.showLoginError( errorCode);
		}
		else if (result.isOperationResult()){
			//authenticated
			Intent window = new Intent(activity, AppManagementActivity.class);
			activity.startActivity(window);
			// Finishing the login activity keeps it from staying under AppManagementActivity.
			activity.finish();		
		}
		else{
			// A result that arrived but is not a successful operation is reported as -1, apart
			// from the failure codes.
			activity.showLoginError( -1);
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getResources().getString(StringIds.authenticatingMessage));
		progressDialog.setTitle(activity.getResources().getString(StringIds.authenticatingTitle));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

}
