/*
 * Forwards a row click to the adapter's itemActionListener, with the row position captured at
 * creation. Nothing happens while no listener is set.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final ContactAdapter adapter;
    final int position;

    ItemClickListener(ContactAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        if (this.adapter.itemActionListener != null) {
            this.adapter.itemActionListener.onPositionSelected(this.position);
        }
    }
}
