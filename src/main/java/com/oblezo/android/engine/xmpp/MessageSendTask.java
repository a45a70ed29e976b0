/*
 * Sends a delivery receipt on its own thread. It builds a new message to the chat's participant,
 * of the given type, with a receipt extension whose id is the received message's packet id.
 */
package com.oblezo.android.engine.xmpp;

import com.oblezo.log.AppLogger;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.packet.Message;

final class MessageSendTask implements Runnable {
    final XmppMessageListener handler;
    final Chat chat;
    final Message.Type type;
    final Message message;

    MessageSendTask(XmppMessageListener handler, Chat chat, Message.Type type, Message message) {
        this.handler = handler;
        this.chat = chat;
        this.type = type;
        this.message = message;
    }

    public final void run()  {
        try {
            Message msg = new Message(chat.getParticipant(), type);
            ReceiptExtension ext = new ReceiptExtension(false);
            ext.setReceiptId(message.getPacketID());
            msg.addExtension(ext);
            chat.sendMessage(msg);
        } catch (Throwable t) {
            // Any failure, whether in building or in sending the reply, is only logged, so it
            // never escapes the thread.
            AppLogger.debugWithThrowable("XMPPMessage", "cannot send message", t);
        }
    }

}
