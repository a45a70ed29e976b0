/*
 * Refilters the contact list on the search screen after every edit of the search input.
 */
package com.oblezo.android.pico.xmpp;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final XmppSearchContactsListActivity activity;

    SearchTextWatcher(XmppSearchContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        ContactAdapter.resetLastPosition();
        // The full text is read from searchInput rather than from the Editable. contactAdapter
        // must already have been set by ContactsLoadTask.
        String searchText = this.activity.searchInput.getText().toString();
        XmppSearchContactsListActivity.onSearchTextChanged(this.activity, searchText);
        // Filtering happens after the activity has handled the new text.
        this.activity.contactAdapter.filter(searchText);
        this.activity.isRtlLanguage();
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
