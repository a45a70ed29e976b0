/*
 * Builds and refreshes multi-user chat groups from participant lists. createGroup normalizes and
 * sorts the participants, then derives a group id from hashes of the local JID and each
 * participant. It takes the group name from the first participant that has a synced contact
 * record. It asks the server to add room members when no local contact has that id yet.
 * refreshGroups, gated by a resource flag, finds the groups a number belongs to, rebuilds each one
 * through createGroup and stores the new name.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MucsTable;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.sync.SyncContactsTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class MucHelper
{
    public static GroupInfo createGroup(List participants)
    {
        GroupInfo groupInfo = null;
        // A null list or one with fewer than two participants yields null, with no server call.
        if (participants != null && participants.size() >= 2) {
            List sortedParticipants = new ArrayList();
            for (Iterator it = participants.iterator(); it.hasNext(); ) {
                String participant = (String) it.next();
                sortedParticipants.add(normalizeJid(participant));
            }
            // Sorting fixes which participant's name leads the group name; the id is a sum and
            // does not depend on order.
            Collections.sort(sortedParticipants, new StringComparator());

            groupInfo = new GroupInfo();
            groupInfo.jid = buildGroupId(sortedParticipants);
            groupInfo.name = buildGroupName(sortedParticipants);

            Contact contact = ContactsTable.getInstance().findContact(groupInfo.jid);
            // Only an id with no stored contact triggers addRoomMembers, so the server is asked
            // only while no such contact exists locally.
            if (contact == null) {
                // muc does not exist so we will create that in server side
                XmppAdapter.getInstance().addRoomMembers(groupInfo.jid, groupInfo.name, sortedParticipants);
            }
        }
        return groupInfo;
    }

    public static void refreshGroups(String number)
    {
        if (PicoUtils.getFlagResource(StringIds.mucEnabled)) {
            // The number is normalized the same way createGroup normalizes participants before it
            // is used in the contactJID condition.
            number = normalizeJid(number);
            MucsTable mucTable = MucsTable.getInstance();
            StringBuilder builder = mucTable.localJidClause();
            MucsTable.appendCondition(builder, true, "contactJID", true, number);

            // get the muc jids
            List mucs = new ArrayList();
            mucTable.hasRecordInTable("muc", mucs, builder, "muc");

            for (Iterator it = mucs.iterator(); it.hasNext(); ) {
                String id = (String) it.next();
                List participants = MucsTable.getInstance().getContactJidsByMuc(id);
                // createGroup returns null for fewer than two participants, and such groups are
                // skipped.
                GroupInfo info = MucHelper.createGroup(participants);
                if (info != null) {
                    // Each group's stored name is overwritten with the newly built one, under the
                    // id recomputed from its current participants.
                    ContactsTable.getInstance().setContactName(info.jid, info.name);
                }
            }
        }
    }

    private static String normalizeJid(String jid)
    {
        // Takes the username part of the JID from XmppAdapter and passes it to
        // ContactUtils.normalizeNumber.
        String number = XmppAdapter.getInstance().getUsername(jid);
        return ContactUtils.normalizeNumber(number);
    }

    private static String buildGroupId(List participants)
    {
        // group ID is the sum of the hashes of the user's and the participants' JIDs
        long accumulator = 0L;
        String user = XmppAdapter.getInstance().getLocalJid();
        // Adding the local JID's hash makes the id depend on the user as well as the participants;
        // addition ignores order, so hashes 5, 7 and 11 give "23" in any order.
        accumulator += BaseSyncContacts.computeStringHash(user);
        for (Iterator it = participants.iterator(); it.hasNext(); ) {
            String participant = (String) it.next();
            accumulator += BaseSyncContacts.computeStringHash(participant);
        }
        return String.valueOf(accumulator);
    }

    private static String buildGroupName(List participants)
    {
        com.oblezo.android.pico.sync.Contact contact;
        String someName = null;
        for (Iterator it = participants.iterator(); it.hasNext(); ) {
            String someJid = (String) it.next();
            contact = SyncContactsTable.getInstance().getRecordForJid(someJid);
            if (contact != null) {
                someName = contact.displayName;
                break;
            }
        }

        // Falls back to the first sorted participant's normalized number when no participant has a
        // synced record.
        if (someName == null) {
            someName = (String) participants.get(0);
        }

        // For three participants led by Ann this gives Ann, the and string, 2 and the others
        // string, joined by spaces; two participants use the other string with 1.
        if (participants.size() != 1) {
            String groupName = " " + com.oblezo.android.infra.AppContext.getContext().getString(StringIds.and) + " ";
            String extra;
            if (participants.size() > 2) {
                extra = " " + com.oblezo.android.infra.AppContext.getContext().getString(StringIds.others);
            } else {
                extra = " " + com.oblezo.android.infra.AppContext.getContext().getString(StringIds.other);
            }
            groupName += participants.size() - 1;
            groupName += extra;

            someName += groupName;
        }

        return someName;
    }

}
