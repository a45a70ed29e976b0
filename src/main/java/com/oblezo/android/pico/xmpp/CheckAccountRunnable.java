/*
 * Adds a roster entry for the given JID and text through XmppAdapter, then passes the returned
 * status and the add-contact error string to the owning listener's activity.
 */
package com.oblezo.android.pico.xmpp;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.pico.StringIds;

final class CheckAccountRunnable implements Runnable
{
    final AddContactClickListener owner;
    final String jid;
    final String text;

    CheckAccountRunnable(AddContactClickListener owner, String jid, String text)
    {
        this.owner = owner;
        this.jid = jid;
        this.text = text;
    }

    @Override
    public final void run()
    {
        boolean status = XmppAdapter.getInstance().addRosterEntry(jid, text);
        owner.activity.onXmppError(status, StringIds.addContactError);
    }
}
