/*
 * Builds a title and a member list in code for the group whose jid arrives as "GROUP". Members are
 * MucsTable's jids for that group, each matched in ContactsTable or else shown as a Contact named
 * by its jid, and ConversationAdapter lists them. ParticipantsListener is run once in onCreate and
 * is registered with the ping scheduler only while the screen is resumed.
 */
package com.oblezo.android.pico.xmpp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MucsTable;
import com.oblezo.android.pico.BaseActionBarActivity;
import com.oblezo.android.pico.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's name (tap to rename) and its members (the "GROUP" extra names the group's jid).
 */
public class XMPPMucParticipantsActivity extends BaseActionBarActivity {
    String groupName;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    private final ParticipantsListener rosterListener = new ParticipantsListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used as the key for MucsTable.
        groupName = getIntent().getStringExtra("GROUP");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(ViewIds.groupTitle);
        title.setOnClickListener(new GroupNameClickListener(this));
        ListView members = new ListView(this);
        root.addView(title);
        // Height 0 with weight 1 lets the list take all the space below the title.
        root.addView(members, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        List<Contact> participants = new ArrayList<Contact>();
        // The jids come back as plain Objects and are cast to String.
        for (Object jid : MucsTable.getInstance().getContactJidsByMuc(groupName)) {
            Contact contact = ContactsTable.getInstance().findContact((String) jid);
            participants.add(contact != null ? contact : new Contact((String) jid, (String) jid));
        }
        members.setAdapter(new ConversationAdapter(this, participants));
        // Called directly instead of on a thread, so this first update runs before onCreate
        // returns.
        new ParticipantsUpdateRunnable(rosterListener).run();
    }

    @Override
    public void onResume() {
        super.onResume();
        XmppAdapter.getInstance().getPingScheduler().addListener(rosterListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XmppAdapter.getInstance().getPingScheduler().removeListener(rosterListener);
    }
}
