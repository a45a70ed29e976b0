/*
 * Refreshes the group title on the participants screen: it looks up the contact stored under the
 * activity's groupName and shows that contact's display name. It is posted through the activity's
 * handler after a roster change.
 */
package com.oblezo.android.pico.xmpp;

import android.widget.TextView;

import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.ViewIds;

final class ParticipantsUpdateRunnable implements Runnable
{
    final ParticipantsListener owner;

    ParticipantsUpdateRunnable(ParticipantsListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        Contact contact = ContactsTable.getInstance().findContact(owner.activity.groupName);
        ((TextView) owner.activity.findViewById(ViewIds.groupTitle)).setText(contact.getDisplayName());
    }
}
