package com.oblezo.android.engine.xmpp;

import com.oblezo.log.AppLogger;

import org.c.a.b_2;
import org.c.a.c.f;
import org.c.a.c.i;

/**
 * Sends a receipt for one incoming message back through the same chat.
 */
final class MessageSendTask implements Runnable {
    final XmppMessageListener handler;
    final b_2 chat;
    final i type;
    final f message;

    MessageSendTask(XmppMessageListener handler, b_2 chat, i type, f message) {
        this.handler = handler;
        this.chat = chat;
        this.type = type;
        this.message = message;
    }

    public final void run()  {
        try {
            // The reply is addressed to the chat's participant, with the type chosen by the
            // caller.
            f msg = new f(chat.a(), type);
            ReceiptExtension ext = new ReceiptExtension(false);
            // The receipt id echoes the incoming message id so the sender can match it.
            ext.setReceiptId(message.e());
            msg.a(ext);
            chat.a(msg);
        } catch (Throwable t) {
            AppLogger.debugWithThrowable("XMPPMessage", "cannot send message", t);
        }
    }

}
