/*
 * Opens the contact options for a long-pressed row, using the synced record that matches the row
 * contact's jid.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;

import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.sync.SyncContactsTable;

final class ItemLongClickListener implements View.OnLongClickListener {
    final ContactAdapter adapter;
    final Contact contact;

    ItemLongClickListener(ContactAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public final boolean onLongClick(View view) {
        // This is the sync package's Contact, a different type from the presence Contact held in
        // this listener.
        com.oblezo.android.pico.sync.Contact recordByJid = SyncContactsTable.getInstance().getRecordByJid(this.contact.jid);
        this.adapter.showContactOptions(recordByJid);
        // Returning false leaves the long click unconsumed for the framework.
        return false;
    }
}
