/*
 * Handles presence packets by type. A subscription request from a contact already known to the
 * roster is accepted on a new thread through SubscriptionRunnable, and any other one is handed to
 * the roster for a pending decision. Unsubscribe requests are confirmed at once. Presences from
 * the local account's own resources refresh the stored photo hash and avatar, then are applied
 * through the availability manager. The listener keeps only the adapter reference, which
 * SubscriptionRunnable reads through it.
 */
package com.oblezo.android.engine.xmpp;

import android.database.Cursor;

import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.PresencesTable;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.log.AppLogger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public final class PresenceSubscribeListener
  implements PacketListener
{
  XmppAdapter adapter;

  public PresenceSubscribeListener(XmppAdapter xmppadapter)
  {
    adapter = xmppadapter;
  }

  public final void processPacket(Packet packet)
  {
    Presence presence = (Presence)packet;
    Presence.Type type = presence.getType();

    if(type == Presence.Type.subscribe || type == Presence.Type.subscribed) {
      String jid = XmppAdapter.trimResource(presence.getFrom());
      Contact contact = adapter.getPingScheduler().getContact(jid);
      // A contact missing from the roster, or marked unknownContact, is not accepted
      // automatically.
      if(contact != null && !contact.unknownContact) {
        (new Thread(new SubscriptionRunnable(this, presence))).start();
      } else {
        adapter.getPingScheduler().onSubscriptionRequest(jid, presence);
        adapter.getPingScheduler().getPendingSubscriptions().isEmpty();
      }
    } else if(type == Presence.Type.unsubscribe) {
      // The confirmation goes to the full sender address, resource included.
      Presence pmessage = new Presence(Presence.Type.unsubscribed);
      pmessage.setTo(presence.getFrom());
      adapter.connection.sendPacket(pmessage);
    } else if(type == Presence.Type.available || type == Presence.Type.error || type == Presence.Type.unavailable) {
      // Only presences from the local account, from any resource, are handled; available, error or
      // unavailable presences from other jids have no effect here.
      if(XmppAdapter.trimResource(presence.getFrom()).equals(adapter.getLocalJid())) {
        XmppAdapter xmppadapter = adapter;
        String photoHash = XmppAdapter.extractPhotoHash(presence);
        if(photoHash != null) {
          // The "NO_HASH" marker means the account's photo was removed.
          if(photoHash.equals("NO_HASH")) {
            // the own photo was removed: drop the stored hash and avatar
            PresencesTable.getInstance().setHash(xmppadapter.getLocalJid(), null);
            ContactsTable.getInstance().setAvatar(xmppadapter.getLocalJid(), (byte[])null);
            xmppadapter.getAvailabilityManager().flushListeners();
          } else {
            String storedHash = null;
            PresencesTable presencestable = PresencesTable.getInstance();
            String localJid = xmppadapter.getLocalJid();
            StringBuilder clause = presencestable.localJidClause();
            PresencesTable.appendCondition(clause, true, "JID", true, localJid);
            Cursor cursor = presencestable.queryWhere(clause);
            if(cursor != null) {
              if(cursor.moveToFirst())
                storedHash = cursor.getString(cursor.getColumnIndex("hash"));
              cursor.close();
            }
            // A null stored hash, from a missing row or a failed query, never equals a non-null
            // photoHash, so it also triggers the vCard load.
            if(!photoHash.equals(storedHash))
              xmppadapter.getAvailabilityManager().loadVCardAsync(photoHash);
          }
        }
        // A presence that arrives while the availability manager is busy is not applied.
        if(!adapter.getAvailabilityManager().isBusy()) {
          adapter.getAvailabilityManager().applyPresence(presence, presence.getFrom());
        }
      }
    } else {
      // Presence types not matched above are only logged.
      AppLogger.debug("MyPresSubList", (new StringBuilder("MyPresenceSubscribeListener: ")).append(type).toString());
    }
  }
}
