/*
 * Long-press handler that builds and shows the same contact action dialog as the click handler,
 * with entries chosen by contact status and the video setting, and hands the choice to
 * ConversationOptionsListener.
 */
package com.oblezo.android.pico.xmpp;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnLongClickListener;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.social.SocialManager;

/**
 * Same menu as a plain click, shown on long press.
 */
final class ConversationOptionsLongClickListener implements OnLongClickListener
{
    final ConversationAdapter adapter;
    final Contact info;

    ConversationOptionsLongClickListener(ConversationAdapter adapter, Contact info)
    {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        String[] keys;
        boolean videoEnabled = Prefs.getEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN) == TriState.TRUE;
        boolean isContact;
        // Same test as the click handler: a social account, or a synced record found by jid, makes
        // the person a contact, and the array shrinks by one.
        if (SocialManager.getInstance().isSocialAccount(info) || com.oblezo.android.pico.sync.SyncContactsTable.getInstance().getRecordByJid(info.jid) != null) {
            isContact = true;
            keys = videoEnabled ? new String[4] : new String[3];
        } else {
            isContact = false;
            // Sizes are 3, or 4 with video, for a contact and 4, or 5 with video, otherwise,
            // giving the same index layout that ConversationOptionsListener reads from the click
            // handler.
            keys = videoEnabled ? new String[5] : new String[4];
        }

        keys[0] = adapter.context.getString(StringIds.call);

        keys[1] = adapter.context.getString(StringIds.chat);

        if (isContact) {
            keys[2] = adapter.context.getString(StringIds.viewContact);

        } else {
            keys[2] = adapter.context.getString(StringIds.addContact);

            keys[3] = adapter.context.getString(StringIds.addToExisting);

        }

        // With video on, the entry goes into the one slot that the sizing above left free.
        if (videoEnabled) {
            if (isContact) {
                keys[3] = adapter.context.getString(StringIds.videoCall);
            } else {
                keys[4] = adapter.context.getString(StringIds.videoCall);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        String number
                = XmppAdapter.getInstance().getUsername(info.jid);
        // Any change to the order or count here has to be made in the click handler too, because
        // both feed the same listener.
        builder.setItems(keys, new ConversationOptionsListener(adapter, number, info, isContact));
        AlertDialog alert = builder.create();
        alert.show();

        // Returning false leaves the long click unconsumed.
        return false;
    }
}
