/*
 * Receives selection emptiness changes and chosen messages from message-list click listeners.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.conversation.ChatMessage;

public interface SelectionCallback
{
    void onEmpty();

    void onNotEmpty();

    void onSelect(ChatMessage message);
}
