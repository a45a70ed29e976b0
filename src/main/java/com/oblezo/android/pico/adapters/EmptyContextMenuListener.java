package com.oblezo.android.pico.adapters;

import android.view.ContextMenu;
import android.view.View;

/**
 * Context menu listener that doesn't do anything
 */
final class EmptyContextMenuListener implements View.OnCreateContextMenuListener {
    final int position;
    final ContactListAdapter adapter;

    /**
     * @param _adapter
     *        The adapter
     * @param _position
     *        The position
     */
    EmptyContextMenuListener(ContactListAdapter _adapter, int _position) {
        this.adapter = _adapter;
        this.position = _position;
    }

    /**
     * The menu is left with no entries.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // do nothing
    }
}
