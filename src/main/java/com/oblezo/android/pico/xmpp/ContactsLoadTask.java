/*
 * Reloads the contact list of the search screen. The background step asks the ping scheduler for
 * contacts, excluding groups unless withGroups is set. The UI step builds a new ContactAdapter
 * over the result. Contacts already picked in selectedList go to the head of the list, and the
 * previous adapter's selected ids carry over. In mucMode, rows report selection counts; otherwise
 * taps go to socialListener.
 */
package com.oblezo.android.pico.xmpp;

import android.os.AsyncTask;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.DrawableIds;

import java.util.ArrayList;
import java.util.List;

final class ContactsLoadTask extends AsyncTask {
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground completes.
     */
    private List contacts;
    final XmppSearchContactsListActivity activity;

    private ContactsLoadTask(XmppSearchContactsListActivity activity) {
        this.activity = activity;
    }

    ContactsLoadTask(XmppSearchContactsListActivity activity, byte b) {
        this(activity);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        this.contacts = XmppAdapter.getInstance().getPingScheduler().getContacts(!this.activity.withGroups);
        return (Void) null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        // A null listView means there is no list to fill, so the loaded contacts are dropped.
        if (this.activity.listView != null) {
            for (Contact selectedContact : (List<Contact>) this.activity.selectedList) {
                // Each entry goes to index 0, which reverses the order: selectedList [A, B] yields
                // a list starting B, A. The list returned by getContacts must therefore accept
                // insertion.
                this.contacts.add(0, selectedContact);
            }
            // The ids are read before contactAdapter is reassigned, because the old adapter cannot
            // be reached after that.
            List selectedIds = new ArrayList<>();
            if (this.activity.contactAdapter != null) {
                selectedIds = this.activity.contactAdapter.getSelectedIds();
            }
            this.activity.contactAdapter = new ContactAdapter(this.activity, this.contacts, DrawableIds.contactPlaceholder, this.activity.mucMode, this.activity.mucArray, this.activity.mucRemove, this.activity.listView);
            this.activity.contactAdapter.setSelectedIds(selectedIds);
            if (!this.activity.mucMode) {
                this.activity.contactAdapter.setItemActionListener(this.activity.socialListener);
            } else {
                this.activity.contactAdapter.setSelectionListener(new ContactCountCallback(this));
            }
            this.activity.listView.setAdapter(this.activity.contactAdapter);
            this.activity.contactAdapter.notifyDataSetChanged();
            XmppSearchContactsListActivity.onContactsLoaded(this.activity);
            this.activity.isRtlLanguage();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
