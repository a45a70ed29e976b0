/*
 * Handles multicast packets from the chat connection. For a MulticastMessage it first skips one
 * whose id is already stored with a body. Otherwise it resolves the group id and the sender's
 * contact jid, then acts on the namespace: invites fill the room session's members, leaving
 * removes the sender, plain and out-of-band messages go to the message store, and a subject change
 * renames the room. A RoomList packet registers each listed room with the adapter. Both paths work
 * through the XmppAdapter singleton and its tables.
 */
package com.oblezo.android.engine.xmpp;

import com.oblezo.android.engine.xmpp.conversation.ChatMessage;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.engine.xmpp.tables.MucsTable;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.xmpp.GroupInfo;
import com.oblezo.android.pico.xmpp.MucHelper;
import com.oblezo.log.AppLogger;
import com.welvelix.mcast.McastSession;
import com.welvelix.mcast.MulticastMessage;
import com.welvelix.mcast.RoomInfo;
import com.welvelix.mcast.RoomList;

import java.util.ArrayList;
import java.util.Iterator;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public final class McastMessageListener implements PacketListener
{
  private XmppAdapter adapter;

  public McastMessageListener(XmppAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final void processPacket(Packet packet)
  {
    // Packets that are neither MulticastMessage nor RoomList are ignored.
    if ((packet instanceof MulticastMessage))
    {
      MulticastMessage message = (MulticastMessage)packet;
      String messageId = message.getPacketID();
      ChatMessage storedMessage = MessagesTable.getInstance().findByMessageId(messageId);
      // A message counts as a duplicate only if a stored row exists and both bodies are non-null.
      // A body-less packet such as an invite or subject change is processed again even when its id
      // is already stored. A duplicate is not saved, but its receipt is still sent if one was
      // requested.
      if ((storedMessage != null) && (message.body != null) && (storedMessage.body != null))
      {
        AppLogger.debug("XMPPMucMessage", "message id already exist: " + messageId);
        AppLogger.debug("XMPPMucMessage", "old wmessage body: " + storedMessage.body);
        AppLogger.debug("XMPPMucMessage", "new wmessage body: " + message.body);
        if (message.receiptRequested)
          XmppAdapter.getInstance().sendRoomMessage(message);
      }
      else
      {
        boolean bool = PicoUtils.getFlagResource(StringIds.MEMBER_BASED_GROUPS);
        GroupInfo groupInfo;
        if (bool)
        {
          // the group is identified by its member list, sender included and local user excluded
          XmppAdapter.getInstance();
          message.recipients.add(XmppAdapter.stripResource(message.getFrom()));
          message.recipients.remove(XmppAdapter.getInstance().getLocalJid());
          // With member-based groups the group name comes from the recipient set, so a room is
          // identified by who is in it rather than by the id in the packet.
          groupInfo = MucHelper.createGroup(message.recipients);
        }
        else
          groupInfo = null;
        // When no group was created, because the flag is off or createGroup returned null, the
        // packet's groupId is lowercased: for example "Team@host" becomes "team@host".
        if (groupInfo != null)
          message.groupId = groupInfo.name;
        else
          message.groupId = message.groupId.toLowerCase();
        String namespace = message.namespace;
        String localJid = XmppAdapter.getInstance().getLocalJid();
        XmppAdapter.getInstance();
        // The sender is resolved by stripping the resource from the from address and mapping the
        // bare jid through the synced contacts.
        String senderJid = BaseSyncContacts.lookupContactJid(XmppAdapter.stripResource(message.getFrom()));
        // Being one of the newly added recipients makes the adapter register the room, with the
        // packet's subject and an empty member list, before the session is looked up on the next
        // line.
        if (message.newRecipients.contains(localJid))
          XmppAdapter.getInstance().addRoomMembers(message.groupId, message.subject, new ArrayList());
        McastSession session = XmppAdapter.getInstance().getRoomOccupant(message.groupId);
        // The invite, leaving and subject branches run only when groups are not member-based, and
        // the invite branch uses the session without a null check.
        if (namespace.equals("urn:ixlator:xmpp:mcast:invite"))
        {
          if (!bool)
          {
            // The first invite seen for a session seeds it with every recipient and then the
            // sender, announcing each through notifyRoomInvite. Later invites skip this and only
            // add the new recipients.
            if (session.members.isEmpty())
            {
              Iterator recipientIterator = message.recipients.iterator();
              while (recipientIterator.hasNext())
              {
                String recipientJid = BaseSyncContacts.lookupContactJid((String)recipientIterator.next());
                session.addMember(recipientJid);
                XmppAdapter.getInstance().notifyRoomInvite(message.groupId, recipientJid);
              }
              session.addMember(senderJid);
              XmppAdapter.getInstance().notifyRoomInvite(message.groupId, senderJid);
            }
            Iterator newRecipientIterator = message.newRecipients.iterator();
            while (newRecipientIterator.hasNext())
            {
              String newRecipientJid = BaseSyncContacts.lookupContactJid((String)newRecipientIterator.next());
              // The local user is never added as a member of its own session.
              if (!localJid.equals(newRecipientJid))
              {
                session.addMember(newRecipientJid);
                XmppAdapter.getInstance().notifyRoomInvite(message.groupId, newRecipientJid);
              }
            }
            XmppAdapter.getInstance().getMessageStore().refresh(message.groupId);
            this.adapter.listener.onRoomStatusChanged(message.groupId, this.adapter.roomStatusText);
          }
        }
        else if (namespace.equals("urn:ixlator:xmpp:mcast:leaving"))
        {
          if (!bool && session != null)
          {
            // The sender is removed both from the in-memory member set and from the persisted
            // membership rows of this group.
            session.members.remove(senderJid);
            XmppAdapter.getInstance();
            String senderName = XmppAdapter.getUsername(senderJid);
            XmppAdapter.getInstance().notifyRoomLeave(session.groupId, XmppAdapter.getInstance().resolveDisplayName(senderName));
            MucsTable mucsTable = MucsTable.getInstance();
            String groupId = message.groupId;
            StringBuilder clause = mucsTable.localJidClause();
            // The delete is limited to rows of the local account where the room is this group and
            // the contact is the sender.
            MucsTable.appendCondition(clause, true, "muc", true, groupId);
            MucsTable.appendCondition(clause, true, "contactJID", true, senderJid);
            mucsTable.deleteRows(clause);
            XmppAdapter.getInstance().getMessageStore().refresh(message.groupId);
          }
        }
        else if (namespace.equals("urn:ixlator:xmpp:mcast:message"))
        {
          McastSession messageSession = XmppAdapter.getInstance().getRoomOccupant(message.groupId);
          // A message for a group with no session is not saved and no status update is sent,
          // though a requested receipt still goes out below.
          if (messageSession != null)
          {
            XmppAdapter.getInstance().getMessageStore().saveMessage(message.groupId, senderJid, message.body, false, false, senderJid, message.getPacketID(), true, false, null);
            this.adapter.listener.onRoomStatusChanged(message.groupId, message.body);
          }
        }
        else if (namespace.equals("urn:ixlator:xmpp:mcast:subject"))
        {
          if (!bool && XmppAdapter.getInstance().getRoomOccupant(message.groupId) != null)
          {
            // Updates the subject in the session and as the group's display name in the contacts
            // table. The status text shown to the listener is the value returned by
            // sendKickMessage.
            session.subject = message.subject;
            ContactsTable.getInstance().setDisplayName(message.groupId, message.subject);
            XmppAdapter.getInstance();
            String senderName = XmppAdapter.getUsername(senderJid);
            String statusText = XmppAdapter.getInstance().sendKickMessage(session.groupId, session.subject, XmppAdapter.getInstance().resolveDisplayName(senderName));
            XmppAdapter.getInstance().getPingScheduler().markChanged(message.groupId);
            this.adapter.listener.onRoomStatusChanged(message.groupId, statusText);
          }
        }
        else if (namespace.equals("urn:ixlator:xmpp:mcast:oob"))
        {
          McastSession oobSession = XmppAdapter.getInstance().getRoomOccupant(message.groupId);
          if (oobSession != null)
          {
            // The out-of-band content id, access token and description travel with the saved
            // message as one OobData value.
            OobData oobData = new OobData(message.contentId, message.accessToken, message.description);
            XmppAdapter.getInstance().getMessageStore().saveMessage(message.groupId, senderJid, message.body, false, false, senderJid, message.getPacketID(), true, false, oobData);
            String statusText = message.body;
            // without a body the sharing type name is shown instead
            if (((statusText == null) || (statusText.equals(""))) && (oobData.getSharingType() != null))
              statusText = oobData.getSharingType().getDisplayName();
            this.adapter.listener.onRoomStatusChanged(message.groupId, statusText);
          }
        }
        else if (namespace.equals("urn:ixlator:xmpp:mcast:icon"))
        {
          XmppAdapter.getInstance().getRoomOccupant(message.groupId);
        }
        // A requested receipt is sent for every namespace handled above, whether or not anything
        // was stored.
        if (message.receiptRequested)
          XmppAdapter.getInstance().sendRoomMessage(message);
      }
    }
    else if ((packet instanceof RoomList))
    {
      RoomList roomList = (RoomList)packet;
      Iterator iterator = roomList.rooms.iterator();
      while (iterator.hasNext())
      {
        RoomInfo room = (RoomInfo)iterator.next();
        // Each room is handled like a message: the local jid is removed, the name is chosen from
        // the member set or lowercased, and then the room is registered.
        room.members.remove(this.adapter.getLocalJid());
        GroupInfo groupInfo = null;
        if (PicoUtils.getFlagResource(StringIds.MEMBER_BASED_GROUPS))
          groupInfo = MucHelper.createGroup(room.members);
        if (groupInfo != null)
          room.name = groupInfo.name;
        else
          room.name = room.name.toLowerCase();
        this.adapter.addRoomMembers(room.name, room.jid, room.members);
      }
      // Runs once, after every room in the list has been added.
      XmppAdapter.getInstance().clearResource();
    }
  }
}
