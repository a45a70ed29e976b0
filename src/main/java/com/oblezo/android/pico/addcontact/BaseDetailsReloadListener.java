/*
 * Click handler that calls reloadDetails on the details activity.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

final class BaseDetailsReloadListener implements View.OnClickListener {

	private final BaseDetailsActivity activity;

	BaseDetailsReloadListener(BaseDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.reloadDetails();
	}
	
}
