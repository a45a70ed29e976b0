package com.oblezo.android.pico.fragments;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.SmsComposeActivity;

/**
 * Starts SmsComposeActivity with an explicit intent built from the SMS fragment's activity; the
 * intent carries no extras.
 */
final class SmsComposeClickListener implements View.OnClickListener {
	final SmsFragment host;

	SmsComposeClickListener(SmsFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		host.startActivity(new Intent(host.getActivity(), SmsComposeActivity.class));
	}
}
