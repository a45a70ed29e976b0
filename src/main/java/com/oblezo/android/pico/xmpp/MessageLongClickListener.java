/*
 * Starts selection mode on a long press: when no selection is active it resets the adapter's
 * shared selection list to this row's message, paints the row selected and notifies the callback.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;

final class MessageLongClickListener implements View.OnLongClickListener {

    final MessageAdapter adapter;
    final SelectionItem item;
    final ViewHolder holder;

    MessageLongClickListener(MessageAdapter ma, SelectionItem in, ViewHolder p ) {
        adapter = ma;
        item = in;
        holder = p;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (!adapter.selectionActive) {
            adapter.selectedItems.clear();
            adapter.selectionActive = true;
            adapter.selectedItems.add(item.message);

            adapter.applyBackground(item, holder, true);

            adapter.callback.onEmpty();
        }

        // Returning true consumes the press even when a selection is already active, so no click
        // follows it.
        return true;
    }
}
