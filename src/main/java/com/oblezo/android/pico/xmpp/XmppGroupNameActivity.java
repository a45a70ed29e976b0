/*
 * Builds its screen in code: a name field filled with the group's current display name, and
 * confirm and cancel buttons. Each button's listener gets this activity, and confirm also gets the
 * field and the contact.
 */
package com.oblezo.android.pico.xmpp;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.pico.BaseActionBarActivity;

/**
 * Renames a group (the "GROUP" extra names its jid) for all its members.
 */
public class XmppGroupNameActivity extends BaseActionBarActivity {
    String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupName = getIntent().getStringExtra("GROUP");
        // The "GROUP" jid is looked up in ContactsTable; an unknown jid gets a Contact named by
        // the jid itself.
        Contact contact = ContactsTable.getInstance().findContact(groupName);
        if (contact == null) {
            contact = new Contact(groupName, groupName);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText nameField = new EditText(this);
        // Starts from the current display name, so an unchanged field holds the old name.
        nameField.setText(contact.getDisplayName());
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        // The field and contact go to the listener, which reads the new name when confirm is
        // tapped.
        confirm.setOnClickListener(new GroupNameConfirmClickListener(this, nameField, contact, confirm));
        cancel.setOnClickListener(new GroupNameCancelClickListener(this, cancel));
        root.addView(nameField);
        root.addView(confirm);
        root.addView(cancel);
        setContentView(root);
    }
}
