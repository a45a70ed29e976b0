/*
 * Click handler for the address book step. If contacts permission is already granted, it records
 * address book use as allowed in preferences and moves the login activity to its validation
 * screen. Otherwise it shows the activity's notice dialog.
 */
package com.oblezo.android.pico.paltel;

import android.view.View;

import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class AddressBookPermissionClickListener implements View.OnClickListener
{
	final CMMSLoginActivity activity;
	
	AddressBookPermissionClickListener(CMMSLoginActivity theActivity)
	{
		activity = theActivity;
	}
	@Override
	public final void onClick(View v)
	{
		if(PermissionManager.isContactsPermissionGranted())
		{
			Prefs.setBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK, true);
			activity.showValidationScreen();
		}
		else
		{
			activity.showNoticeDialog();
		}
	}
}
