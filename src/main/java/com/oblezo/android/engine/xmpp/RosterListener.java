/*
 * Keeps local contact data in step with the Smack roster. Added and updated entries are forwarded
 * to the adapter's roster scheduler. Deleted entries are removed from the synced contacts and the
 * contacts and groups tables unless a resource flag says to ignore removals. Presence changes are
 * written to a Contact record and saved. Every path that touches a contact ends with markChanged
 * on the scheduler for that jid.
 */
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

  public RosterListener(XmppAdapter adapter)
  {
    this.adapter = adapter;
  }

  public final void entriesAdded(Collection addresses)
  {
    this.adapter.getPingScheduler().addContacts(addresses);
  }

  public final void presenceChanged(Presence presence)
  {
    String jid = XmppAdapter.trimResource(presence.getFrom());
    String status = presence.getStatus();
    Presence.Mode mode = presence.getMode();
    Presence.Type type = presence.getType();
    AppLogger.debug("Roster", "presence changed jid=" + jid + "status=" + status + " mode=" + mode + " type=" + type);
    String multicastJid = this.adapter.getMulticastJid();
    if (multicastJid != null)
    {
      boolean found = jid.contains(multicastJid);
      if (found)
      {
        AppLogger.debug("Roster", "Muc presence received");
        return;
      }
    }
    Roster roster = this.adapter.getPingScheduler();
    Contact contact = roster.getContact(jid);
    // A sender missing from the roster gets a new Contact, with its jid as both constructor
    // arguments, so its presence is still saved.
    if (contact == null)
      contact = new Contact(jid, jid);
    contact.applyPresence(presence);
    contact.saveToDatabase();
    roster.markChanged(jid);
  }

  public final void entriesDeleted(Collection addresses)
  {
    Roster roster = this.adapter.getPingScheduler();
    // When the IGNORE_ROSTER_REMOVALS flag is set, deletions leave local data and the change
    // markers untouched.
    if (!PicoUtils.getFlagResource(StringIds.IGNORE_ROSTER_REMOVALS))
    {
      Iterator iterator = addresses.iterator();
      while (iterator.hasNext())
      {
        String str = (String)iterator.next();
        // Each jid has its own try block, so a failure for one entry is logged and the loop
        // continues. markChanged still runs for that jid.
        try
        {
          AppLogger.debug("XMPPContactRoster", "contactsDeleted: " + str);
          SyncContactManager.getInstance();
          SyncContactManager.removeContact(str);
          ContactsTable.getInstance().deleteContact(str);
          GroupsTable.getInstance().removeContact(str);
        }
        catch (Exception e)
        {
          AppLogger.errorWithThrowable("XMPPContactRoster", "Oops ", e);
        }
        roster.markChanged(str);
      }
    }
  }

  public final void entriesUpdated(Collection addresses)
  {
    // updateContacts is a full resync, so it is handed every jid of the roster, not only the
    // changed ones.
    ArrayList jids = new ArrayList();
    for (RosterEntry entry : this.adapter.getRoster().getEntries())
      jids.add(entry.getUser());
    this.adapter.getPingScheduler().updateContacts(jids);
  }
}
