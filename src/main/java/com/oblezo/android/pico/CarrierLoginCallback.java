/*
 * Receives the result of the carrier registration started from the carrier toggle. Only
 * onRegistrationResult acts. It hides progress, then on success reports whether carrier calls are
 * now on or off and restarts the phone engine. On failure it flips the toggle back and reports the
 * error.
 */
package com.oblezo.android.pico;

import com.ixlator.android.cmms.api.CallResult;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.pelephone.LoginResultListener;
import com.oblezo.android.pico.pelephone.ResultCode;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ui.GuiUtils;

/**
 * Handles the result of a client status update.
 */
final class CarrierLoginCallback implements LoginResultListener {

	final PelephoneToggleClickListener parent;
	
	CarrierLoginCallback(PelephoneToggleClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onLoginCode(int errorCode, int expirationTime) {
		
	}

	@Override
	public final void onPopupReceived(CallResult currentMessage, int type) {

	}

	@Override
	public final void onRegistrationResult(ResultCode result, int error) {

		// Progress is hidden first, so it goes away on every outcome.
		parent.activity.hideProgress();

		// The message follows the PELEPHONE_IN_ENABLED pref, not the toggle.
		if (result == ResultCode.SUCCESS) {
			if (Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED)) {
				GuiUtils.showToast(parent.activity, 
						parent.activity.getString(StringIds.carrierCallsEnabled));
				// Both branches restart in this order: uninitialize the engine, start a new phone
				// thread, then update the SIP account.
				PhoneCommands.uninitialize();
				PhApp.reinitPhoneThread(AppContext.getContext());
				LoginManager.updateSipAccount();
			}
			else {
				GuiUtils.showToast(parent.activity, 
						parent.activity.getString(StringIds.carrierCallsDisabled));
				PhoneCommands.uninitialize();
				PhApp.reinitPhoneThread(AppContext.getContext());
				LoginManager.updateSipAccount();
			}
		}
		else {
			// On failure the toggle's checked state is inverted; prefs are not read here.
			parent.activity.pelephoneToggle.setChecked(!parent.activity.pelephoneToggle.isChecked());
			GuiUtils.showToast(parent.activity,
					parent.activity.getString(StringIds.carrierUpdateFailed));
		}
	}

	@Override
	public final void onSignResult(ResultCode verifyResult, int errorCode) {

	}
}
