/*
 * Keeps one roster contact in memory and moves it between the contacts, presences and groups
 * tables. Rows come in through populate, which also reloads the presence from PresencesTable by
 * jid. Rows go out through toContentValues when persist hands the contact to
 * ContactsTable.saveContact. Incoming presence packets pass through applyPresence, which updates
 * the PresenceRecord, reacts to avatar hash changes, and then either deletes that resource's
 * presence row when offline or saves it. The presence record is created once per contact and
 * changed in place, so anyone holding presence sees the latest packet.
 */
package com.oblezo.android.engine.xmpp.presence;

import android.content.ContentValues;
import android.text.TextUtils;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.db.BaseTable;
import com.oblezo.android.engine.xmpp.db.Column;
import com.oblezo.android.engine.xmpp.db.Record;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.GroupsTable;
import com.oblezo.android.engine.xmpp.tables.PresencesTable;
import com.oblezo.android.pico.sync.SyncContactsTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;

public final class Contact extends Record {


	public String lastMessageText;
	public long lastMessageTime;
	public int lastMessageStatus;
	public int unreadCount;
	public String jid;
	public String name;
	public String e164Number;
	public RosterPacket.ItemType type;
	public List groups;
	public List groupNames;
	public boolean typing;
	public boolean favorite;
	public boolean unknownContact;
	/**
	 * Filled from the _id column, which populate reads as an Integer and widens to long.
	 */
	public long rowId2;
	/**
	 * Created once by each constructor and updated in place; populate re-points its jid at the
	 * loaded contact.
	 */
	public final PresenceRecord presence;
	/**
	 * toContentValues writes the NATIVE_ columns only when this entry's contactId is not -1.
	 */
	public com.oblezo.android.pico.sync.Contact nativeContact;
	public boolean group;
	private final XmppAdapter manager;

	/**
	 * Blank contact whose presence has no jid until populate sets one; the subscription type
	 * starts as from.
	 */
	public Contact(XmppAdapter manager)
	{
		groups = new ArrayList();
		groupNames = new ArrayList();
		nativeContact = new com.oblezo.android.pico.sync.Contact();
		group = false;
		this.manager = manager;
		presence = new PresenceRecord(manager.getLocalJid(), null);
		type = RosterPacket.ItemType.from;
	}

	/**
	 * Contact shown as available, with the jid itself as presence resource, so saveToDatabase keys
	 * its presence row by that jid.
	 */
	public Contact(String jid, String name)
	{
		groups = new ArrayList();
		groupNames = new ArrayList();
		nativeContact = new com.oblezo.android.pico.sync.Contact();
		group = false;
		this.jid = jid;
		this.name = name;
		manager = XmppAdapter.getInstance();
		presence = new PresenceRecord(manager.getLocalJid(), jid);
		presence.resource = jid;
		presence.showType = PresenceStatus.AVAILABLE;
		type = RosterPacket.ItemType.from;
	}

	/**
	 * A stored photo id of 0 comes back as -1; any other value, including -1, is returned
	 * unchanged.
	 */
	public final long getNativePhotoId()
	{
		return nativeContact.nativePhotoId == 0L ? -1L : nativeContact.nativePhotoId;
	}

	/**
	 * The groupNames list passed in replaces the empty one made just before, so persist walks the
	 * caller's list, which must not be null.
	 */
	public Contact(String jid, String name, RosterPacket.ItemType type, List groupNames)
	{
		groups = new ArrayList();
		this.groupNames = new ArrayList();
		nativeContact = new com.oblezo.android.pico.sync.Contact();
		group = false;
		this.jid = jid;
		this.name = name;
		this.groupNames = groupNames;
		this.type = type;
		manager = XmppAdapter.getInstance();
		presence = new PresenceRecord(manager.getLocalJid(), jid);
	}

	/**
	 * Writes everything again through persist, including one group row for each of the new names.
	 */
	public final void update(String name, RosterPacket.ItemType type, List groupNames)
	{
		this.name = name;
		this.type = type;
		this.groupNames = groupNames;
		persist();
	}


	/**
	 * Copies each known column into its field by name and ignores unknown columns. Numeric columns
	 * are cast to Integer or Long, so a value of another boxed type fails with ClassCastException.
	 * After the loop the presence is re-keyed to the loaded jid and filled from PresencesTable; a
	 * list without contactJid leaves it keyed to whatever jid was held before.
	 */
	@Override
	public final void populate(List values)
	{
		for(Iterator iterator = values.iterator(); iterator.hasNext();)
		{
			Column pair = (Column)iterator.next();
			if(pair.columnName.equals("contactJid"))
				jid = (String)pair.value;
			if(pair.columnName.equals("JID_E164"))
				e164Number = (String)pair.value;
			else if(pair.columnName.equals("contactName"))
				name = (String)pair.value;
			else if(pair.columnName.equals("type"))
			{
				String typestr = (String)pair.value;
				// A null type keeps the previous value; an unknown name makes valueOf throw
				// IllegalArgumentException.
				if(typestr != null)
					type = RosterPacket.ItemType.valueOf(typestr);
			} else
			if(pair.columnName.equals("isTyping"))
				typing = ((Integer)pair.value).intValue() != 0;
			else
			if(pair.columnName.equals("UNREAD_MESSAGES"))
				unreadCount = ((Integer)pair.value).intValue();
			else
			if(pair.columnName.equals("LAST_MESSAGE_TIME"))
				lastMessageTime = ((Long)pair.value).longValue();
			else
			if(pair.columnName.equals("LAST_MESSAGE_TEXT"))
				lastMessageText = (String)pair.value;
			else
			if(pair.columnName.equals("LAST_MESSAGE_STATUS"))
				lastMessageStatus = ((Integer)pair.value).intValue();
			else
			if(pair.columnName.equals("FAVORITE"))
				favorite = ((Integer)pair.value).intValue() != 0;
			else
			if(pair.columnName.equals("UNKNOWN_CONTACT"))
				unknownContact = ((Integer)pair.value).intValue() != 0;
			else
			if(pair.columnName.equals("NATIVE_ID"))
				nativeContact.contactId = ((Long)pair.value).longValue();
			else
			if(pair.columnName.equals("NATIVE_PHOTO_ID"))
				nativeContact.nativePhotoId = ((Long)pair.value).longValue();
			else
			if(pair.columnName.equals("SIP_USER_NAME"))
				nativeContact.jid = (String)pair.value;
			else
			if(pair.columnName.equals("IS_GROUP"))
				group = ((Integer)pair.value).intValue() != 0;
			else if(pair.columnName.equals("_id")) {
				rowId2 = ((Integer)pair.value).intValue();
			}
		}

		presence.jid = jid;
		PresencesTable.getInstance().fillPresence(presence);
	}

	/**
	 * The status comes from PresenceHelper using the subscription type, but an error packet always
	 * ends as ERROR and keeps the old status text.
	 */
	public final void applyPresence(Presence packet)
	{

		presence.showType = PresenceHelper.fromPacket(packet, type);
		if(packet.getType() == Presence.Type.error)
		{
			presence.showType = PresenceStatus.ERROR;
		} else
		{
			presence.statusText = packet.getStatus();
		}
		// A packet without a from address keeps the current resource, which
		// applyPresenceWithResource relies on.
		if(packet.getFrom() != null)
			presence.resource = packet.getFrom();
		presence.priority = packet.getPriority();
		String newHash = XmppAdapter.extractPhotoHash(packet);
		// A null or empty hash says nothing about the avatar. NO_HASH clears the stored avatar and
		// rewrites the current hash, or an empty one when none is held. Any other hash resets the
		// data manager only when it differs from the one held.
		if(newHash != null && !newHash.equals(""))
        {
            if(!newHash.equals("NO_HASH"))
            {
                if(!newHash.equals(presence.hash))
                {
                    presence.hash = newHash;
                    manager.getDataManager().reset();
                }
            } else
            {
                PresencesTable.getInstance().setHash(jid, presence.hash == null ? "" : presence.hash);
                ContactsTable.getInstance().clearAvatar(jid);
            }
        }
		// When offline, only this resource's presence row under the local jid is deleted, then the
		// whole contact is marked offline; any other state is stored through saveToDatabase.
		if(presence.showType == PresenceStatus.OFFLINE)
        {
            PresencesTable presencesTable = PresencesTable.getInstance();
            String resource = presence.resource;
            StringBuilder builder = presencesTable.localJidClause();
            PresencesTable.appendCondition(builder, true, "RESOURCE", true, resource);
            presencesTable.deleteWhere(builder.toString());
            String jid = this.jid;
            ContactsTable.getInstance().setShowType(jid, PresenceStatus.OFFLINE);

        } else
		{
			saveToDatabase();
		}

	}

	/**
	 * Clears from on the caller's packet so that applyPresence keeps the given resource instead of
	 * overwriting it; the packet stays changed after the call.
	 */
	public final void applyPresenceWithResource(Presence packet, String resource)
	{
		presence.resource = resource;
		packet.setFrom(null);
		applyPresence(packet);

	}

	/**
	 * Writes the presence row matched by local jid, JID and RESOURCE, but skips offline presences
	 * unless the resource is DEFAULT_RESOURCE, in which case the contact jid is used as RESOURCE.
	 * The resource is dereferenced, so it must be set before this runs.
	 */
	public final void saveToDatabase()
	{
		PresencesTable presencesTable = PresencesTable.getInstance();
		PresenceRecord _presence = presence;
		if(_presence.showType != PresenceStatus.OFFLINE || _presence.resource.equals("DEFAULT_RESOURCE"))
		{
			StringBuilder builder = presencesTable.localJidClause();
			PresencesTable.appendCondition(builder, true, "JID", true, _presence.jid);
			if(_presence.resource.equals("DEFAULT_RESOURCE"))
				PresencesTable.appendCondition(builder, true, "RESOURCE", true, _presence.jid);
			else
				PresencesTable.appendCondition(builder, true, "RESOURCE", true, _presence.resource);
			presencesTable.save(_presence, builder.toString());

		}
		// Reloads the record even when nothing was saved, so memory matches the table before the
		// show type is copied to the contact row.
		presencesTable.fillPresence(presence);
		ContactsTable contactsTable = ContactsTable.getInstance();
		contactsTable.setShowType(jid, presence.showType);
	}

	/**
	 * Writes the contact row first, then the presence, then the groups. A contact with no group
	 * names is filed under DefaultGroupName, so each contact other than the local user gets at
	 * least one group row here.
	 */
	public final void persist()
	{
		ContactsTable.getInstance().saveContact(this);

		saveToDatabase();
		// The local user's own contact, matched by jid contents, gets no group rows.
		if(TextUtils.equals(jid, manager.getLocalJid()))
			return;
		if(!groupNames.isEmpty())
		{
			for(Iterator iterator = groupNames.iterator(); iterator.hasNext();)
			{
				String groupName = (String)iterator.next();
				GroupsTable groupsTable = GroupsTable.getInstance();
				groupsTable.addToGroup(jid, groupName);

			}

		} else
		{
			GroupsTable groupsTable = GroupsTable.getInstance();
			groupsTable.addToGroup(jid, "DefaultGroupName");

		}
	}

	/**
	 * A group's name is returned as it is, another contact's name goes through
	 * XmppAdapter.getUsername, and a null or empty name falls back to getUsername of the jid.
	 */
	public final String getDisplayName()
	{
		String display = "";
		if(name == null || name.equals(""))
        {
            XmppAdapter.getInstance();
            display = XmppAdapter.getUsername(jid);
        } else
        if(group)
            display = name;
        else
        {
            XmppAdapter.getInstance();
            display = XmppAdapter.getUsername(name);
        }
		return display;
	}

	/**
	 * Returns the free status text when it is non-empty, otherwise the show type's label.
	 */
	public final String getStatusText()
	{
		return presence.statusText != null && !presence.statusText.equals("") ? presence.statusText : presence.showType.getLabel();
	}

	/**
	 * Reports OFFLINE while logged out or for an unknown contact, whatever the stored presence
	 * says; LocalUser's status and invisibility checks depend on this.
	 */
	public final PresenceStatus getPresenceStatus()
	{
		return XmppAdapter.getInstance().isLoggedIn() && !unknownContact ? presence.showType : PresenceStatus.OFFLINE;
	}


	/**
	 * Returns a blank contact bound to the shared adapter.
	 */
	@Override
	public final Record newInstance()
	{
		return new Contact(XmppAdapter.getInstance());
	}


	/**
	 * contactName is stored from getDisplayName rather than the raw name, so a contact without a
	 * name is written with getUsername of its jid.
	 */
	@Override
	public final ContentValues toContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("LOCAL_JID", BaseTable.nullToEmpty(manager.getLocalJid()));
		values.put("contactJid", BaseTable.nullToEmpty(jid));
		values.put("JID_E164", BaseTable.nullToEmpty(e164Number));
		values.put("contactName", BaseTable.nullToEmpty(getDisplayName()));
		if(type != null)
			values.put("type", type.toString());
		values.put("old", Boolean.FALSE);

		// isTyping is forced off only while offline; otherwise the stored typing flag is left
		// untouched.
		if(getPresenceStatus() == PresenceStatus.OFFLINE)
			values.put("isTyping", Boolean.valueOf(false));

		values.put("UNKNOWN_CONTACT", Boolean.valueOf(unknownContact));

		// When the photo id is -1, it is looked up in SyncContactsTable by the native contact id
		// and that result is stored.
		if(nativeContact.contactId != -1L)
		{
			long nativePhotoId = -1L;
			values.put("NATIVE_ID", Long.valueOf(nativeContact.contactId));
			if(nativeContact.nativePhotoId != -1L)
			{
				values.put("NATIVE_PHOTO_ID", Long.valueOf(nativeContact.nativePhotoId));
			} else
			{
				SyncContactsTable scTable = SyncContactsTable.getInstance();
				nativePhotoId = scTable.getNativePhotoId(nativeContact.contactId);
				values.put("NATIVE_PHOTO_ID", Long.valueOf(nativePhotoId));

			}
		}

		if(nativeContact.jid != null)
			values.put("SIP_USER_NAME", nativeContact.jid);
		values.put("IS_GROUP", Boolean.valueOf(group));
		return values;
	}
}
