/*
 * Filters the contact list as the search field changes; only afterTextChanged acts, and the other
 * two callbacks are empty.
 */
package com.oblezo.android.pico.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.oblezo.android.pico.adapters.SectionedAdapter;

final class SearchTextWatcher implements TextWatcher {
	
	final ContactListFragment fragment; 
	final EditText editText;
	
	SearchTextWatcher(ContactListFragment fragment, EditText editText) {
		this.fragment = fragment; 
		this.editText = editText;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		// Before the adapter exists there is nothing to filter, so edits are ignored.
		if (fragment.contactAdapter != null) {
			SectionedAdapter.resetScrollPosition();
			// The whole current text is read from the field rather than from the Editable passed
			// in, and is stored on the fragment so other code can reapply the filter later.
			fragment.filterText = editText.getText().toString();
			fragment.contactAdapter.applyFilter(fragment.filterText);
			// After filtering, the list jumps back to the first row and the empty view is updated,
			// since the filter may leave no rows.
			fragment.listView.setSelection(0);
			fragment.listView.invalidate();
			fragment.updateEmptyView();
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
}
