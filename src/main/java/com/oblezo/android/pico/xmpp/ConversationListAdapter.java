/*
 * Adapter for the recent-conversations list that builds each row in code from a Contact's name,
 * last message, time and unread count. A shared PhotoLoader fills in avatars, and updateItems
 * swaps in a new list while keeping the scroll position.
 */
package com.oblezo.android.pico.xmpp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.engine.xmpp.avatar.AvatarCursorLoader;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.infra.photo.PhotoLoader;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The recent chats: per conversation its name, last message, time and unread count; a tap opens
 * the conversation.
 */
public final class ConversationListAdapter extends BaseAdapter {
    /**
     * Static, so every instance shares it; updateItems writes it and resetFirstVisiblePosition
     * sets it back to 0.
     */
    private static int firstVisiblePosition;

    private final Context context;
    private final ListView listView;
    private final PhotoLoader avatarLoader;
    private List items;

    public ConversationListAdapter(Context context, List items, ListView listView) {
        this.context = context;
        this.items = items;
        this.listView = listView;
        // The loader gets the application context rather than the screen's, with
        // DrawableIds.defaultAvatar passed as its default image.
        avatarLoader = new PhotoLoader(context.getApplicationContext(), DrawableIds.defaultAvatar, new AvatarCursorLoader());
    }

    public static void resetFirstVisiblePosition() {
        firstVisiblePosition = 0;
    }

    public PhotoLoader getAvatarLoader() {
        return avatarLoader;
    }

    /** Shows new items, keeping the list where it was unless the position was reset. */
    public void updateItems(List newItems, String searchText) {
        // The position is read before notifyDataSetChanged and restored after it, so refreshing
        // the data does not jump the list back to the top.
        firstVisiblePosition = listView.getFirstVisiblePosition();
        items = newItems;
        notifyDataSetChanged();
        listView.setSelection(firstVisiblePosition);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Contact contact = (Contact) items.get(position);
        // convertView is ignored, and every call builds a fresh row with new child views.
        LinearLayout row = new LinearLayout(context);
        ImageView avatar = new ImageView(context);
        TextView name = new TextView(context);
        TextView last = new TextView(context);
        TextView unread = new TextView(context);
        name.setText(contact.getDisplayName());
        // A null last message shows as nothing before the time, and the time is formatted in the
        // default locale's short style, for example 14:05.
        last.setText((contact.lastMessageText == null ? "" : contact.lastMessageText) + "  "
                + DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(contact.lastMessageTime)));
        // The unread badge stays blank unless the count is above zero.
        unread.setText(contact.unreadCount > 0 ? String.valueOf(contact.unreadCount) : "");
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(name);
        texts.addView(last);
        row.addView(avatar);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(unread);
        // The avatar is looked up by the contact's rowId2 under the XMPP type.
        avatarLoader.load(avatar, contact.rowId2, "XMPP");
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The contact is captured as final, so a tap opens the conversation for this row's
                // jid.
                context.startActivity(new Intent(context, XMPPConversationActivity.class).putExtra(BaseToolbarActivity.jidExtra, contact.jid));
            }
        });
        return row;
    }
}
