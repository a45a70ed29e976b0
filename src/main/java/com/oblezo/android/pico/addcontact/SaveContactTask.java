/*
 * Writes a new contact from the add screen: copies the entered texts into the activity's contact,
 * inserts it with the activity's image bytes and the optional address helper values, then stores
 * the returned id on the contact and in the sync contacts table.
 */
package com.oblezo.android.pico.addcontact;

import com.oblezo.android.contacts.ContactsWriter;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.log.AppLogger;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class SaveContactTask implements Runnable {

  final SaveClickListener outer;
  final String name;
  final String phone;
  final String email;
  final String address;

  @Override
  public final void run() {
    String phoneLabel = null;
    String addressStr = null;

    // Without the address helper, both values stay null when they are passed to insertContact.
    if (outer.activity.helperEnabled) {
      phoneLabel = outer.activity.addressHelper.getTypeLabel();
      addressStr = outer.activity.addressHelper.getFormattedAddress();
    }

    if (outer.activity.readOnly) {
      outer.activity.contact.getPhones().get(0);
    } else {
      outer.activity.contact.setNameGiven(name);
      outer.activity.contact.setNameFamily(phone);
      outer.activity.contact.setCompany(email);
      outer.activity.contact.setCompanyTitle(address);
      // The display name joins the two texts with a space, so Ann and Lee give Ann Lee.
      outer.activity.contact.setDisplayName(name + " " + phone);

      long addedId = ContactsWriter.insertContact(outer.activity.contact, outer.activity.imageBytes, phoneLabel, addressStr);
      AppLogger.debug("aaa", "adding contactId " + addedId);
      outer.activity.contact.setContactId(addedId);

      SyncContactsTable.getInstance().saveContactWithId(outer.activity.contact, addedId);
    }
  }
}
