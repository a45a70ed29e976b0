/*
 * List adapter over chat contacts that supports text filtering and, in group mode, selecting
 * several contacts by check box. The constructor copies the given contacts into a full list and a
 * shown list; filter rebuilds the shown list from the full one, and getView draws each shown
 * contact and wires click, long-click and context-menu listeners that call back into this adapter.
 * Picks are kept as jids in selectedIds, and mucArray holds the jids already in the group.
 */
package com.oblezo.android.pico.xmpp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.engine.xmpp.presence.PresenceHelper;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.infra.photo.ContactCursorProvider;
import com.oblezo.android.pico.adapters.ItemActionListener;
import com.oblezo.android.pico.adapters.SectionedAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat contacts to pick from: each row shows the name, presence and status text; in group
 * mode a check box adds the contact to the selection, members already in the group stay checked.
 */
public final class ContactAdapter extends SectionedAdapter {
    /**
     * Static, so all instances share it; getView records the last drawn position here and
     * resetLastPosition sets it back to -1.
     */
    private static int lastPosition = -1;

    final Activity activity;
    /**
     * Full, unfiltered contacts; filter always starts from this list, so widening a search brings
     * rows back.
     */
    private final List<Contact> allContacts;
    private List<Contact> items;
    private final int placeholder;
    private final boolean mucMode;
    /**
     * Jids already in the group; never null after construction, so getView can call contains
     * directly.
     */
    private final List mucArray;
    private final boolean mucRemove;
    private final ListView listView;
    /**
     * Jids picked in group mode, which getView reads to keep check boxes ticked; setSelectedIds
     * replaces the list rather than its contents.
     */
    List selectedIds = new ArrayList();
    CountListener selectionListener;
    ItemActionListener itemActionListener;

    public ContactAdapter(Activity activity, List contacts, int placeholder, boolean mucMode, List mucArray, boolean mucRemove, ListView listView) {
        // A sectioned adapter too, so the contact list's chat page can show it.
        super(activity, contacts, placeholder, new ContactCursorProvider(), listView);
        this.activity = activity;
        // Both lists are fresh copies, so filtering never changes the caller's list.
        this.allContacts = new ArrayList<Contact>(contacts);
        this.items = new ArrayList<Contact>(contacts);
        this.placeholder = placeholder;
        this.mucMode = mucMode;
        this.mucArray = mucArray == null ? new ArrayList() : mucArray;
        this.mucRemove = mucRemove;
        this.listView = listView;
    }

    /** The next list built starts again from the top. */
    public static void resetLastPosition() {
        lastPosition = -1;
    }

    public List getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(List ids) {
        selectedIds = ids;
    }

    public List getItems() {
        return items;
    }

    public void setItemActionListener(ItemActionListener listener) {
        itemActionListener = listener;
    }

    public void setSelectionListener(CountListener listener) {
        selectionListener = listener;
    }

    /** Keeps the contacts whose name or jid contains text, ignoring case. */
    public void filter(String text) {
        // Both the key and each name and jid are lower-cased, so typing ANN matches a jid that
        // contains ann.
        String key = text == null ? "" : text.toLowerCase();
        // A new list is built rather than cleared in place, so a caller still holding the list
        // from getItems keeps its old contents.
        items = new ArrayList<Contact>();
        for (Contact contact : allContacts) {
            if (contact.getDisplayName().toLowerCase().contains(key) || contact.jid.toLowerCase().contains(key)) {
                items.add(contact);
            }
        }
        notifyDataSetChanged();
    }

    /** Opens the address-book entry linked to a long-pressed contact. */
    void showContactOptions(com.oblezo.android.pico.sync.Contact record) {
        if (record != null) {
            // Builds a view intent for the address-book entry whose id is the record's contactId;
            // request code 1 lets the activity match the result.
            Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, String.valueOf(record.contactId)));
            activity.startActivityForResult(intent, 1);
        }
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
        // Ids are positions, so they change whenever filter reshapes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        // A new row is built in code with its holder stored as the tag, so a recycled row reuses
        // its views instead of building them again.
        if (convertView == null) {
            holder = new ContactViewHolder(this, (byte) 0);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            holder.statusView = new ImageView(activity);
            holder.photoView = new ImageView(activity);
            holder.contentLayout = new LinearLayout(activity);
            holder.contentLayout.setOrientation(LinearLayout.VERTICAL);
            holder.nameView = new TextView(activity);
            holder.subtitleView = new TextView(activity);
            holder.checkBox = new CheckBox(activity);
            holder.contentLayout.addView(holder.nameView);
            holder.contentLayout.addView(holder.subtitleView);
            row.addView(holder.photoView);
            row.addView(holder.statusView);
            row.addView(holder.contentLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(holder.checkBox);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        Contact contact = items.get(position);
        holder.nameView.setText(contact.getDisplayName());
        // Group entries show no status text and no presence icon.
        holder.subtitleView.setText(contact.group ? "" : contact.getStatusText());
        holder.photoView.setImageResource(placeholder);
        holder.statusView.setImageDrawable(contact.group ? null : PresenceHelper.getStatusIcon(contact.getPresenceStatus(), contact.type, contact.unknownContact));
        if (mucMode) {
            boolean member = mucArray.contains(contact.jid);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked; otherwise a recycled row would report
            // the new state to the listener of the contact it showed before.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(member || selectedIds.contains(contact.jid));
            // Existing members stay ticked and locked unless mucRemove allows unticking them;
            // other contacts can always be toggled.
            holder.checkBox.setEnabled(!member || mucRemove);
            holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(this, contact));
            // In group mode a tap on the row does nothing, and the selection changes only through
            // the check box.
            convertView.setOnClickListener(null);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // Outside group mode the check box is hidden and a tap is passed on with the row's
            // position.
            convertView.setOnClickListener(new ItemClickListener(this, position));
        }
        convertView.setOnLongClickListener(new ItemLongClickListener(this, contact));
        convertView.setOnCreateContextMenuListener(new ContextMenuListener(this, position));
        lastPosition = position;
        return convertView;
    }

    @Override
    public String getTitle(Object item) {
        return ((Contact) item).getDisplayName();
    }

    @Override
    public String getSubtitle(Object item) {
        return "";
    }
}
