/*
 * Activity that lays out in code a user-name field, a display-name field and an add button in one
 * vertical column; the button's AddContactClickListener reads both fields.
 */
package com.oblezo.android.pico.xmpp;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.StringIds;

/**
 * Adds a chat contact by its user name (or jid) to the roster, which asks for a subscription.
 */
public class XMPPAddContactActivity extends BaseToolbarActivity {
    /**
     * Package-visible so AddContactClickListener can read them; they are set only in onCreate, so
     * they are null before it runs.
     */
    EditText jidInput;
    EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        jidInput = new EditText(this);
        nameInput = new EditText(this);
        Button add = new Button(this);
        add.setText(getString(StringIds.addContact));
        add.setOnClickListener(new AddContactClickListener(this));
        root.addView(jidInput);
        root.addView(nameInput);
        root.addView(add);
        setContentView(root);
    }
}
