/*
 * Opens the link held in the balanceLinkUrl string resource by sending an ACTION_VIEW intent, so
 * whatever app handles that URI displays it.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlClickListener implements View.OnClickListener {


	OpenUrlClickListener(BalanceActivity window){		
		this.activity = window;
	}

	final BalanceActivity activity;

	@Override
	public final void onClick(View v) {
		Uri uri = Uri.parse(activity.getString(StringIds.balanceLinkUrl));				
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(intent);	
	}

}
