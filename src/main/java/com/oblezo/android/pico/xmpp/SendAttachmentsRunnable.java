/*
 * Sends a list of chat messages to one jid and uploads each attachment before its message. The
 * contact is looked up, or a placeholder is built with the jid in both arguments; its group flag
 * chooses group or direct sending. For an attached message, it sends the media or location through
 * the message store and records media info and the access token under the returned timestamp. That
 * timestamp is then set on the message's data before sendChatWithData. A message that is skipped
 * sends nothing at all.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.OobData;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.conversation.ChatMessage;
import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.contentsharing.SharedContentRecord;

import java.util.List;

class SendAttachmentsRunnable implements Runnable {
    final XMPPConversationActivity activity;
    final String jid;
    final List messages;

    SendAttachmentsRunnable(XMPPConversationActivity activity, String jid, List messages) {
        this.activity = activity;
        this.jid = jid;
        this.messages = messages;
    }

    @Override
    public void run() {
        Contact contact = ContactsTable.getInstance().findContact(jid);
        if (contact==null) {
            contact = new Contact(jid, jid);
        }
        // Unchecked cast: every element must be a ChatMessage, or iteration throws
        // ClassCastException.
        for (ChatMessage message: (List<ChatMessage>) messages) {
            if (message.attached) {
                SharedContentRecord attachment = AttachedMessageTable.getInstance().fetchById(message.recordId);
                OobData data = message.resolveContact();
                // With no access token and the media file already on disk, continue skips the rest
                // of the loop body, including the sendChatWithData call below.
                if (data.getAccessToken()==null && ContentSharingUtils.mediaFileExists(attachment.getUri(), attachment.type)) {
                    continue;
                }
                int mediaTimestamp;
                if (data.getSharingType()!=ContentType.LOCATION) {
                    // The long returned by the store is cast to int, and that value keys
                    // storeMediaInfo, setAccessToken and the message timestamp below.
                    mediaTimestamp = (int) XmppAdapter.getInstance().getMessageStore().sendAttachment(jid, message.body, contact.group, attachment.getUri(), data.getSharingType());
                } else {
                    mediaTimestamp = (int) XmppAdapter.getInstance().getMessageStore().sendLocation(jid, message.body, contact.group, attachment.getBytes(), data.getContentId());
                    // The first array entry is passed as latitude and the second as longitude.
                    double[] latLng = message.resolveContact().getLatLng();
                    ContentSharingUtils.storeLocation(mediaTimestamp, latLng[0], latLng[1]);
                }
                ContentSharingUtils.storeMediaInfo(activity, data.getSharingType(), mediaTimestamp, attachment.getUri());
                AttachedMessageTable.getInstance().setAccessToken(mediaTimestamp, data.getAccessToken());
                // The timestamp is set on the object from resolveContact() before sendChatWithData
                // passes resolveContact() on, so the chat payload carries the stored media key.
                message.resolveContact().timestamp = mediaTimestamp;
            }
            XmppAdapter.getInstance().sendChatWithData(jid, message.body, contact.group, message.resolveContact());
        }
    }
}
