/*
 * On click, reads the string resource StringIds.T, parses it as a URI and starts a VIEW intent for
 * it, so the system picks the app that opens it.
 */
package com.oblezo.android.pico.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.oblezo.android.pico.StringIds;

final class OpenUrlClickListener implements View.OnClickListener {

	final BaseDialPadHeaderFragment host;

	OpenUrlClickListener(BaseDialPadHeaderFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		String uri = host.getString(StringIds.T);
		host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
	}
}
