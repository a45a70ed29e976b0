/*
 * Click handler that calls toggleDetails with false on the details activity.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

final class BaseDetailsToggleListener implements View.OnClickListener {

	private final BaseDetailsActivity activity;

	BaseDetailsToggleListener(BaseDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.toggleDetails(false);
	}

}
