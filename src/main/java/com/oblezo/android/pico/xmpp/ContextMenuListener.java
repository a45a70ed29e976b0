/*
 * Context-menu listener bound to one adapter position; it adds no items to the menu.
 */
package com.oblezo.android.pico.xmpp;

import android.view.ContextMenu;
import android.view.View;

final class ContextMenuListener implements View.OnCreateContextMenuListener {
    final ContactAdapter adapter;
    /**
     * The row index captured when the listener is created.
     */
    final int position;

    ContextMenuListener(ContactAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
    }
}
