package com.oblezo.android.engine.xmpp.conversation;

import android.content.ContentValues;
import android.net.Uri;

import com.oblezo.android.engine.xmpp.XmppCallbackHandler;
import com.oblezo.android.engine.xmpp.OobData;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.contentsharing.ContentSharingManager;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.contentsharing.SharedContentRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationManager {

	/** Listeners. */
	private final List listeners = new ArrayList();

	/**
	 * Creates a new ConversationManager.
	 * @param session the XMPP API
	 */
	public ConversationManager(XmppAdapter session) {
		this.session = session;		
	}	
	
	/**
	 * Send attachment (without thumbnail). 
	 * @param contact the contact
	 * @param messageText the message text
	 * @param groupChat true if it is a group chat (only one user currently)
	 * @param attachment the attachment
	 * @param type type of the attachment
	 */
	public long sendAttachment(String contact, String messageText,
			boolean groupChat, Uri attachment, ContentType type) {		
		return sendAttachmentWithThumbnail(contact, messageText, groupChat, attachment, type, null, null);
	}
	
	/**
	 * Send attachment with thumbnail 
	 * @param contact the contact
	 * @param messageText the message text
	 * @param groupChat true if it is a group chat (only one user currently)
	 * @param attachment the attachment
	 * @param type type of the attachment
	 * @param thumbnail the thumbnail
	 */
	public long sendAttachmentWithThumbnail(String contact, String messageText,
			boolean groupChat, Uri attachment, ContentType type, byte[] thumbnail, String contentId) {		
		// The message row is inserted first, because its generated ID keys the attachment row, the
		// URI and the thumbnail.
		long timestamp = System.currentTimeMillis();
		ChatMessage record = new ChatMessage(session.getLocalJid(), contact, session
				.getLocalJid(), timestamp, messageText, true, session.getLocalJid(),					
				"CS_TEMP_ID", groupChat, true);
		long messageId = MessagesTable.getInstance().insert(record);
			
		if (contentId == null) {				
			String path = ContentSharingUtils.getRealPath(AppContext.getContext(), 
					attachment, type);
			if (path == null) {
				// When the path cannot be resolved, -1 is returned after the message row has
				// already been inserted, and no attachment row is added.
				return -1;
			}
			contentId = new File(path).getName();
		}		
		AttachedMessageTable.getInstance().insertRecord(
				new SharedContentRecord(messageId, contentId, contact, XmppAdapter.getInstance().getLocalJid(), type));
		
		//set the thumbnail or the file if thumbnail == null
		if (thumbnail == null) {
			// Only non-location content stores the source URI. A location gets a larger 400px
			// thumbnail instead of 64px.
			if (type != ContentType.LOCATION) {				
				AttachedMessageTable.getInstance().setUri(messageId, attachment);
				//create a thumbnail with size 64px
				thumbnail = ContentSharingUtils.getThumbnailBytes(attachment, 64); 
			} else {
				//create a thumbnail with size 400px
				thumbnail = ContentSharingUtils.getThumbnailBytes(attachment, 400);
			}
		}
		// Thumbnail creation may return null; in that case nothing is stored.
		if (thumbnail != null) {
			AttachedMessageTable.getInstance().setThumbnail(messageId, thumbnail);	
		}
		
		ContactsTable.getInstance().recordMessage(contact, false, messageText, 0, groupChat);
		// A non-empty text is stored as its own message next to the attachment.
		if (messageText != null && !messageText.equals("")) {
			this.saveMessage(contact, session.getLocalJid(), messageText, true, true, session.getLocalJid(), 
					String.valueOf(messageId), groupChat, true, null);						
		}
		return messageId;
	}
	
	/**
	 * Send location.
	 * @param contact the contact
	 * @param messageText the message text
	 * @param groupChat true if it is a group chat (only one user currently)
	 * @param thumbnail the thumbnail
	 */
	public long sendLocation(String contact, String messageText,
			boolean groupChat, byte[] thumbnail, String location) {
		long timestamp = System.currentTimeMillis();
		ChatMessage record = new ChatMessage(session.getLocalJid(), contact, session
				.getLocalJid(), timestamp, messageText, true, session.getLocalJid(),				
				"CS_TEMP_ID", groupChat, true);
		long messageId = MessagesTable.getInstance().insert(record);
		AttachedMessageTable.getInstance().insertRecord(
				new SharedContentRecord(messageId, location, contact, XmppAdapter.getInstance().getLocalJid(), ContentType.LOCATION));
				
		if (thumbnail != null) {
			AttachedMessageTable.getInstance().setThumbnail(messageId, thumbnail);	
		}
		
		ContactsTable.getInstance().recordMessage(contact, false, messageText, 0, groupChat);
		if (messageText != null && !messageText.equals("")) {
			this.saveMessage(contact, session.getLocalJid(), messageText, true, true, session.getLocalJid(), 
					String.valueOf(messageId), groupChat, true, null);			
		}
		
		return messageId;
	}
	

	/**
	 * Add listener.
	 * @param listener the new listener
	 */
	public void addListener(ConversationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Notify that a conversation has been changed and refresh the UI if necessary.
	 * @param contact the other party in the conversation
	 */
	public void refresh(String contact) {
		notifyListeners(contact, false);
	}

	/**
	 * Mark a message as read.
	 * @param contact the other party
	 * @param messageId the message ID
	 */
	public void markRead(String contact, String messageId) {
		MessagesTable.getInstance().updateReceived(messageId, 1);
		ContactsTable.getInstance().setLastMessageStatus(contact, 1);
		notifyListeners(
				MessagesTable.getInstance().getConversationIdById(messageId), true
		);
	}

	/**
	 * Save a message to the data store and notify the listeners. For an outgoing
	 * message with attached content the already stored message is updated instead.
	 * 
	 * @param contact the other party in the conversation
	 * @param contactName the sender's display name
	 * @param text the message text
	 * @param outgoing if <code>true</code> then this is an outgoing message
	 *            (sent) otherwise it is incoming (received)
	 * @param individually if <code>true</code> the contact is not flagged for a new message
	 * @param from the sender's JID
	 * @param id the message ID
	 * @param groupChat true if it is a group chat
	 * @param copy passed on when the text of an attachment is saved
	 * @param contactData the attached content or <code>null</code>
	 */
	public void saveMessage(String contact, String contactName, String text,
			boolean outgoing, boolean individually, String from, String id,
			boolean groupChat, boolean copy, OobData contactData) {	
									
		// Incoming messages and messages without an attachment are inserted. An outgoing
		// attachment instead updates the row created earlier by a send method.
		if (contactData == null || !outgoing) {			
			contact = contact.toLowerCase();
			long timestamp = System.currentTimeMillis();
			ChatMessage record = new ChatMessage(session.getLocalJid(), contact, contactName, timestamp, text,
					outgoing, from, id, groupChat, (contactData != null));
			long messageId = MessagesTable.getInstance().insert(record);
			if (contactData != null) {
				AttachedMessageTable.getInstance().insertRecord(
						new SharedContentRecord(messageId, contactData.getContentId(), contactData.getAccessToken(),
								contact, XmppAdapter.getInstance().getLocalJid(), contactData.getSharingType()));								

				ContentSharingManager.getInstance().shareMessage(contactData, messageId, contact);
					
									
				if (text != null && !text.equals("")) {
					// The recursive call passes null content, so it only stores the text and
					// cannot recurse again.
					this.saveMessage(contact, contactName, text, outgoing, individually, from, id, 										
								groupChat, copy, null);
				}					

			}			
			int status = (outgoing) ? 0 : 3;
			// When this contact's chat is open, the contact is never flagged for a new message.
			individually = (XmppCallbackHandler.currentChatJid == null || !XmppCallbackHandler.currentChatJid.equals(contact)) ? individually : true;
			ContactsTable.getInstance().recordMessage(contact, !individually, text, status, groupChat);
			
			if (!groupChat && !outgoing) {
				ContactsTable
					.getInstance().setContactLastSeen(contact, System.currentTimeMillis());
			}				
			notifyListeners(contact, true);
			
		} else if (!id.equals("defaultMessageId")) {			
			// contactData.timestamp holds the record ID set by resolveContact, not a time.
			MessagesTable.getInstance().updateId(contactData.timestamp, id);
			
			MessagesTable table = MessagesTable.getInstance();
			StringBuilder whereClause = table.localJidClause();
			MessagesTable.appendCondition(whereClause, true, "_id", true, String.valueOf(contactData.timestamp));
			ContentValues values = new ContentValues();
			// The create time is reset to now, so the message sorts by its send time.
			values.put("create_time", System.currentTimeMillis());
			table.updateRows(values, whereClause);
			refresh(contact);
		}		
	}

	/**
	 * Deletes messages.
	 * @param with the other party of the conversation
	 * @param list the list of messages
	 */
	public void deleteMessages(String with, List list) {
		MessagesTable dbhelper = MessagesTable.getInstance();
		StringBuilder whereClause = dbhelper.localJidClause();
		// An empty list produces "AND ( " with no closing bracket.
		whereClause.append(" AND ( ");
		for (int i = 0; i < list.size(); i ++) {
			whereClause.append("_id = '").append(((ChatMessage)list.get(i)).recordId).append("'");
			if (i < list.size() - 1) {
				whereClause.append(" OR ");				
			} else {
				whereClause.append(" ) ");
			}
		}
		// The clause built here is passed to deleteRows; both tables follow the same pattern.
		dbhelper.deleteRows(whereClause);
		
		AttachedMessageTable attachments = AttachedMessageTable.getInstance();
		StringBuilder attachmentClause = attachments.localJidClause();
		attachmentClause.append(" AND ( ");
		for (int i = 0; i < list.size(); i ++) {
			// Attachment rows are matched on "id", which holds the message record ID.
			attachmentClause.append("id = '").append(((ChatMessage)list.get(i)).recordId).append("'");
			if (i < list.size() - 1) {
				attachmentClause.append(" OR ");				
			} else {
				attachmentClause.append(" ) ");
			}
		}		
		attachments.deleteRows(attachmentClause);
		list = MessagesTable.getInstance().listByConversation(with);
		if (!list.isEmpty()) {
			// The last listed message becomes the contact's last message. When none remain, the
			// conversation is cleared.
			ChatMessage msg = (ChatMessage) list.get(list.size() - 1);
			ContactsTable.getInstance().setLastMessage(with, msg.body, msg.received);
		} else {
			clearConversation(with, false);
		}		
		notifyListeners(with, false);
	}
	
	/**
	 * Remove listener.
	 * @param listener the old listener
	 */
	public void removeListener(ConversationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Delete a conversation.
	 * @param contact the contact JID
	 */
	public void clearConversation(
			String contact, boolean individually) {
		
		// When not cleared individually, the last message is set to an empty string with status 1.
		// Otherwise it is set to null with status 0.
		String content = (!individually) ? "" : null;
		int status = (!individually) ? 1 : 0;
		ContactsTable.getInstance().setLastMessage(contact, content, status);
		
		MessagesTable.getInstance().deleteByConversation(contact);
		
		StringBuilder whereClause = AttachedMessageTable.getInstance()
			.localJidClause();
		
		AttachedMessageTable.appendCondition(whereClause, true, 
				"conversation_id", true, contact);
		AttachedMessageTable.getInstance()
		.deleteRows(whereClause);
		
		notifyListeners(contact, false);
	}
	
	/**
	 * Notifies listeners.
	 * @param contact the other party in the conversation
	 * @param speak if <code>true</code> then play a notification sound
	 */
	public void notifyListeners(String contact, boolean speak) {
		// The size is read once, so a listener added during notification is not called in this
		// pass.
		for (int i = 0, c = listeners.size(); i < c; i++) {
			((ConversationListener) listeners.get(i)).onConversationChanged(contact, speak);
		}
	}

	/** The XMPP API. */
	private XmppAdapter session;
}
