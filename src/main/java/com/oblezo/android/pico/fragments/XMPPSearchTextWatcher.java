/*
 * After every edit of the search field, resets the conversation list's first visible position,
 * stores the field's text in the chats fragment's searchText and reloads data. The before-change
 * and on-change callbacks do nothing.
 */
package com.oblezo.android.pico.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.oblezo.android.pico.xmpp.ConversationListAdapter;

final class XMPPSearchTextWatcher implements TextWatcher {

	final XMPPRecentChatsFragment host;

	final EditText searchField;

	XMPPSearchTextWatcher(XMPPRecentChatsFragment host, EditText searchField) {
		this.host = host;
		this.searchField = searchField;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		ConversationListAdapter.resetFirstVisiblePosition();

		// The text is read from the field rather than from s, and every keystroke triggers a full
		// reload.
		host.searchText = this.searchField.getText().toString();
		host.loadData();
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
