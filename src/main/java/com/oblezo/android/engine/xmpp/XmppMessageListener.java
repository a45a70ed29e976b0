/*
 * Handles each message arriving on a Smack chat. Chat and normal messages update the contact's
 * typing state and answer or apply delivery receipts. Unless already stored with a body, they are
 * then saved through the adapter's message store and announced to the adapter's listener. Error,
 * groupchat and headline messages only get receipt handling and a log line. Shared content comes
 * from the oob extension or, failing that, the location extension, and messages whose contact
 * domain matches the multicast JID are dropped.
 */
package com.oblezo.android.engine.xmpp;

import com.oblezo.android.engine.xmpp.conversation.ChatMessage;
import com.oblezo.android.engine.xmpp.conversation.ConversationManager;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.log.AppLogger;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

public final class XmppMessageListener implements MessageListener {
	private XmppAdapter adapter;

	public XmppMessageListener(final XmppAdapter adapter) {
		this.adapter = adapter;
	}

	private void setChatState(final String jid, final boolean composing) {
		// Typing state is kept per contact JID in the adapter's ping scheduler.
		this.adapter.getPingScheduler().setTyping(jid, composing);
	}

	private void handleReceipts(final Chat chat, final Message message, final Message.Type type) {
		final PacketExtension extension = message.getExtension("urn:xmpp:receipts");
		if (extension instanceof ReceiptExtension) {
			final ReceiptExtension receiptExtension = (ReceiptExtension) extension;
			// With no receipt id the extension asks for a receipt, so a background MessageSendTask
			// replies with this message's packet id. With an id, it confirms an earlier sent
			// message: that message's stored status and the sender's last-message status become 2,
			// and listeners of its conversation are notified.
			if (receiptExtension.getReceiptId() == null) {
				new Thread(new MessageSendTask(this, chat, type, message)).start();
			} else {
				// The sender's bare JID, with the resource trimmed, is the key for the contact's
				// status.
				final String trimResource = XmppAdapter.trimResource(chat.getParticipant());
				final ConversationManager messageStore = this.adapter
						.getMessageStore();
				final String receiptId = receiptExtension.getReceiptId();
				MessagesTable.getInstance().updateReceived(receiptId, 2);
				ContactsTable.getInstance().setLastMessageStatus(trimResource,
						2);
				messageStore.notifyListeners(MessagesTable.getInstance()
						.getConversationIdById(receiptId), true);
			}
		}
	}

	public final void processMessage(final Chat chat, final Message message) {
		if (message == null) {
			AppLogger.debug("XMPPMessage", "Empty message received");
			return;
		}
		final Message.Type type = message.getType();
		switch (type) {
		case chat:
		case normal: {
			AppLogger.debug("XMPPMessage", type + " " + chat
					+ " received message: " + message.getBody());
			final PacketExtension extension = message.getExtension("http://jabber.org/protocol/chatstates");
			if (extension != null) {
				AppLogger.debug("XMPPMessage", "Extension element name: "
						+ extension.getElementName());
				AppLogger.debug("XMPPMessage", "Extension namespace: "
						+ extension.getNamespace());
				if (extension instanceof org.jivesoftware.smackx.packet.ChatStateExtension) {
					try {
						final String lookupContactJid = BaseSyncContacts
								.lookupContactJid(XmppAdapter.trimResource(chat
										.getParticipant()));
						// valueOf maps the element name, such as "composing", to a ChatState.
						// States with no case below leave typing unchanged, and an unknown name
						// throws and is caught below.
						final org.jivesoftware.smackx.ChatState valueOf = org.jivesoftware.smackx.ChatState.valueOf(extension.getElementName());
						switch (valueOf) {
						case active: {
							this.setChatState(lookupContactJid, false);
							break;
						}
						case composing: {
							this.setChatState(lookupContactJid, true);
							break;
						}
						case paused: {
							this.setChatState(lookupContactJid, false);
							break;
						}
						}
						AppLogger.debug("XMPPMessage", "chat state = "
								+ valueOf);
					} catch (Exception ex) {
						AppLogger.errorWithThrowable("XMPPMessage",
								"Chat state exception", ex);
						// This break leaves the outer switch, so a chat-state failure also skips
						// receipts and storing for this message.
						break;
					}
				}
			}
			// Receipt replies for both chat and normal messages are sent with the chat type.
			this.handleReceipts(chat, message, Message.Type.chat);
			final String messageId = message.getPacketID();
			final ChatMessage byMessageId = MessagesTable.getInstance()
					.findByMessageId(messageId);
			// The message is processed unless one with the same packet id exists and both bodies
			// are present. A resent packet with id "m1" and text in both copies is only logged.
			if (byMessageId == null || message.getBody() == null
					|| byMessageId.body == null) {
				OobData oobData = null;
				final PacketExtension oobExtension = message.getExtension("urn:ixlator:xmpp:oob");
				if (oobExtension instanceof OobExtension) {
					oobData = ((OobExtension) oobExtension).getOobData();
				}
				// Oob data wins over location: the location extension is read only when no
				// OobExtension is present.
				if (oobData == null) {
					final PacketExtension locationExtension = message.getExtension("urn:ixlator:xmpp:location");
					if (locationExtension instanceof LocationExtension) {
						oobData = ((LocationExtension) locationExtension).toOobData();
					}
				}
				final String body = message.getBody();
				final String participant = chat.getParticipant();
				// The ack extension marks this packet id's conversation as read. This happens
				// before the empty-message check, so an ack with no body still counts.
				if (message.getExtension("urn:ixlator:ack") instanceof AckExtension) {
					final String conversationIdById = MessagesTable
							.getInstance()
							.getConversationIdById(message.getPacketID());
					XmppAdapter.getInstance().getMessageStore()
							.markRead(conversationIdById, message.getPacketID());
				}
				final String participantBareJid = XmppAdapter.trimResource(participant);
				final String contactJid = BaseSyncContacts
						.lookupContactJid(participantBareJid);
				// Messages with neither body text nor shared content stop here, after any ack has
				// been applied.
				if ((body == null || body.equals("")) && oobData == null) {
					return;
				}
				String domain = "";
				if (contactJid != null) {
					// The domain is the second '@'-separated part of the contact JID, so "u@m"
					// gives "m". A match with the multicast JID drops the message without saving
					// it.
					final String[] split = contactJid.split("@");
					if (split.length > 1) {
						domain = split[1];
					}
				}
				if (domain.equals(this.adapter.getMulticastJid())) {
					return;
				}
				final String name = ContactsTable.getInstance().getContactName(
						contactJid);
				String text = body;
				// The body is saved as received, possibly empty when only shared content arrived;
				// only the text passed to the listener falls back below.
				this.adapter.getMessageStore().saveMessage(contactJid,
						name, body, false, false, contactJid, message.getPacketID(),
						false, false, oobData);
				// For content without text, the notification shows the sharing type's display
				// name, for example LOCATION's display name for a shared location.
				if ((text == null || text.equals("")) && oobData != null) {
					if (oobData.getSharingType() != null) {
						text = oobData.getSharingType().getDisplayName();
					}
				}
				this.adapter.listener.onNewMessage(contactJid, text);
				return;
			}
			AppLogger.debug("XMPPMessage", "message id already exist: " + messageId);
			AppLogger.debug("XMPPMessage", "old wmessage body: "
					+ byMessageId.body);
			AppLogger.debug("XMPPMessage", "new wmessage body: " + message.getBody());
			break;
		}
		case error: {
			this.handleReceipts(chat, message, Message.Type.error);
			AppLogger.debug("XMPPMessage", "Error message:\n" + message.getBody()
					+ "\n" + "Ignored!");
			break;
		}
		case groupchat: {
			this.handleReceipts(chat, message, Message.Type.groupchat);
			AppLogger.debug("XMPPMessage", "Groupchat message:\n"
					+ message.getBody() + "\n" + "Ignored!");
			break;
		}
		case headline: {
			this.handleReceipts(chat, message, Message.Type.headline);
			AppLogger.debug("XMPPMessage", "Headline message:\n"
					+ message.getBody() + "\n" + "Ignored!");
			break;
		}
		}
	}
}
