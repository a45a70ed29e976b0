package com.oblezo.android.pico.fragments;

import android.content.DialogInterface;

/**
 * Dialog click handler that ignores every choice; it keeps a reference to the recent calls
 * fragment but never uses it.
 */
final class RecentCallsDialogNoOpListener implements DialogInterface.OnClickListener {

	final RecentCallsFragment host;

	RecentCallsDialogNoOpListener(RecentCallsFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
	}
}
