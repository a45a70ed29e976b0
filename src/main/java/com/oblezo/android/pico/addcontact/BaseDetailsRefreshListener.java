/*
 * Click handler that asks the details activity to reload its data through reloadDetails.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

final class BaseDetailsRefreshListener implements View.OnClickListener {

	private final BaseDetailsActivity activity;
	
	BaseDetailsRefreshListener(BaseDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.reloadDetails();
	}
}
