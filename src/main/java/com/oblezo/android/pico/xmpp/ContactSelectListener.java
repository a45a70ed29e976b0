/*
 * Returns the jid of the tapped contact to the caller and closes the search screen.
 */
package com.oblezo.android.pico.xmpp;

import android.app.Activity;
import android.content.Intent;

import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.adapters.ItemActionListener;

final class ContactSelectListener implements ItemActionListener {
    final XmppSearchContactsListActivity activity;

    ContactSelectListener(XmppSearchContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositionSelected(int position) {
        Intent intent = new Intent();
        // position indexes the adapter's current items, so it must match the list as displayed.
        String jid = ((Contact) this.activity.contactAdapter.getItems().get(position)).jid;
        intent.putExtra(BaseToolbarActivity.jidExtra, jid);
        // The result is set on the hosting parent when one exists, and on this activity otherwise.
        Activity parent = this.activity.getParent();
        if (parent == null) {
            parent = this.activity;
        }
        // transferMode selects result code 333; every other selection returns 222.
        if (this.activity.transferMode) {
            parent.setResult(333, intent);
        } else {
            parent.setResult(222, intent);
        }
        this.activity.finish();
    }
}
