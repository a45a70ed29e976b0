/*
 * Builds the long-press menu for a row in the recent calls list: the header shows the pressed
 * call's display name, and one item with id 1054 is added.
 */
package com.oblezo.android.pico.fragments;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.sync.CallRecord;

final class RecentCallContextMenuListener implements View.OnCreateContextMenuListener {

	final RecentCallsFragment host;

	RecentCallContextMenuListener(RecentCallsFragment host) {
		this.host = host;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		// The cast holds because the menu belongs to an AdapterView; its position picks the
		// CallRecord from the host's list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		CallRecord call = (CallRecord) host.listView.getItemAtPosition(info.position);
		menu.setHeaderTitle(call.getDisplayName());
		menu.add(0, 1054, 0, host.getResources().getString(StringIds.iZ));
	}
}
