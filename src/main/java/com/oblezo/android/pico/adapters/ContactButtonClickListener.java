/*
 * Per-row click handler for ContactListAdapter that passes the row's fixed position on to the
 * adapter's clickListener.
 */
package com.oblezo.android.pico.adapters;

import android.view.View;

/**
 * Click listener for an item
 */
final class ContactButtonClickListener implements View.OnClickListener {
    /**
     * Fixed when the listener is built, so a row view reused for another position needs a new
     * listener.
     */
    private final int position;
    final ContactListAdapter adapter;

    /**
     * @param _adapter
     *        The adapter
     * @param _position
     *        The position that was selected
     */
    ContactButtonClickListener(ContactListAdapter _adapter, int _position) {
        this.adapter = _adapter;
        this.position = _position;
    }

    /**
     * adapter.clickListener is read at click time, so a listener set after the rows were bound is
     * still used; with none set, the click does nothing.
     */
    @Override
    public final void onClick(View view) {
        // notify listener that a position has been selected
        if (adapter.clickListener != null) {
            // The position indexes visibleItems, so it counts header rows too.
            adapter.clickListener.onPositionSelected(position);
        }
    }
}
