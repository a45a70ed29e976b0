/*
 * Opens CallDetailsActivity for a tapped recent call and passes that call's phone number; the row
 * at the tapped position must be a CallRecord.
 */
package com.oblezo.android.pico.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblezo.android.pico.sync.CallRecord;
import com.oblezo.android.pico.addcontact.CallDetailsActivity;

final class RecentCallItemClickListener implements AdapterView.OnItemClickListener {

	final RecentCallsFragment host;

	RecentCallItemClickListener(RecentCallsFragment host) {
		this.host = host;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		CallRecord call = (CallRecord) adapter.getItemAtPosition(pos);
		Intent intent = new Intent();
		// getActivity() supplies the context for the intent.
		intent.setClass(host.getActivity(), CallDetailsActivity.class);
		// The receiving activity has to read the extra under this same key, or it finds no number.
		intent.putExtra("PHONE_NUMBER", call.phoneNumber);
		host.startActivity(intent);
	}
}
