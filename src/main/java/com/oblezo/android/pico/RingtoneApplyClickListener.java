/*
 * Click handler that asks the ringtone activity to open its audio picker; it ignores the clicked
 * view.
 */
package com.oblezo.android.pico;

import android.view.View;

final class RingtoneApplyClickListener
	implements View.OnClickListener {

	final RingtoneActivity activity;

	RingtoneApplyClickListener(RingtoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.openAudioPicker();
	}
}
