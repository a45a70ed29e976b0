/*
 * Removes the contact at the position captured when the row was last bound, then redraws so later
 * rows shift up one place.
 */
package com.oblezo.android.pico.adapters;

import android.view.View;

final class RemoveItemClickListener implements View.OnClickListener {
    final ContactItemAdapter adapter;
    final int position;

    RemoveItemClickListener(ContactItemAdapter contactItemAdapter, int index) {
        adapter = contactItemAdapter;
        position = index;
    }

    @Override
    public final void onClick(View v) {
        adapter.items.remove(position);
        adapter.notifyDataSetChanged();
    }
}
