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

  public McastMessageListener(XmppAdapter paramXmppAdapter)
  {
    this.adapter = paramXmppAdapter;
  }

  /**
   * Dispatches incoming packets: multicast messages are applied to room state by namespace, and a
   * room list rebuilds the local rooms; any other packet type is ignored.
   */
  public final void processPacket(Packet paramj)
  {
    if ((paramj instanceof MulticastMessage))
    {
      MulticastMessage localMulticastMessage = (MulticastMessage)paramj;
      String str1 = localMulticastMessage.getPacketID();
      ChatMessage localChatMessage = MessagesTable.getInstance().findByMessageId(str1);
      // A known message id with both bodies present counts as a duplicate; it is not stored again,
      // but a requested receipt is still sent.
      if ((localChatMessage != null) && (localMulticastMessage.body != null) && (localChatMessage.body != null))
      {
        AppLogger.debug("XMPPMucMessage", "message id already exist: " + str1);
        AppLogger.debug("XMPPMucMessage", "old wmessage body: " + localChatMessage.body);
        AppLogger.debug("XMPPMucMessage", "new wmessage body: " + localMulticastMessage.body);
        if (localMulticastMessage.receiptRequested)
          XmppAdapter.getInstance().sendRoomMessage(localMulticastMessage);
      }
      else
      {
        boolean bool = PicoUtils.getFlagResource(StringIds.MEMBER_BASED_GROUPS);
        GroupInfo localGroupInfo;
        if (bool)
        {
          // the group is identified by its member list, sender included and local user excluded
          XmppAdapter.getInstance();
          // The sender's resource is stripped, so that the same bare address is added whatever
          // device sent the message.
          localMulticastMessage.recipients.add(XmppAdapter.stripResource(localMulticastMessage.getFrom()));
          localMulticastMessage.recipients.remove(XmppAdapter.getInstance().getLocalJid());
          localGroupInfo = MucHelper.createGroup(localMulticastMessage.recipients);
        }
        else
          localGroupInfo = null;
        // A member-based group name replaces the received group id; otherwise the id is
        // lower-cased so that lookups match regardless of letter case.
        if (localGroupInfo != null)
          localMulticastMessage.groupId = localGroupInfo.name;
        else
          localMulticastMessage.groupId = localMulticastMessage.groupId.toLowerCase();
        String str3 = localMulticastMessage.namespace;
        String str4 = XmppAdapter.getInstance().getLocalJid();
        XmppAdapter.getInstance();
        String str5 = BaseSyncContacts.lookupContactJid(XmppAdapter.stripResource(localMulticastMessage.getFrom()));
        // When the local user is among the new recipients, the room is created locally with no
        // members before its session is fetched below.
        if (localMulticastMessage.newRecipients.contains(str4))
          XmppAdapter.getInstance().addRoomMembers(localMulticastMessage.groupId, localMulticastMessage.subject, new ArrayList());
        McastSession localMcastSession1 = XmppAdapter.getInstance().getRoomOccupant(localMulticastMessage.groupId);
        // The invite, leaving and subject branches run only when groups are not member-based, and
        // the invite branch uses the session without a null check.
        if (str3.equals("urn:ixlator:xmpp:mcast:invite"))
        {
          if (!bool)
          {
            // A session with no members has not been populated yet, so all listed recipients and
            // the sender are added before the newly invited recipients.
            if (localMcastSession1.members.isEmpty())
            {
              Iterator localIterator2 = localMulticastMessage.recipients.iterator();
              while (localIterator2.hasNext())
              {
                String str16 = BaseSyncContacts.lookupContactJid((String)localIterator2.next());
                localMcastSession1.addMember(str16);
                XmppAdapter.getInstance().notifyRoomInvite(localMulticastMessage.groupId, str16);
              }
              localMcastSession1.addMember(str5);
              XmppAdapter.getInstance().notifyRoomInvite(localMulticastMessage.groupId, str5);
            }
            Iterator localIterator1 = localMulticastMessage.newRecipients.iterator();
            while (localIterator1.hasNext())
            {
              String str13 = BaseSyncContacts.lookupContactJid((String)localIterator1.next());
              // The local user is never added as a member of its own room.
              if (!str4.equals(str13))
              {
                localMcastSession1.addMember(str13);
                XmppAdapter.getInstance().notifyRoomInvite(localMulticastMessage.groupId, str13);
              }
            }
            XmppAdapter.getInstance().getMessageStore().refresh(localMulticastMessage.groupId);
            this.adapter.listener.onRoomStatusChanged(localMulticastMessage.groupId, this.adapter.roomStatusText);
          }
        }
        else if (str3.equals("urn:ixlator:xmpp:mcast:leaving"))
        {
          if (!bool && localMcastSession1 != null)
          {
            localMcastSession1.members.remove(str5);
            XmppAdapter.getInstance();
            String str12 = XmppAdapter.getUsername(str5);
            XmppAdapter.getInstance().notifyRoomLeave(localMcastSession1.groupId, XmppAdapter.getInstance().resolveDisplayName(str12));
            MucsTable localMucsTable = MucsTable.getInstance();
            String str9 = localMulticastMessage.groupId;
            // The delete condition is built from both the room and the contact, so only that
            // contact's row for this room is matched.
            StringBuilder localStringBuilder = localMucsTable.localJidClause();
            MucsTable.appendCondition(localStringBuilder, true, "muc", true, str9);
            MucsTable.appendCondition(localStringBuilder, true, "contactJID", true, str5);
            localMucsTable.hasRows(localStringBuilder);
            XmppAdapter.getInstance().getMessageStore().refresh(localMulticastMessage.groupId);
          }
        }
        else if (str3.equals("urn:ixlator:xmpp:mcast:message"))
        {
          // Messages are stored only for rooms that already have a session; messages for unknown
          // rooms are dropped.
          McastSession localMcastSession3 = XmppAdapter.getInstance().getRoomOccupant(localMulticastMessage.groupId);
          if (localMcastSession3 != null)
          {
            // The sender is passed both as contact and as author, together with the packet id, so
            // a later duplicate check by id can find it.
            XmppAdapter.getInstance().getMessageStore().saveMessage(localMulticastMessage.groupId, str5, localMulticastMessage.body, false, false, str5, localMulticastMessage.getPacketID(), true, false, null);
            this.adapter.listener.onRoomStatusChanged(localMulticastMessage.groupId, localMulticastMessage.body);
          }
        }
        else if (str3.equals("urn:ixlator:xmpp:mcast:subject"))
        {
          if (!bool && XmppAdapter.getInstance().getRoomOccupant(localMulticastMessage.groupId) != null)
          {
            localMcastSession1.subject = localMulticastMessage.subject;
            ContactsTable.getInstance().setDisplayName(localMulticastMessage.groupId, localMulticastMessage.subject);
            XmppAdapter.getInstance();
            String str7 = XmppAdapter.getUsername(str5);
            String str8 = XmppAdapter.getInstance().sendKickMessage(localMcastSession1.groupId, localMcastSession1.subject, XmppAdapter.getInstance().resolveDisplayName(str7));
            XmppAdapter.getInstance().getPingScheduler().markChanged(localMulticastMessage.groupId);
            this.adapter.listener.onRoomStatusChanged(localMulticastMessage.groupId, str8);
          }
        }
        else if (str3.equals("urn:ixlator:xmpp:mcast:oob"))
        {
          McastSession localMcastSession4 = XmppAdapter.getInstance().getRoomOccupant(localMulticastMessage.groupId);
          if (localMcastSession4 != null)
          {
            OobData localOobData = new OobData(localMulticastMessage.contentId, localMulticastMessage.accessToken, localMulticastMessage.description);
            XmppAdapter.getInstance().getMessageStore().saveMessage(localMulticastMessage.groupId, str5, localMulticastMessage.body, false, false, str5, localMulticastMessage.getPacketID(), true, false, localOobData);
            String str10 = localMulticastMessage.body;
            // without a body the sharing type name is shown instead
            if (((str10 == null) || (str10.equals(""))) && (localOobData.getSharingType() != null))
              str10 = localOobData.getSharingType().getDisplayName();
            this.adapter.listener.onRoomStatusChanged(localMulticastMessage.groupId, str10);
          }
        }
        else if (str3.equals("urn:ixlator:xmpp:mcast:icon"))
        {
          XmppAdapter.getInstance().getRoomOccupant(localMulticastMessage.groupId);
        }
        // Every message that is not a duplicate still has its receipt sent, whichever namespace
        // branch was taken.
        if (localMulticastMessage.receiptRequested)
          XmppAdapter.getInstance().sendRoomMessage(localMulticastMessage);
      }
    }
    else if ((paramj instanceof RoomList))
    {
      RoomList localRoomList = (RoomList)paramj;
      // The local user is removed from each member list before a group name is derived, so that
      // the name depends only on the other members.
      Iterator localIterator = localRoomList.rooms.iterator();
      while (localIterator.hasNext())
      {
        RoomInfo localRoomInfo = (RoomInfo)localIterator.next();
        localRoomInfo.members.remove(this.adapter.getLocalJid());
        GroupInfo localGroupInfo = null;
        if (PicoUtils.getFlagResource(StringIds.MEMBER_BASED_GROUPS))
          localGroupInfo = MucHelper.createGroup(localRoomInfo.members);
        if (localGroupInfo != null)
          localRoomInfo.name = localGroupInfo.name;
        else
          localRoomInfo.name = localRoomInfo.name.toLowerCase();
        this.adapter.addRoomMembers(localRoomInfo.name, localRoomInfo.jid, localRoomInfo.members);
      }
      // This runs once, after all rooms have been registered.
      XmppAdapter.getInstance().clearResource();
    }
  }
}
