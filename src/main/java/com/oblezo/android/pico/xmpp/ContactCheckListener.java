/*
 * Keeps a contact's jid in the adapter's selectedIds in step with its checkbox, then reports the
 * new selection size.
 */
package com.oblezo.android.pico.xmpp;

import android.widget.CompoundButton;

import com.oblezo.android.engine.xmpp.presence.Contact;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ContactAdapter adapter;
    final Contact contact;

    ContactCheckListener(ContactAdapter adapter, Contact contact) {
        this.adapter = adapter;
        this.contact = contact;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Removed first so a checked contact is never listed twice
        this.adapter.selectedIds.remove(contact.jid);
        // Checking adds the jid exactly once; unchecking leaves it out.
        if (isChecked) {
            this.adapter.selectedIds.add(contact.jid);
        } else {
            this.adapter.selectedIds.remove(contact.jid);
        }
        // The listener is optional. The count sent is the size after this change; for example, two
        // selected plus one new check gives 3.
        if (this.adapter.selectionListener != null) {
            this.adapter.selectionListener.onCountChanged(this.adapter.selectedIds.size());
        }
    }
}
