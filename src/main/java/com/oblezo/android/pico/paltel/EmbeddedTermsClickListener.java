/*
 * Click handler that opens the embedded browser activity to show the full terms. It tells the
 * browser which page to show through the "Embedded-Type" extra, which holds the FULLTC constant's
 * name.
 */
package com.oblezo.android.pico.paltel;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.login.EmbeddedBrowserType;
import com.oblezo.android.pico.login.UPCEmbeddedBrowserActivity;

final class EmbeddedTermsClickListener implements View.OnClickListener
{
	final CMMSLoginActivity activity;
	
	EmbeddedTermsClickListener(CMMSLoginActivity theActivity)
	{
		activity = theActivity;
	}
	@Override
	public final void onClick(View v)
	{
		Intent termsIntent = new Intent(activity, UPCEmbeddedBrowserActivity.class);
		termsIntent.putExtra("Embedded-Type", EmbeddedBrowserType.FULLTC.toString());
		activity.startActivity(termsIntent);
	}
}
