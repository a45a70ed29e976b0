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

  /**
   * Handles presence packets only; the cast fails for any other packet type.
   */
  public final void processPacket(Packet j1)
  {
    Presence l1 = (Presence)j1;
    Presence.Type n1 = l1.getType();

    if(n1 == Presence.Type.subscribe || n1 == Presence.Type.subscribed) {
      String s1 = XmppAdapter.trimResource(l1.getFrom());
      Contact contact = adapter.getPingScheduler().getContact(s1);
      // Requests from known contacts are accepted on a separate thread; requests from unknown
      // senders are queued as pending for the user to decide.
      if(contact != null && !contact.unknownContact) {
        (new Thread(new SubscriptionRunnable(this, l1))).start();
      } else {
        adapter.getPingScheduler().onSubscriptionRequest(s1, l1);
        adapter.getPingScheduler().getPendingSubscriptions().isEmpty();
      }
    } else if(n1 == Presence.Type.unsubscribe) {
      // Every unsubscribe request is confirmed right away with an unsubscribed presence sent back
      // to the sender.
      Presence pmessage = new Presence(Presence.Type.unsubscribed);
      pmessage.setTo(l1.getFrom());
      adapter.connection.sendPacket(pmessage);
    } else if(n1 == Presence.Type.available || n1 == Presence.Type.error || n1 == Presence.Type.unavailable) {
      // Only the user's own presence, compared after the resource is stripped, is handled here;
      // presence from other contacts is ignored.
      if(XmppAdapter.trimResource(l1.getFrom()).equals(adapter.getLocalJid())) {
        XmppAdapter xmppadapter = adapter;
        String s2 = XmppAdapter.extractPhotoHash(l1);
        if(s2 != null) {
          if(s2.equals("NO_HASH")) {
            // the own photo was removed: drop the stored hash and avatar
            PresencesTable.getInstance().setHash(xmppadapter.getLocalJid(), null);
            ContactsTable.getInstance().setAvatar(xmppadapter.getLocalJid(), (byte[])null);
            xmppadapter.getAvailabilityManager().flushListeners();
          } else {
            String storedHash = null;
            PresencesTable presencestable = PresencesTable.getInstance();
            String s3 = xmppadapter.getLocalJid();
            StringBuilder stringbuilder2 = presencestable.localJidClause();
            PresencesTable.appendCondition(stringbuilder2, true, "JID", true, s3);
            Cursor cursor1 = presencestable.queryWhere(stringbuilder2);
            if(cursor1 != null) {
              if(cursor1.moveToFirst())
                storedHash = cursor1.getString(cursor1.getColumnIndex("hash"));
              cursor1.close();
            }
            // The photo hash is applied only when it differs from the stored one, including when
            // no hash has been stored yet.
            if(!s2.equals(storedHash))
              xmppadapter.getAvailabilityManager().loadVCardAsync(s2);
          }
        }
        // An ongoing availability change is not overwritten by the presence echoed back from the
        // server.
        if(!adapter.getAvailabilityManager().isBusy()) {
          adapter.getAvailabilityManager().applyPresence(l1, l1.getFrom());
        }
      }
    } else {
      AppLogger.debug("MyPresSubList", (new StringBuilder("MyPresenceSubscribeListener: ")).append(n1).toString());
    }
  }
}
