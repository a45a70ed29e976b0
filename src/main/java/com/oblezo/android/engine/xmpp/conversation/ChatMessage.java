package com.oblezo.android.engine.xmpp.conversation;

import android.content.ContentValues;

import com.oblezo.android.engine.xmpp.OobData;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.contentsharing.SharedContentRecord;

import java.util.List;

/**
 * A chat message. 
 */
public final class ChatMessage extends Record {
	
	/**
	 * Is outgoing message. If <code>true</code> the it was sent by current user.
	 * Otherwise <code>false</code>. 
	 */
	public boolean outgoing;
	
	/**
	 * Message text.
	 */
	public String body;
	
	/**
	 * OOB data. An attached file information.
	 */
	private OobData cachedContact;
	
	/**
	 * Is current message is attached
	 */
	public boolean attached;

	/**
     * Message send (sent) time.
     */
	public long createTime;
	
	/**
	 * Message ID.
	 */
	public String messageId;
	
	/**
	 * Is group chat.
	 */
	public boolean groupChat;
	
	/**
	 * Delivery status of the message. 
	 */
	public int received;
	
	/**
	 * Contact's JID.
	 */
	public String contact;
	
	/**
	 * Contact's display name. This can be nickname or friendly name.
	 */
	public String contactName;
	
	/**
	 * Record ID.
	 */
	public int recordId;
	
	/**
	 * Table - Conversations: foreign key. Identifies which conversations
	 * the message belongs to.
	 */
	public String conversationId;
	
	/**
	 * JID of the local user this message belongs to.
	 */
	public String localJid;

	/**
	 * Has user read this message.
	 */
	public boolean read;

	/**
	 * Default constructor.
	 */
	public ChatMessage() {
		super();
	}
	
	/**
	 * Initialize a message.
	 */
	public ChatMessage(String localJid, String conversationId, String contactName, long sentTime,
			String body, boolean outgoing, String recipient, String id, boolean groupChat, boolean attached) {		
		super();		
		// Both keys are lower-cased here, so a null localJid or conversationId throws at
		// construction.
		this.localJid = localJid.toLowerCase();
		this.conversationId = conversationId.toLowerCase();
		this.createTime = sentTime;
		this.body = body;
		this.outgoing = outgoing;
		contact = recipient;
		this.groupChat = groupChat;
		// A new message always starts with delivery status 0.
		this.received = 0;	
		messageId = id;
		this.contactName = contactName;
		this.attached = attached;
	}

	@Override
	public void populate(List cvs) {
		// Only the listed column names are read; any other column is ignored, and a missing one
		// leaves the field at its default. The column is spelled "recived", so it must match that
		// spelling when stored.
		for (Column cv : (List<Column>)cvs) {
			if (cv.columnName.equals("conversation_id")) {
				conversationId = ((String)cv.value);				
			} else if (cv.columnName.equals("body")) {
				this.body = ((String)cv.value);
			} else if (cv.columnName.equals("contact")) {
				this.contact = ((String)cv.value);
			} else if (cv.columnName.equals("contact_name")) {
				contactName = ((String)cv.value);
			} else if (cv.columnName.equals("create_time")) {
				this.createTime = ((Long)cv.value).longValue();
			} else if (cv.columnName.equals("is_group_chat")) {
				// Booleans come back from the store as Integer, where any non-zero value means
				// true.
				this.groupChat = ((Integer) cv.value).intValue() != 0;
			} else if (cv.columnName.equals("recived")) {
				this.received = ((Integer) cv.value).intValue();
			} else if (cv.columnName.equals("id")) {
				this.messageId = (String) cv.value;
			} else if (cv.columnName.equals("outgoing")) {
				this.outgoing = ((Integer) cv.value).intValue() != 0;
			} else if (cv.columnName.equals("LOCAL_JID")) {
				this.localJid = (String) cv.value;
			} else if (cv.columnName.equals("read")) {
				this.read = ((Integer) cv.value).intValue() != 0;
			} else if (cv.columnName.equals("is_attached")) {
				this.attached = ((Integer) cv.value).intValue() != 0;
			} else if (cv.columnName.equals("_id")) {
				this.recordId = ((Integer) cv.value).intValue();
			}
		}		
	}
	
	/**
	 * Resolves the attached content of this message.
	 * @return the OOB data, or <code>null</code> if nothing is attached
	 */
	public OobData resolveContact() {		
		// The attachment row is looked up once and cached. A message that is not attached always
		// returns null.
		if (attached && cachedContact == null) {
			SharedContentRecord record = AttachedMessageTable.getInstance()
			.fetchById(recordId);			
			
			if (record.type == ContentType.LOCATION && record.extraInfo != null) {			
				String[] coordinates = record.extraInfo.split("@");
				double latitude = Double.parseDouble(coordinates[2]);
				double longitude = Double.parseDouble(coordinates[3]);				
				cachedContact = new OobData(record.contentId, record.accessToken, 
						latitude + "@" + longitude);				
			} else {
				cachedContact = new OobData(record.contentId, record.accessToken,
						record.type);
			} 
			// The message record ID is kept in the timestamp field. saveMessage later uses it to
			// find the stored row again.
			cachedContact.timestamp = recordId;
		}
		
		return cachedContact;
	}
	
	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("conversation_id", conversationId);
		cv.put("body", body);
		cv.put("contact", contact);
		cv.put("contact_name", contactName);
		cv.put("create_time", createTime);
		// Booleans are put directly; populate expects them back as Integer.
		cv.put("is_group_chat", groupChat);		
		cv.put("recived", received);
		// The message ID is lower-cased on write, so a null messageId throws here.
		cv.put("id", messageId.toLowerCase());
		cv.put("outgoing", outgoing);
		cv.put("read", read);
		cv.put("is_attached", attached);
		// The record ID is not written, so the store assigns it.
		cv.put("LOCAL_JID", localJid);
		return cv;		
	}

	@Override
	public Record newInstance() {
		return new ChatMessage();
	}
	
	@Override
	public boolean equals(Object other) {		
		// Two messages with the same recordId are equal. Any other pair falls back to the parent's
		// equality.
		if (other instanceof ChatMessage && ((ChatMessage) other).recordId == recordId) {
			return true;
		}
		return super.equals(other);
	}
}
