/*
 * Reloads one conversation's messages into the list adapter and refreshes the typing or last-seen
 * subtitle after a conversation event. Updates for a jid other than the open conversation are
 * dropped. If the adapter or its selection set is missing, the activity finishes instead. It
 * consumes the static busy flag shared with XMPPConversationActivity by clearing the selected
 * items once and resetting the flag.
 */
package com.oblezo.android.pico.xmpp;

import android.view.View;

import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;

class ConversationUpdateRunnable implements Runnable {
    final ConversationEventListener owner;
    final String jid;
    final boolean scrollToEnd;

    ConversationUpdateRunnable(ConversationEventListener owner, String jid, boolean scrollToEnd) {
        this.owner = owner;
        this.jid = jid;
        this.scrollToEnd = scrollToEnd;
    }

    @Override
    public void run() {
        // A stale event is ignored: with conversation "a" open, an update for "b" returns here
        // without touching the list.
        if (owner.activity.conversation==null || jid==null || !jid.equals(owner.activity.conversation.jid)) {
            return;
        }
        // A null adapter or null selection set ends the screen rather than trying to rebuild it.
        if (owner.activity.messageAdapter==null || owner.activity.messageAdapter.getSelectedItems()==null) {
            owner.activity.finish();
            return;
        }
        // makes sure the adapter instance exists
        XmppAdapter.getInstance();
        // The whole message list is replaced with a fresh query; nothing is merged into the
        // previous list.
        owner.activity.messages = MessagesTable.getInstance().listByConversation(jid);
        // Busy is cleared before setItems, so the selection is emptied only on the first update
        // after it was set.
        if (XMPPConversationActivity.busy) {
            XMPPConversationActivity.busy=false;
            owner.activity.messageAdapter.getSelectedItems().clear();
        }
        owner.activity.messageAdapter.setItems(owner.activity.messages);
        boolean typingVisible = false;
        // Typing text applies only to one-to-one chats with no pending share. In group chats or
        // while a share is pending, the subtitle view is left alone here.
        if (!owner.activity.conversation.group && !owner.activity.sharePending) {
            XmppAdapter.getInstance();
            if (ContactsTable.getInstance().isTyping(owner.activity.conversation.jid)) {
                owner.activity.setSubtitleText(owner.activity.getString(StringIds.typingIndicator));
                owner.activity.subtitleView.setVisibility(View.VISIBLE);
                typingVisible = true;
            } else {
                // When not typing, the text is emptied, but the view stays visible for the later
                // subtitle refresh.
                owner.activity.subtitleView.setText("");
                owner.activity.subtitleView.setVisibility(View.VISIBLE);
            }
        }
        if (scrollToEnd) {
            // Moves the selection to the last row, getCount() - 1, so the newest message is shown.
            owner.activity.messageList.setSelection(owner.activity.messageList.getCount() - 1);
        }
        owner.activity.messageList.invalidate();
        owner.activity.refreshSubtitle(typingVisible);
        // Last seen runs only for one-to-one chats when the lastSeenDisabled flag is off, and it
        // is skipped while the typing text is shown.
        if (!owner.activity.conversation.group && !PicoUtils.getFlagResource(StringIds.lastSeenDisabled)) {
            if (!typingVisible) {
                owner.activity.updateLastSeen();
            }
            XmppAdapter.getInstance();
        }
    }
}
