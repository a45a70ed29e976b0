/*
 * Click handler for accepting the terms: if the UPC_T_AND_C preference is already true it goes
 * straight to the validation screen, otherwise it shows the activity's options dialog.
 */
package com.oblezo.android.pico.paltel;

import android.view.View;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

final class TermsAcceptClickListener implements View.OnClickListener
{
	final CMMSLoginActivity activity;
	
	TermsAcceptClickListener(CMMSLoginActivity theActivity)
	{
		activity = theActivity;
	}
	@Override
	public final void onClick(View v)
	{
		if(Prefs.getBoolean(PrefKey.UPC_T_AND_C))
		{
			activity.showValidationScreen();
		}
		else
		{
			activity.showOptionsDialog();
		}
	}
}
