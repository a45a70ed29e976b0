/*
 * Login screen that drives the handler's sign-in sequence and shows its results. On creation it
 * registers itself as the handler's listener and routes the launching intent: an ERROR extra shows
 * an error screen, a device not yet signed in starts a session restore with its device ID, and a
 * signed-in device either waits on an active login or shows the last stored error. Handler
 * callbacks then chain the steps: a restored session loads language strings, loaded strings offer
 * a login button, and push registration ends by marking the device signed in and stopping the icon
 * animation.
 */
package com.oblezo.android.pico.peerless;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.gcm.GcmWrapper;
import com.oblezo.android.pico.login.BaseCmmsLoginActivity;
import com.oblezo.android.pico.login.ErrorType;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

public class PeerlessLoginActivity extends BaseCmmsLoginActivity implements PeerlessLoginListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initCmms(this, false);
		
		// The handler holds a single listener field, so this replaces any earlier activity;
		// onDestroy clears it again.
		PeerlessLoginHandler.getInstance().setListener(this);
		handleIntent(getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Any spinner left from the previous state is hidden before the new intent is routed,
		// since some branches below do not hide it.
		hideProgress();	
		handleIntent(intent);
	}
	
	private void handleIntent(Intent i)
	{	
		// when the flag is set, treat the address book as allowed and skip its first sync
		if (PicoUtils.getFlagResource(StringIds.skip_address_book)) {
			Prefs.setBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK, true);
			com.oblezo.android.pico.paltel.AddressBookSync.firstSync = false;
			Prefs.setBoolean(PrefKey.PALTEL_CLEAR_ADDRESSBOOK, false);
		}
		
		// -1 means no ERROR extra was supplied; any other value, including 0, is shown as an error
		// code.
		int error = i.getIntExtra("ERROR", -1);
		
		if (error != -1) {
			showErrorScreen(error);
		} else if (!Prefs.getBoolean(PrefKey.PEERLESS_SIGNED_IN)) {
			setContentView(LayoutIds.peerless_loading);
			showProgress();

			PeerlessLoginHandler.getInstance().getUserCredentials(PicoUtils.getDeviceId2(PeerlessLoginActivity.this));
		} else if (PeerlessLoginHandler.getInstance().isLoggedIn()) {
			showProgress();
		} else {
			int errorCode = Prefs.getInt(PrefKey.PEERLESS_LAST_ERROR_CODE);
			// A stored code of -1 means no pending error, so the screen only stops its icon
			// animation.
			if (errorCode != -1) {
				showErrorScreen(errorCode);
			} else {
				stopIconAnimation();
			}
		}
	}

	/**
	 * Builds the error layout. The retry button is hidden for a device that has never signed in
	 * and otherwise only stops the icon animation through ReloadClickListener. Codes with no case
	 * of their own, such as 1, 16 or 36, fall through to the general message.
	 */
	private void showErrorScreen(int code) {
		hideProgress();
		setContentView(LayoutIds.peerless_status);

		Button retryButton = (Button)findViewById(ViewIds.action_button);

		if (!Prefs.getBoolean(PrefKey.PEERLESS_SIGNED_IN)) {
			retryButton.setVisibility(View.GONE);
		} else {
			retryButton.setOnClickListener(new ReloadClickListener(this));
		}
		
		findViewById(ViewIds.error_title);
		TextView errorView = (TextView) findViewById(ViewIds.error_text);

		switch (code) {
		case 2:
			errorView.setText(getString(StringIds.peerless_error_2));
			break;
		case 3:
			errorView.setText(getString(StringIds.peerless_error_3));
			break;
		case 4:
			errorView.setText(getString(StringIds.peerless_error_4));
			break;
		case 5:
			errorView.setText(getString(StringIds.peerless_error_5));
			break;
		case 6:
			errorView.setText(getString(StringIds.peerless_error_6));
			break;
		case 7:
			errorView.setText(getString(StringIds.peerless_error_7));
			break;
		case 8:
			errorView.setText(getString(StringIds.peerless_error_8));
			break;
		case 9:
			errorView.setText(getString(StringIds.peerless_error_9));
			break;
		case 10:
			errorView.setText(getString(StringIds.peerless_error_10));
			break;
		case 11:
			errorView.setText(getString(StringIds.peerless_error_11));
			break;
		case 12:
			errorView.setText(getString(StringIds.peerless_error_12));
			break;
		case 13: {
			// Code 13 appends the device ID after a blank line, giving the message, two CRLF
			// pairs, then the ID.
			String deviceId = PicoUtils
					.getDeviceId2(PeerlessLoginActivity.this);
			errorView.setText(getString(StringIds.peerless_error_13) + "\r\n\r\n"
					+ deviceId);
			break;
		}
		case 14:
			errorView.setText(getString(StringIds.peerless_error_14));
			break;
		case 15:
			errorView.setText(getString(StringIds.peerless_error_15));
			break;
		case 23:
			errorView.setText(getString(StringIds.peerless_error_23));
			break;
		case 24:
			errorView.setText(getString(StringIds.peerless_error_24));
			break;
		case 25:
			errorView.setText(getString(StringIds.peerless_error_25));
			break;
		case 26:
			errorView.setText(getString(StringIds.peerless_error_26));
			break;
		case 27:
			errorView.setText(getString(StringIds.peerless_error_27));
			break;
		case 28:
			errorView.setText(getString(StringIds.peerless_error_28));
			break;
		case 29:
			errorView.setText(getString(StringIds.peerless_error_29));
			break;
		case 30:
			errorView.setText(getString(StringIds.peerless_error_25));
			break;
		case 31:
			errorView.setText(getString(StringIds.peerless_error_31));
			break;
		
		case 32:
			errorView.setText(getString(StringIds.peerless_error_32));
			break;
		case 33:
			errorView.setText(getString(StringIds.peerless_error_33));
			break;
		case 34:
			errorView.setText(getString(StringIds.peerless_error_34));
			break;
		case 35:
			errorView.setText(getString(StringIds.peerless_error_35));
			break;
		case 37:
			errorView.setText(getString(StringIds.peerless_error_37));
			break;
		case 39:
			errorView.setText(getString(StringIds.peerless_error_39));
			break;
		case 40:
			errorView.setText(getString(StringIds.peerless_error_40));
			break;
		default: {
			errorView.setText(getString(StringIds.peerless_error_general));
			break;
		}
		}
	}

	@Override
	public void onLanguageResourcesResult(ResultState resultState) {
		new StringBuilder("onGetClientLanguageResourcesResult resultState: ").append(resultState);

		// On success the status layout offers a button that starts login and shows the device ID;
		// on failure an error dialog offers to retry string loading or to log out.
		if (resultState == ResultState.SUCCESS) {
			hideProgress();
			setContentView(LayoutIds.peerless_status);

			((Button) findViewById(ViewIds.action_button))
					.setOnClickListener(new RetryClickListener(this));
			((TextView) findViewById(ViewIds.device_id_text))
					.setText("Device ID: " + PicoUtils.getDeviceId2(this));
		} else {
			hideProgress();
			showErrorDialog(ErrorType.REQUEST_FAILED, new PeerlessFlowCallback(this), -1);
		}
	}

	@Override
	public void onLoginResult(ResultState resultState, int errorCode) {
		// A restored session moves straight on to loading language strings; the progress spinner
		// stays up through that step.
		if (resultState == ResultState.SUCCESS) {
			PeerlessLoginHandler.getInstance().retrieveStrings();
		} else {
			hideProgress();
			
			// Error code 2 from the session restore is shown as screen 13, the one that also shows
			// the device ID.
			if (errorCode == 2) {
				showErrorScreen(13);
			} else {
				showErrorScreen(errorCode);
			}
		}
	}

	@Override
	public void onRegisterPushResult(ResultState result, int errorCode) {
		hideProgress();
		if (result == ResultState.SUCCESS) {
			// If the new registration ID differs from the stored push token, it is sent to the
			// server and onRegisterResult finishes sign-in; if it matches, or there is no ID, the
			// device is marked signed in at once.
			String regId = GcmWrapper.getInstance().getRegistrationId();
			if (regId != null) {
				Prefs.setString(PrefKey.DEVICE_REGISTRATION_ID, regId);

				if (!regId.equals(Prefs.getString(PrefKey.PALTEL_PUSH_TOKEN))) {
					PeerlessLoginHandler.getInstance().updatePushToken(regId);
				} else {
					hideProgress();
					Prefs.setBoolean(PrefKey.PEERLESS_SIGNED_IN, true);
					stopIconAnimation();
				}
			} else {
				hideProgress();
				Prefs.setBoolean(PrefKey.PEERLESS_SIGNED_IN, true);
				stopIconAnimation();
			}
		} else {
			// A failed push registration shows its error code on the error screen.
			showErrorScreen(errorCode);
		}
	}

	@Override
	public void onRegisterResult(ResultState resultState) {
		// The push token is saved only on success, but the device is marked signed in either way.
		if (resultState == ResultState.SUCCESS) {
			String regId = GcmWrapper.getInstance().getRegistrationId();
			Prefs.setString(PrefKey.PALTEL_PUSH_TOKEN, regId);
		}
		hideProgress();
		Prefs.setBoolean(PrefKey.PEERLESS_SIGNED_IN, true);
		stopIconAnimation();
	}

	@Override
	public void onSilentLoginResult(ResultState result, int errorCode) {
		hideProgress();
		if (result == ResultState.SUCCESS) {
			// A successful silent login only stops the icon animation; a failure shows its error
			// code on the error screen.
			stopIconAnimation();
		} else {
			showErrorScreen(errorCode);
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener before super lets tasks that finish later skip the callback, since
		// they check for null.
		PeerlessLoginHandler.getInstance().setListener(null);

		super.onDestroy();
	}	
}
