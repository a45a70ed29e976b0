/*
 * Completes the sign-up with the owner's sign-up info on a worker thread. On success it wipes the
 * local database, sets the first-sync and address-book-clear flags and drops the stored push
 * token. It then passes the server's phone number, the outcome and the error code to the owner's
 * listener.
 */
package com.oblezo.android.pico.paltel;

import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.SignupResponse;
import com.oblezo.android.engine.xmpp.db.DatabaseSchema;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

final class SignupTask extends AsyncTask {
	// attributes
	private int errorCode = -1;
	private SignupResponse signupResult;
	final PaltelLoginHandler owner;

	// ctor
	SignupTask(PaltelLoginHandler owner) {
		this.owner = owner;
	}

	// used by the owner, which cannot reach the private ctor
	SignupTask(PaltelLoginHandler owner, byte marker) {
		this(owner);
	}
	
	private Void signup() {
		try {
			// Set before the request, so the clear flag is stored even when sign-up fails.
			Prefs.setBoolean(PrefKey.PALTEL_CLEAR_ADDRESSBOOK, true);
			signupResult = CmmsApi.completeSignUp(owner.signUpInfo);
		} catch (JsonManagerException jme) {
			// A JSON error records its code; any other throwable is swallowed and ends as FAILURE
			// with -1.
			errorCode = jme.getErrorCode();
			AppLogger.errorWithThrowable("PaltelLoginHandler", "SignupTask", jme);
		} catch (Throwable t) {//ignore
		}

		return null;
	}

	// callbacks
	@Override
	protected final Object doInBackground(Object[] args) {
		return signup();
	}

	// callbacks
	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void)result);

		LoginResult loginResult;
		// Stays null on failure, so the listener then receives a null key.
		String phoneNumber = null;
		if (signupResult == null) {
			loginResult = LoginResult.FAILURE;
		} else {
			DatabaseSchema.getInstance().clearAll();
			Prefs.setBoolean(PrefKey.FIRST_SYNC_FLAG, true);
			Prefs.setBoolean(PrefKey.PALTEL_CLEAR_ADDRESSBOOK, true);
			Prefs.setString(PrefKey.PALTEL_PUSH_TOKEN, null);
			
			loginResult = LoginResult.SUCCESS;
			AppLogger.debug("PaltelLoginHandler", "casr.getPhoneNumber(): " + signupResult.getPhoneNumber());
			
			phoneNumber = signupResult.getPhoneNumber();
		}
		
		AppLogger.debug("PaltelLoginHandler", "SignupTask: " + loginResult);

		if (owner.listener != null) {
			owner.listener.onResultForKey(phoneNumber, loginResult, errorCode);
		}

	}
}
