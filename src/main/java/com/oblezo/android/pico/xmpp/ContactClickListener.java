/*
 * Handles a tap on a contact name typed into the search screen. In mucMode the name becomes a
 * selected contact and the list is reloaded. Otherwise the name is returned to the caller as a
 * full jid and the screen closes.
 */
package com.oblezo.android.pico.xmpp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.fragments.ContactListScreenType;
import com.oblezo.android.pico.sync.BaseSyncContacts;

final class ContactClickListener implements View.OnClickListener {
    final XmppSearchContactsListActivity activity;
    final String name;

    ContactClickListener(XmppSearchContactsListActivity activity, String str) {
        this.activity = activity;
        this.name = str;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.mucMode) {
            // The jid is the name, then "@", then the adapter's domain; for example, name x and
            // domain d give "x@d".
            Contact contact = new Contact(name + "@" + XmppAdapter.getInstance().getDomain(), name);
            this.activity.selectedList.add(contact);
            this.activity.contactAdapter.getSelectedIds().add(contact.jid);
            this.activity.searchInput.setText("");
            if (PicoUtils.getFlagResource(StringIds.showSelectedCount)) {
                this.activity.countLayout.setVisibility(View.VISIBLE);
            }
            // A fresh load rebuilds the adapter. ContactsLoadTask places the selectedList entries
            // at the top and carries the selected ids over.
            new ContactsLoadTask(this.activity, (byte) 0).execute(new ContactListScreenType[0]);
            return;
        }
        Intent intent = new Intent();
        String fullJid = BaseSyncContacts.toFullJid(name);
        intent.putExtra(BaseToolbarActivity.jidExtra, fullJid);
        // The result goes to the hosting parent activity when there is one, and to this activity
        // otherwise.
        Activity parent = this.activity.getParent();
        if (parent == null) {
            parent = this.activity;
        }
        // Result code 222 is set before finish so it accompanies the closing screen.
        parent.setResult(222, intent);
        this.activity.finish();
    }
}
