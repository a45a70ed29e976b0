/*
 * Holds one row of the message list: its position plus either a ChatMessage or a JID, depending on
 * which constructor built it; neither constructor sets kind.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.conversation.ChatMessage;

final class SelectionItem
{
    final MessageAdapter owner;

    public int position;
    public int kind;
    public ChatMessage message;
    public String jid;

    public SelectionItem(MessageAdapter owner, int position, ChatMessage message)
    {
        this.owner = owner;

        this.position = position;
        this.message = message;
    }

    public SelectionItem(MessageAdapter owner, int position, String jid)
    {
        this.owner = owner;

        this.position = position;
        this.jid = jid;
    }
}
