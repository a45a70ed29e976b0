/*
 * Validates and saves the contact edited on the add contact screen. The four input fields are
 * read, then the contact's phones, emails and postal addresses are checked, and the first failed
 * check shows the missing fields toast and stops. In add mode a name equal to the contact's
 * display name asks for confirmation first, and otherwise a new contact is written on a background
 * thread; in edit mode the field texts are copied into the existing contact and saved through the
 * activity.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;
import android.widget.EditText;

import com.oblezo.android.contacts.ContactEmail;
import com.oblezo.android.contacts.ContactPhone;
import com.oblezo.android.contacts.PostalAddress;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.ui.GuiUtils;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class SaveClickListener implements View.OnClickListener {

  final AddContactActivity activity;
  final EditText nameInput;
  final EditText phoneInput;
  final EditText emailInput;
  final EditText addressInput;

  @Override
  public final void onClick(final View view) {

    final String nameText = nameInput.getText().toString();
    final String phoneText = phoneInput.getText().toString();
    final String emailText = emailInput.getText().toString();
    final String addressText = addressInput.getText().toString();

    // Either a name or a phone is enough; the save is refused only when both are empty.
    if (nameText.equals("") && phoneText.equals("")) {
      GuiUtils.showToast(activity, activity.getString(StringIds.contact_fields_missing));
    } else {

      // A difference from either stored value flags the name as edited.
      if (!nameText.equals(activity.contact.getNameGiven()) || !phoneText.equals(activity.contact.getNameFamily())) {
        activity.contact.nameEdited = true;
      }

      for (ContactPhone item : activity.contact.getPhones()) {
        // A null value passes; only an empty string blocks the save, and the same rule holds for
        // the emails and addresses below.
        if (item.getNumber() != null && item.getNumber().equals("")) {
          GuiUtils.showToast(activity, activity.getString(StringIds.contact_fields_missing));
          return;
        }
      }

      for (ContactEmail item : activity.contact.getEmails()) {
        if (item.getEmailAddress() != null && item.getEmailAddress().equals("")) {
          GuiUtils.showToast(activity, activity.getString(StringIds.contact_fields_missing));
          return;
        }
      }

      for (PostalAddress item : activity.contact.getPostalAddresses()) {
        if (item.getFormattedAddress() != null && item.getFormattedAddress().equals("")) {
          GuiUtils.showToast(activity, activity.getString(StringIds.contact_fields_missing));
          return;
        }
      }

      // Unless the flag resource allows it, at least one phone must stay undeleted: with 3 phones
      // of which 3 are deleted, 3 equals 3 and the save stops, and a contact with no phones also
      // stops since 0 equals 0.
      if (!PicoUtils.getFlagResource(StringIds.allow_contact_without_phone)) {
        int deletedRecords = 0;
        for (ContactPhone item : activity.contact.getPhones()) {
          if (item.isDeleted) {
            deletedRecords++;
          }
        }
        if (deletedRecords == activity.contact.getPhones().size()) {
          GuiUtils.showToast(activity, activity.getString(StringIds.contact_fields_missing));
          return;
        }
      }

      if (activity.isAddMode) {
        if (activity.contact != null &&
                activity.contact.getDisplayName() != null &&
                activity.contact.getDisplayName().equals(nameText)) {
          // The dialog defers the save; ReloadListener calls the activity's saveContact only when
          // the user confirms.
          ReloadListener onConfirm = new ReloadListener(this);
          GuiUtils.showConfirmDialog(activity,
                  activity.getString(StringIds.duplicate_contact_title),
                  activity.getString(StringIds.duplicate_contact_message),
                  onConfirm,
                  activity.getString(StringIds.dialog_confirm),
                  activity.getString(StringIds.dialog_cancel));
          return;
        }

        // The insert runs on its own thread, and the activity finishes right away without waiting
        // for it.
        new Thread(new SaveContactTask(this, nameText, phoneText, emailText, addressText)).start();

        GuiUtils.hideKeyboard(activity, activity.contactImage);
        activity.finish();
      } else {
        activity.contact.setNameGiven(nameText);
        activity.contact.setNameFamily(phoneText);
        activity.contact.setDisplayName(nameText + " " + phoneText);

        activity.contact.setCompany(emailText);
        activity.contact.setCompanyTitle(addressText);

        activity.saveContact(activity.contact);
      }
    }
  }
}
