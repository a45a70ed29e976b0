/*
 * Runnable that writes the edited contact with its image bytes, then reads it back by id to decide
 * whether to update or drop its sync table entry; it does nothing in read-only mode.
 */
package com.oblezo.android.pico.addcontact;

import com.oblezo.android.contacts.Contact;
import com.oblezo.android.contacts.ContactReader;
import com.oblezo.android.contacts.ContactsWriter;
import com.oblezo.android.pico.paltel.AddressBookSync;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.log.AppLogger;

final class AddContactSaveRunnable implements Runnable {

	private final AddContactActivity activity;

	private final Contact contact;

	AddContactSaveRunnable(
		final AddContactActivity activity,
		final Contact contact
	) {
		this.activity = activity;
		this.contact = contact;
	}

	@Override
	public void run() {
		if (!activity.readOnly) {
			ContactsWriter.updateContact(contact, activity.imageBytes);
			// A read-back contact with a display name is saved to the sync table and its built
			// record is passed to address book sync.
			Contact c = ContactReader.getContact(contact.getContactId());
			if (c != null && c.getDisplayName() != null) {
				AppLogger.debug("aaa", "editContact photo id " + contact.getPhotoId());
				SyncContactsTable.getInstance().saveContact(contact);
				AddressBookSync.getInstance().syncAddressBook(SyncContactsTable.getInstance().buildRecord(contact));
			}
			else {
				AppLogger.debug(
					"AddContactActivity",
					"creat new contact ID. old: " + contact.getContactId()
				);
				// Otherwise the old id is deleted from the sync table.
				SyncContactsTable.getInstance().deleteContact(contact.getContactId());
			}
		}
	}
}
