/*
 * Applies a new group name typed on the group-name screen. The name is used only if isInRoom
 * accepts it for the contact's jid; otherwise a failure toast appears and the screen stays open.
 * On success, the name is saved and a notice is sent. The contact is then marked as changed, and
 * the screen closes.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.pico.StringIds;
import com.oblezo.ui.GuiUtils;

final class GroupNameConfirmClickListener implements View.OnClickListener {
    final XmppGroupNameActivity activity;
    final EditText nameField;
    final Contact contact;
    final Button button;

    GroupNameConfirmClickListener(XmppGroupNameActivity activity, EditText nameField, Contact contact, Button button) {
        this.activity = activity;
        this.nameField = nameField;
        this.contact = contact;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        // The text is taken exactly as typed, with no trimming; an empty string passes through the
        // same way.
        String groupName = nameField.getText().toString();
        if (!XmppAdapter.getInstance().isInRoom(contact.jid, groupName)) {
            GuiUtils.showToast(activity, activity.getString(StringIds.groupNameChangeFailed));
            return;
        }
        ContactsTable.getInstance().setContactName(contact.jid, groupName);
        XmppAdapter.getInstance().sendKickMessage(contact.jid, groupName, activity.getString(StringIds.groupNameChangedNotice));
        // Flags the jid in the ping scheduler, which is the same source ContactsLoadTask reads
        // contacts from.
        XmppAdapter.getInstance().getPingScheduler().markChanged(contact.jid);
        GuiUtils.hideKeyboard(activity, button);
        activity.finish();
    }
}
