/*
 * Handles a tap on a contact row by passing the row's position to the adapter's change listener.
 * It does so only when contact permission is granted and a listener is set; otherwise it logs an
 * error.
 */
package com.oblezo.android.pico.adapters;

import android.util.Log;
import android.view.View;

import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.permission.Permission;

/**
 * Click listener for a contact
 */
final class ContactClickListener implements View.OnClickListener {
    /**
     * Index into the adapter's visible items, fixed when the row was bound.
     */
    final int position;
    final ContactListAdapter adapter;

    /**
     * @param _adapter
     *        The adapter
     * @param _position
     *        The position
     */
    ContactClickListener(ContactListAdapter _adapter, int _position) {
        this.adapter = _adapter;
        this.position = _position;
    }

    @Override
    public final void onClick(View view) {
        // Checking permission first means no position reaches the listener while contact access is
        // off.
        if (PermissionManager.getInstance().isGranted(Permission.CONTACTS) && adapter.changeListener != null) {
            adapter.changeListener.onPositionSelected(position);
        } else {
            Log.e("ContactListAdapter", "Contact permission disabled or null");
        }
    }
}
