/*
 * Click handler with an empty onClick, so clicking its view changes nothing.
 */
package com.oblezo.android.pico;

import android.view.View;

final class SmsComposeNoOpClickListener
	implements View.OnClickListener {

	final SmsComposeActivity activity;

	SmsComposeNoOpClickListener(SmsComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
	}
}
