package com.oblezo.android.engine.xmpp;

import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.GroupsTable;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.engine.xmpp.presence.Roster;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.sync.SyncContactManager;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Presence;

public final class RosterListener
  implements org.jivesoftware.smack.RosterListener
{
  private XmppAdapter adapter;

  public RosterListener(XmppAdapter paramXmppAdapter)
  {
    this.adapter = paramXmppAdapter;
  }

  /**
   * Newly added roster entries are passed to the roster.
   */
  public final void entriesAdded(Collection paramCollection)
  {
    this.adapter.getPingScheduler().addContacts(paramCollection);
  }

  public final void presenceChanged(Presence paramp)
  {
    // The resource is stripped, so that all devices of a contact update a single entry.
    String str1 = XmppAdapter.trimResource(paramp.getFrom());
    String str2 = paramp.getStatus();
    Presence.Mode localm = paramp.getMode();
    Presence.Type localn = paramp.getType();
    AppLogger.debug("Roster", "presence changed jid=" + str1 + "status=" + str2 + " mode=" + localm + " type=" + localn);
    String str3 = this.adapter.getMulticastJid();
    if (str3 != null)
    {
      // This is a substring match, so any address that contains the multicast address is treated
      // as room presence and skipped.
      boolean found = str1.contains(str3);
      if (found)
      {
        AppLogger.debug("Roster", "Muc presence received");
        return;
      }
    }
    Roster localRoster = this.adapter.getPingScheduler();
    Contact localContact = localRoster.getContact(str1);
    // Presence from a sender not in the roster creates a contact that uses the address as its
    // name.
    if (localContact == null)
      localContact = new Contact(str1, str1);
    localContact.applyPresence(paramp);
    localContact.saveToDatabase();
    localRoster.markChanged(str1);
  }

  public final void entriesDeleted(Collection paramCollection)
  {
    Roster localRoster = this.adapter.getPingScheduler();
    // With this setting on, roster removals are ignored and no contact is deleted.
    if (!PicoUtils.getFlagResource(StringIds.IGNORE_ROSTER_REMOVALS))
    {
      Iterator localIterator = paramCollection.iterator();
      while (localIterator.hasNext())
      {
        String str = (String)localIterator.next();
        // A failure for one contact is logged, and the loop continues with the remaining ones; the
        // contact is marked changed in either case.
        try
        {
          AppLogger.debug("XMPPContactRoster", "contactsDeleted: " + str);
          SyncContactManager.getInstance();
          SyncContactManager.removeContact(str);
          ContactsTable.getInstance().deleteContact(str);
          GroupsTable.getInstance().removeContact(str);
        }
        catch (Exception localException)
        {
          AppLogger.errorWithThrowable("XMPPContactRoster", "Oops ", localException);
        }
        localRoster.markChanged(str);
      }
    }
  }

  public final void entriesUpdated(Collection paramCollection)
  {
    // updateContacts is a full resync, so it is handed every jid of the roster, not only the
    // changed ones.
    ArrayList jids = new ArrayList();
    for (RosterEntry entry : this.adapter.getRoster().getEntries())
      jids.add(entry.getUser());
    this.adapter.getPingScheduler().updateContacts(jids);
  }
}
