/*
 * Handles a click on the carrier toggle of a BaseToolbarActivity. It registers a new
 * CarrierLoginCallback on the shared CarrierLoginHandler, turns the toggle's new state into a
 * client status, and then checks the default network mode. When the mode is NOT_ALLOWED or
 * LOCATION_DISABLED, the toggle is flipped back and no request is sent. In those cases a warning
 * or confirm dialog appears only if the location dialogs flag is on. In every other mode a
 * progress indicator is shown and a verification request goes out with the stored Pelephone
 * username and the status.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.pico.login.CountryCheckResult;
import com.oblezo.android.pico.login.NetworkUtils;
import com.oblezo.android.pico.pelephone.CarrierLoginHandler;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;

/**
 * Handles toggles.
 */
final class PelephoneToggleClickListener implements View.OnClickListener {

	final BaseToolbarActivity activity;
	
	PelephoneToggleClickListener(BaseToolbarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		// A new callback replaces any earlier listener on the shared handler on every click.
		CarrierLoginCallback carrierLoginCallback = new CarrierLoginCallback(this);

		// The callback is in place before any request is made, so the answer to the request sent
		// at the end of this method reaches it.
		CarrierLoginHandler.getInstance().setListener(carrierLoginCallback);

		int clientStatus;

		// The toggle has already changed state at click time; 1 means turning on, 2 turning off.
		if (activity.pelephoneToggle.isChecked()) {
			clientStatus = 1;			
		}
		else {
			clientStatus = 2;
		}

		AppLogger.debug("BaseActivity", "Updating client status to: " + clientStatus);

		switch (NetworkUtils.getDefaultNetworkMode()) {
		    
		case CountryCheckResult.NOT_ALLOWED: {
			
			// The click is undone by flipping the toggle back.
			activity.pelephoneToggle.setChecked(!activity.pelephoneToggle.isChecked());
			
			if (PicoUtils.getFlagResource(StringIds.locationDialogsEnabled)) {
				
				CarrierCancelListener carrierCancelListener = new CarrierCancelListener(this);
				
				activity.showWarningDialog(carrierCancelListener);
				// Return once the dialog is shown; with the flag off, the request is not sent
				// either.
				return;
			}

			return;
		}
		// Location is off: the same undo as above, but the dialog is the confirm dialog and its
		// listener is a CarrierSettingsListener.
		case CountryCheckResult.LOCATION_DISABLED: {
			
			activity.pelephoneToggle.setChecked(!activity.pelephoneToggle.isChecked());
			
			if (PicoUtils.getFlagResource(StringIds.locationDialogsEnabled)) {
				
				CarrierSettingsListener carrierSettingsListener = new CarrierSettingsListener(this);
				
				activity.showConfirmDialog(carrierSettingsListener);
				return;
			}

			return;
		}
		// Every other mode, including an allowed one, leaves the switch and goes on to the request
		// below.
		default: {
			break;
		}

		}
		
		// Progress stays up until onRegistrationResult calls hideProgress.
		activity.showProgress();
		// Status is 1 or 2 from the check above; the username is read from prefs at click time, so
		// a value changed since the screen opened is the one sent.
		CarrierLoginHandler.getInstance().requestVerification
		    (Prefs.getString(PrefKey.PELEPHONE_USERNAME), clientStatus);
	}
}
