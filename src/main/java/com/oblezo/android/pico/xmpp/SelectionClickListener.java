/*
 * Forwards a click to the adapter's selection callback with the message bound at construction;
 * selectedItems is left untouched here.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;
import android.view.View.OnClickListener;

import com.oblezo.android.engine.xmpp.conversation.ChatMessage;

final class SelectionClickListener implements OnClickListener
{
    final MessageAdapter adapter;
    final ChatMessage message;

    SelectionClickListener(MessageAdapter adapter, ChatMessage message)
    {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public final void onClick(View v)
    {
        adapter.callback.onSelect(message);
    }
}
