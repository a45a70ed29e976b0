/*
 * Click handler for the add-contact button that reads the two inputs, builds a jid and hands the
 * work to CheckAccountRunnable on a new thread.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;

import com.oblezo.android.engine.xmpp.XmppAdapter;

/**
 * Adds the typed contact on a worker thread; a user name without a domain gets the chat domain.
 */
final class AddContactClickListener implements View.OnClickListener {
    final XMPPAddContactActivity activity;

    AddContactClickListener(XMPPAddContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String user = activity.jidInput.getText().toString().trim();
        // An empty or whitespace-only user name does nothing.
        if (user.length() == 0) {
            return;
        }
        // Input that already holds @ is taken as a full jid; otherwise toJid adds the domain.
        String jid = user.contains("@") ? user : XmppAdapter.getInstance().toJid(user);
        String name = activity.nameInput.getText().toString().trim();
        // A blank display name falls back to the user part of the jid, and the new thread keeps
        // the check off the UI thread.
        new Thread(new CheckAccountRunnable(this, jid, name.length() == 0 ? XmppAdapter.getUsername(jid) : name)).start();
    }
}
