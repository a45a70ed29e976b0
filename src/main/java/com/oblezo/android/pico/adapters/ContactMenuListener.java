package com.oblezo.android.pico.adapters;

import android.content.DialogInterface;

import com.oblezo.android.infra.contacts.ContactAdapter;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.sync.Contact;

/**
 * Listener to handle a click in the dialog menu on a contact
 */
final class ContactMenuListener implements DialogInterface.OnClickListener {
    final Contact contact;
    final SectionedAdapter adapter;

    /**
     * @param _adapter
     *        The adapter
     * @param _contact
     *        The contact
     */
    ContactMenuListener(SectionedAdapter _adapter, Contact _contact) {
        this.adapter = _adapter;
        this.contact = _contact;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        // Index 0 is the only entry showDeleteDialog offers.
        switch (i) {
            case 0:
                // menu: delete
                if (ContactAdapter.getInstance().deleteContact(contact.contactId)) {
                    // synchronize contacts
                    BaseSyncContacts.deleteContact(contact.contactId);
                }
                break;
        }

        // The dialog is closed for any selected index.
        dialog.cancel();
    }
}
