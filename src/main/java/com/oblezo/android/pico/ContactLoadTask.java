/*
 * Builds the invite picker's contact list off the UI thread. onPreExecute shows progress.
 * doInBackground adds ContactItems for each synced contact that has no jid into activity.contacts:
 * one per phone number for SMS, or one per email address for any other invite type. onPostExecute
 * runs back on the UI thread. It wraps that list in a ContactPickerAdapter, puts the adapter on
 * the list view, reapplies the current search text and hides progress.
 */
package com.oblezo.android.pico;

import android.os.AsyncTask;

import com.oblezo.android.pico.adapters.ContactPickerAdapter;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.EmailSyncRow;
import com.oblezo.android.pico.sync.PhoneSyncRow;
import com.oblezo.android.pico.sync.SyncContactsTable;

import java.util.List;

final class ContactLoadTask extends AsyncTask<Object, Object, Object>
{
  final InviteActivity activity;

  private ContactLoadTask(InviteActivity inviteActivity) {
    this.activity = inviteActivity;

  }

  /**
   * The byte argument is ignored and passed nowhere.
   */
  ContactLoadTask(InviteActivity inviteActivity, byte ignored) {
    this(inviteActivity);
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    // Both branches skip contacts whose jid is non-null and non-empty. A contact with three
    // numbers yields three items, and one with none yields no item.
    if(activity.inviteMethod == InviteType.SMS){
      for (Contact c : SyncContactsTable.getInstance().getContacts(false)) {
        if(c.jid == null || c.jid.equals("")) {
          List<PhoneSyncRow> phones = c.getPhones();
            for (PhoneSyncRow phone : phones) {
              activity.contacts.add(new ContactItem(activity, c, phone.getPhoneNumber()));
            }
        }
      }
    }else{
      for (Contact c : SyncContactsTable.getInstance().getContacts(false)) {
        if(c.jid == null || c.jid.equals("")) {
          List<EmailSyncRow> emails = c.getEmails();
            for (EmailSyncRow email : emails) {
              activity.contacts.add(new ContactItem(activity, c, email.email));
            }
        }
      }
    }

    return null;
  }

  @Override
  protected final void onPostExecute(Object result) {
    // The adapter is built once, over the list the worker has just filled, so activity.contacts
    // must be complete by this point.
    activity.pickerAdapter = new ContactPickerAdapter(activity, activity.contacts, DrawableIds.inviteContactItem);
    activity.listView.setAdapter(activity.pickerAdapter);
    activity.pickerAdapter.filter(activity.searchText);
    activity.hideProgress();
    super.onPostExecute(result);

  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    activity.showProgress();
  }
}
