/*
 * On the handler's thread, syncs the carrier toggle with the saved prefs. For a blocked-country or
 * location-off status it then shows a dialog, if the location dialogs flag resource is set. Other
 * status values only sync the toggle.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.login.CountryCheckResult;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Action to take when location changes.
 */
final class LocationPolicyTask implements Runnable {

	final LocationPolicyListener parent;
	final int status;
	
	LocationPolicyTask(LocationPolicyListener parent, int status) {
		
		this.parent = parent;
		this.status = status;
	}

	@Override
	public final void run() {
		
		// When pelephoneToggle is null the sync is skipped and the dialogs are still considered.
		if (parent.activity.pelephoneToggle != null) {
			
			parent.activity.pelephoneToggle.setEnabled(Prefs.getBoolean(PrefKey.PELEPHONE_IN_DIALPAD_BUTTON_ENABLED));
			parent.activity.pelephoneToggle.setChecked(Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED));
		}
		
		switch (status) {
			
		// NOT_ALLOWED shows a warning whose button just cancels; LOCATION_DISABLED shows a confirm
		// dialog whose button opens location settings.
		case CountryCheckResult.NOT_ALLOWED: {
			
			if (PicoUtils.getFlagResource(StringIds.locationDialogsEnabled)) {
				
				CancelDialogListener cancelDialogListener = new CancelDialogListener(this);
				
				parent.activity.showWarningDialog(cancelDialogListener);
			}
			
			break;
		}
		case CountryCheckResult.LOCATION_DISABLED: {
			
			if (PicoUtils.getFlagResource(StringIds.locationDialogsEnabled)) {
				
				LocationSettingsDialogListener locationSettingsDialogListener = 
						new LocationSettingsDialogListener(this);
				
				parent.activity.showConfirmDialog(locationSettingsDialogListener);
			}
			
			break;
		}
		}	
	}
}
