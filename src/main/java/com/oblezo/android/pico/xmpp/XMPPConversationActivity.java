/*
 * Runs one chat screen. onCreate wires the views, then either opens the conversation named by the
 * jid extra or first asks XmppSearchContactsListActivity for one. openConversation loads the
 * contact and its messages from ContactsTable and MessagesTable into one MessageAdapter, which
 * later reloads reuse. While the screen is resumed, three listeners are registered with the
 * message store, the ping scheduler and ContentSharingManager, and
 * XmppCallbackHandler.currentChatJid holds this chat's jid; onPause undoes both and stops
 * playback. Text sends and chat-state updates each run on a new background thread, while the
 * location receiver lives from onCreate to onDestroy.
 */
package com.oblezo.android.pico.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.engine.xmpp.XmppCallbackHandler;
import com.oblezo.android.engine.xmpp.conversation.ChatMessage;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.pico.BaseActionBarActivity;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contentsharing.AudioPlayer;
import com.oblezo.android.pico.contentsharing.ContentSharingManager;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * One conversation (a contact or a group, by the jid extra): its messages, the text field and
 * send button, voice recording, the attachment menu and the location a map sends back. Without a
 * jid the user picks the contact first, and a shared item ("uri", "share_type") goes to it.
 */
public class XMPPConversationActivity extends BaseActionBarActivity implements SelectionCallback {
    /** Set while a shared file was just stored, so the next refresh drops the old selection. */
    public static boolean busy;
    /**
     * Request code for the contact picker; onActivityResult ignores every other code.
     */
    private static final int PICK_CONTACT = 1;

    /**
     * Null until a jid is known. sendText, the location receiver and the typing watcher check for
     * null, but refreshListView, refreshToolbar, updateLastSeen, stopRecording and onSelect expect
     * it to be set.
     */
    Contact conversation;
    /**
     * Raw list, replaced by a fresh MessagesTable query on every open or refresh and handed to the
     * adapter.
     */
    List messages;
    MessageAdapter messageAdapter;
    ListView messageList;
    TextView subtitleView;
    ImageView voiceButton;
    View stopButton;
    EditText messageInput;
    AudioPlayer mediaSession;
    /**
     * -1 means no message's media is active; releaseMediaSession always puts it back to -1.
     */
    int currentMediaId = -1;
    /**
     * Flipped by updateMenu and set false by stopRecording and cancelRecordTimer;
     * cancelRecordTimer does nothing unless it is true.
     */
    boolean recordingAudio;
    boolean sharePending;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each listener holds this activity; onResume registers them and onPause removes them, so they
     * only get events while the screen is in front.
     */
    private final ConversationEventListener conversationListener = new ConversationEventListener(this);
    private final RosterChangeListener rosterListener = new RosterChangeListener(this);
    private final ShareResultListener shareListener = new ShareResultListener(this);
    /**
     * Registered in onCreate and unregistered in onDestroy, so unlike the listeners above it also
     * fires while the screen is paused.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri snapshot = intent.getParcelableExtra("bitmapUri");
            // A broadcast without a snapshot, or one that comes before any conversation is open,
            // is dropped; missing coordinates fall back to 0.
            if (snapshot != null && conversation != null) {
                ContentSharingUtils.sendLocation(context, snapshot, intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0), conversation.jid);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.xmpp_conversation);
        messageList = (ListView) findViewById(ViewIds.messageList);
        subtitleView = (TextView) findViewById(ViewIds.conversationSubtitle);
        voiceButton = (ImageView) findViewById(ViewIds.voiceButton);
        stopButton = findViewById(ViewIds.stopRecordButton);
        messageInput = (EditText) findViewById(ViewIds.messageInput);
        voiceButton.setOnClickListener(new RecordClickListener(this));
        stopButton.setOnClickListener(new StopRecordClickListener(this));
        findViewById(ViewIds.cameraButton).setOnClickListener(new CameraClickListener(this));
        findViewById(ViewIds.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        findViewById(ViewIds.attachButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built again on every tap; AttachmentMenuListener tells the four
                // choices apart by these item ids.
                PopupMenu menu = new PopupMenu(XMPPConversationActivity.this, v);
                menu.getMenu().add(0, ViewIds.attachImageItem, 0, StringIds.image);
                menu.getMenu().add(0, ViewIds.attachAudioItem, 0, StringIds.audio);
                menu.getMenu().add(0, ViewIds.attachVideoItem, 0, StringIds.video);
                menu.getMenu().add(0, ViewIds.attachLocationItem, 0, StringIds.location);
                menu.setOnMenuItemClickListener(new AttachmentMenuListener(XMPPConversationActivity.this));
                menu.show();
            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Chat state goes only to one-to-one chats. Every edit starts a new thread,
                // passing true while the field holds text and false once it is empty.
                if (conversation != null && !conversation.group) {
                    new Thread(new ChatStateRunnable(XMPPConversationActivity.this, s.length() > 0)).start();
                }
            }
        });
        // Registered before any path that can finish the screen, so onDestroy always has a
        // matching registration to undo.
        registerReceiver(locationReceiver, new IntentFilter("android.intent.action.mvlocation"));
        String jid = getIntent().getStringExtra(BaseToolbarActivity.jidExtra);
        // No jid: the picked contact comes back through onActivityResult under PICK_CONTACT.
        if (jid == null) {
            startActivityForResult(new Intent(this, XmppSearchContactsListActivity.class), PICK_CONTACT);
        } else {
            openConversation(jid, true);
        }
    }

    /**
     * The picked contact's conversation opens (none picked closes the screen), and a shared image,
     * clip or video goes on to the attaching screen for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_CONTACT) {
            return;
        }
        // resultCode is not checked; only whether data carries a jid matters, and no jid closes
        // the screen.
        openConversation(data == null ? null : data.getStringExtra(BaseToolbarActivity.jidExtra), true);
        String shareType = getIntent().getStringExtra("share_type");
        // Only the part of the MIME type before the slash counts, so "image/jpeg" is looked up as
        // "IMAGE". With no share_type the type is OTHER and nothing is forwarded.
        ContentType type = shareType == null ? ContentType.OTHER : ContentType.fromName(shareType.split("/")[0].toUpperCase());
        if (conversation != null && type != ContentType.OTHER) {
            // All extras of the original intent, "uri" included, are copied; the jid and the type
            // name set afterwards take their place under the same keys.
            startActivity(new Intent(this, XmppAttachingActivity.class).putExtras(getIntent())
                    .putExtra(BaseToolbarActivity.jidExtra, conversation.jid).putExtra("ATTACHMENT_TYPE", type.toString()));
        }
    }

    /**
     * Shows the conversation with jid: the contact (a stand-in named by the jid when unknown),
     * its messages, its unread count cleared.
     */
    void openConversation(String jid, boolean scrollToEnd) {
        // Reached when the picker returned no jid, so the screen closes instead of showing an
        // empty chat.
        if (jid == null) {
            finish();
            return;
        }
        conversation = ContactsTable.getInstance().findContact(jid);
        if (conversation == null) {
            conversation = new Contact(jid, jid);
        }
        // Tells XmppCallbackHandler which chat is on screen; onPause clears it and onResume sets
        // it again.
        XmppCallbackHandler.currentChatJid = conversation.jid;
        ContactsTable.getInstance().resetUnread(conversation.jid);
        setTitle(conversation.getDisplayName());
        messages = MessagesTable.getInstance().listByConversation(conversation.jid);
        // The adapter is made once and kept, and opening another conversation only swaps its
        // items.
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(this, messages, this);
            messageList.setAdapter(messageAdapter);
        } else {
            messageAdapter.setItems(messages);
        }
        if (scrollToEnd) {
            // Selects the last row, so 12 messages select index 11.
            messageList.setSelection(messageList.getCount() - 1);
        }
        // Starts with presence, not the typing indicator.
        refreshSubtitle(false);
    }

    void sendText() {
        // Trimmed, so a field holding only spaces sends nothing; the field is cleared before the
        // send thread starts.
        final String text = messageInput.getText().toString().trim();
        if (text.length() == 0 || conversation == null) {
            return;
        }
        messageInput.setText("");
        // Captured so the thread sends to this conversation even if another one opens before it
        // runs.
        final Contact to = conversation;
        new Thread(new Runnable() {
            public void run() {
                XmppAdapter.getInstance().sendChat(to.jid, text, to.group);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        XmppAdapter.getInstance().getMessageStore().addListener(conversationListener);
        XmppAdapter.getInstance().getPingScheduler().addListener(rosterListener);
        ContentSharingManager.addListener(shareListener);
        // Messages may have arrived while paused, so the list is reloaded from MessagesTable
        // whenever a conversation is open.
        if (conversation != null) {
            XmppCallbackHandler.currentChatJid = conversation.jid;
            refreshListView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XmppAdapter.getInstance().getMessageStore().removeListener(conversationListener);
        XmppAdapter.getInstance().getPingScheduler().removeListener(rosterListener);
        ContentSharingManager.removeListener(shareListener);
        XmppCallbackHandler.currentChatJid = null;
        // Playback stops whenever the screen leaves the front.
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(locationReceiver);
        releaseMediaSession();
        if (messageAdapter != null) {
            messageAdapter.release();
        }
        super.onDestroy();
    }

    void setSubtitleText(String text) {
        subtitleView.setText(text);
    }

    boolean isTypingVisible() {
        // A group never counts as typing.
        return conversation != null && !conversation.group && ContactsTable.getInstance().isTyping(conversation.jid);
    }

    /** Shows "typing" while the contact types, else the contact's presence (or nothing for a group). */
    void refreshSubtitle(boolean typingVisible) {
        if (typingVisible) {
            setSubtitleText(getString(StringIds.typingIndicator));
        } else if (conversation != null && !conversation.group) {
            setSubtitleText(conversation.getStatusText());
        }
    }

    void refreshToolbar(boolean typingVisible) {
        // Expects conversation to be set.
        setTitle(conversation.getDisplayName());
        refreshSubtitle(typingVisible);
    }

    void refreshListView() {
        // Reloads the whole conversation rather than appending, then hands the new list to the
        // adapter.
        messages = MessagesTable.getInstance().listByConversation(conversation.jid);
        messageAdapter.setItems(messages);
        messageList.invalidate();
    }

    /** Appends when the contact last sent a message, when one is known. */
    void updateLastSeen() {
        long lastSeen = ContactsTable.getInstance().getLastSeen(conversation.jid);
        // A lastSeen of 0 or less counts as unknown, and the typing indicator takes precedence.
        // Otherwise a status text S and a time of 14:05 give "S 14:05", in the device's short time
        // format.
        if (lastSeen > 0 && !isTypingVisible()) {
            setSubtitleText(conversation.getStatusText() + " " + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(lastSeen)));
        }
    }

    void updateMenu() {
        // Flips the flag, whatever its state, then asks for the toolbar menu to be rebuilt.
        recordingAudio = !recordingAudio;
        supportInvalidateOptionsMenu();
    }

    /** Ends a recording and sends it as a voice clip. */
    void stopRecording() {
        recordingAudio = false;
        stopButton.setVisibility(View.GONE);
        // Only a non-null path from recordAudio(this, false) is sent.
        String path = ContentSharingUtils.recordAudio(this, false);
        if (path != null) {
            // The message is stored first, and its id ties the upload that follows to that
            // message.
            long messageId = XmppAdapter.getInstance().getMessageStore().sendAttachment(conversation.jid, "", conversation.group, Uri.fromFile(new java.io.File(path)), ContentType.AUDIO_RECORDING);
            ContentSharingManager.getInstance().shareFile(path, conversation.jid, conversation.group, "", messageId, ContentType.AUDIO_RECORDING);
        }
    }

    /** Drops a recording without sending it. */
    void cancelRecordTimer() {
        if (recordingAudio) {
            recordingAudio = false;
            // The record icon comes back, since no recording is running any more.
            voiceButton.setImageResource(DrawableIds.recordIcon);
            String path = ContentSharingUtils.recordAudio(this, false);
            if (path != null) {
                // The unsent recording's file is removed so nothing is left behind.
                new java.io.File(path).delete();
            }
        }
    }

    void stopPlayback() {
        // Acts only while something is playing, then turns off the active message's state in the
        // adapter.
        if (mediaSession != null && mediaSession.isPlaying()) {
            mediaSession.play();
            messageAdapter.setActiveMessage(currentMediaId, false);
        }
    }

    void releaseMediaSession() {
        if (mediaSession != null) {
            // The player is stopped and dropped, so stopPlayback finds nothing to do until a new
            // one is set.
            mediaSession.stop();
            mediaSession = null;
        }
        currentMediaId = -1;
    }

    @Override
    public void onEmpty() {
        // The selection is cleared only when the adapter has no selected items left.
        if (messageAdapter.getSelectedItems().isEmpty()) {
            messageAdapter.clearSelection();
        }
    }

    @Override
    public void onNotEmpty() {
    }

    /** A tap on a message while selecting deletes the selected messages. */
    @Override
    public void onSelect(ChatMessage message) {
        // Deletes every selected message of this conversation through the message store, then
        // clears the selection.
        XmppAdapter.getInstance().getMessageStore().deleteMessages(conversation.jid, messageAdapter.getSelectedItems());
        messageAdapter.clearSelection();
    }
}
