/*
 * Click handler that shows a list dialog of actions for one contact, with its size and order set
 * by whether the person is already a contact and whether video is on. ConversationOptionsListener
 * handles the chosen index and gets the same contact flag, together with the user name taken from
 * the jid.
 */
package com.oblezo.android.pico.xmpp;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.social.SocialManager;
import com.oblezo.android.pico.sync.SyncContactsTable;

/**
 * Builds the action menu for a contact. Menu order is call, chat, view or add contact, add to
 * existing when not a contact, then video call when video is on.
 */
final class ConversationOptionsClickListener implements OnClickListener
{
    final ConversationAdapter adapter;
    final Contact info;

    ConversationOptionsClickListener(ConversationAdapter adapter, Contact info)
    {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public final void onClick(View v)
    {
        String[] keys;
        // Only an explicit TRUE turns on the video entry; any other tri-state value hides it.
        boolean videoEnabled = Prefs.getEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN) == TriState.TRUE;
        boolean isContact;
        // Social accounts and synced records count as contacts and lose the add-to-existing entry,
        // so the array is one shorter.
        if (SocialManager.getInstance().isSocialAccount(info) || SyncContactsTable.getInstance().getRecordByJid(info.jid) != null) {
            isContact = true;
            keys = videoEnabled ? new String[4] : new String[3];
        } else {
            isContact = false;
            // Example: a non-contact with video gets five entries (call, chat, add contact, add to
            // existing, video call), while a contact without video gets three.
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

        // Video call always goes last: index 3 for contacts, 4 otherwise;
        // ConversationOptionsListener relies on this layout.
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
        builder.setItems(keys, new ConversationOptionsListener(adapter, number, info, isContact));
        AlertDialog alert = builder.create();
        // The builder creates and shows the dialog at once, and nothing keeps a reference to it.
        alert.show();
    }
}
