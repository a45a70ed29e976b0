package com.oblezo.android.pico.adapters;

import android.view.View;

import com.oblezo.android.pico.sync.Contact;

/**
 * Long click listener for a contact
 */
final class ContactLongClickListener implements View.OnLongClickListener {
    final int position;
    final ContactListAdapter adapter;

    /**
     * @param _adapter
     *        The adapter
     * @param _position
     *        The position
     */
    ContactLongClickListener(ContactListAdapter _adapter, int _position) {
        this.adapter = _adapter;
        this.position = _position;
    }

    @Override
    public final boolean onLongClick(View v) {
        // The position indexes visibleItems as it was at bind time. Returning false leaves the
        // event unconsumed.
        adapter.showDeleteDialog((Contact) adapter.visibleItems.get(position));
        return false;
    }
}
