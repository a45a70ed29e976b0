/*
 * Takes the code at the clicked position from the activity's countryCodes list, stores it as
 * countryIso and shows the validation screen. The list must match the one the adapter displays.
 */
package com.oblezo.android.pico.paltel;

import android.view.View;
import android.widget.AdapterView;

final class CountryItemClickListener implements AdapterView.OnItemClickListener
{
	final CMMSLoginActivity activity;
	
	CountryItemClickListener(CMMSLoginActivity theActivity)
	{
		activity = theActivity;
	}
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		activity.countryIso = (String) activity.countryCodes.get(position);
		activity.showValidationScreen();
	}
}
