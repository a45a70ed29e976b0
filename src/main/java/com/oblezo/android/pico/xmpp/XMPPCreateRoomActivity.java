/*
 * Builds its screen in code: a name field and a button that opens XmppSearchContactsListActivity
 * with "MUC" set. The picked jids come back as "MUC_ARRAY". createRoom then makes the room and
 * invites them, and the new group's conversation replaces this screen.
 */
package com.oblezo.android.pico.xmpp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.pico.BaseActionBarActivity;
import com.oblezo.android.pico.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a group: its name, then its participants picked from the contacts; the participants are
 * invited and the group's conversation opens.
 */
public class XMPPCreateRoomActivity extends BaseActionBarActivity {
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        Button participants = new Button(this);
        participants.setText(android.R.string.ok);
        participants.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 1; onActivityResult does not check the request code.
                startActivityForResult(new Intent(XMPPCreateRoomActivity.this, XmppSearchContactsListActivity.class).putExtra("MUC", true), 1);
            }
        });
        root.addView(nameInput);
        root.addView(participants);
        setContentView(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a result without the list, leaves this screen open.
        if (resultCode == RESULT_OK && data != null && data.getStringArrayListExtra("MUC_ARRAY") != null) {
            // The name is used as typed, so an empty field passes an empty name.
            String roomId = createRoom(nameInput.getText().toString(), data.getStringArrayListExtra("MUC_ARRAY"));
            startActivity(new Intent(this, XMPPConversationActivity.class).putExtra(BaseToolbarActivity.jidExtra, roomId));
            finish();
        }
    }

    /** A new room with the local user alone, to which the members are then invited. */
    static String createRoom(String name, List members) {
        XmppAdapter adapter = XmppAdapter.getInstance();
        // The room id is whatever getNickname returns for this name.
        String roomId = adapter.getNickname(name);
        // An empty list: the room starts with no other members.
        adapter.addRoomMembers(roomId, name, new ArrayList());
        adapter.inviteToRoom(roomId, members);
        // The id becomes the jid extra of the conversation screen that opens next.
        return roomId;
    }
}
