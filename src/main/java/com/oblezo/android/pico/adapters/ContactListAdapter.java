/*
 * Shows contacts grouped under letter headers, using the visible item list from SectionedAdapter,
 * where a null entry marks a header. Every row inflates one layout holding both header and contact
 * parts, and getView shows one part and hides the other, so any recycled view can serve either
 * kind. Views are looked up once and kept in a ContactListViewHolder stored as the row's tag.
 * Contact rows get click, long-click and optional button listeners, while header rows get their
 * letter from the contact that follows them.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.infra.photo.ContactCursorProvider;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.sync.Contact;

import java.util.List;

/**
 * Adapter for displaying contacts and letter headers
 */
public final class ContactListAdapter extends SectionedAdapter {
    /**
     * When true, each contact row's button gets a ContactButtonClickListener for its position.
     */
    private boolean showDeleteButton = false;

    /**
     * Constructor for the contact adapter
     * 
     * @param context
     *        The context
     * @param items
     *        The list of items to show
     * @param loaderId
     *        The default image resource id for a contact
     * @param showDeleteButton
     *        Set to true to handle clicks on the row button
     * @param listView
     *        The list view
     */
    public ContactListAdapter(Context context, List items, int loaderId, boolean showDeleteButton, ListView listView) {
        // The superclass constructor runs applyFilter with empty text, so visibleItems is filled
        // before the first getView.
        super(context, items, loaderId, new ContactCursorProvider(), listView);
        this.showDeleteButton = showDeleteButton;
    }

    @Override
    public final String getTitle(Object item) {
        // The display name drives both the section letter and the filter match.
        return ((Contact) item).displayName;
    }

    @Override
    public final String getSubtitle(Object item) {
        // With an empty subtitle, a non-empty filter can match only on the display name.
        return "";
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The superclass only records the list's first visible position; its return value is not
        // needed here.
        super.getView(position, convertView, parent);
        ContactListViewHolder holder;

        // The holder is created only with a newly inflated row, so every recycled row reuses the
        // lookups stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.contactListItem), null);

            holder = new ContactListViewHolder(this);

            holder.avatarView = (ImageView) convertView.findViewById(ViewIds.contactAvatar);
            holder.callButton = (Button) convertView.findViewById(ViewIds.contactButton);
            holder.noteIcon = (ImageView) convertView.findViewById(ViewIds.contactNoteIcon);
            holder.rowView = (LinearLayout) convertView.findViewById(ViewIds.contactRow);
            holder.nameView = (TextView) convertView.findViewById(ViewIds.contactName);

            holder.letterView = (TextView) convertView.findViewById(ViewIds.sectionLetter);
            holder.headerBackground = (LinearLayout) convertView.findViewById(ViewIds.sectionHeaderBackground);

            // widgets to determine header visibility
            holder.contentRow = (LinearLayout) convertView.findViewById(ViewIds.contactContent);
            holder.headerRow = (LinearLayout) convertView.findViewById(ViewIds.sectionHeader);
            holder.headerIcon = (ImageView) convertView.findViewById(ViewIds.sectionHeaderIcon);
            holder.actionRow = (LinearLayout) convertView.findViewById(ViewIds.contactActions);

            // add object to row
            convertView.setTag(holder);
        } else {
            holder = (ContactListViewHolder) convertView.getTag();
        }

        // check if this element is a separator
        boolean showHeader = (visibleItems.get(position) == null);

        // use explicit section headers
        convertView.setEnabled(!showHeader);

        // A contact row shows content and actions and hides the header part; the header branch
        // does the reverse.
        if (!showHeader) {
            // not a header
            holder.contentRow.setVisibility(View.VISIBLE);
            holder.headerRow.setVisibility(View.GONE);
            holder.actionRow.setVisibility(View.VISIBLE);

            // set the title
            bindTitle(((Contact) visibleItems.get(position)).displayName, holder.nameView);

            // image loader
            imageLoader.load(holder.avatarView, ((Contact) visibleItems.get(position)).nativePhotoId);

            // empty context menu
            convertView.setOnCreateContextMenuListener(new EmptyContextMenuListener(this, position));

            // button click listener
            if (showDeleteButton) {
                // The button listener is set only when the flag is on; the flag is fixed per
                // adapter, so every row is treated the same way.
                holder.callButton.setOnClickListener(new ContactButtonClickListener(this, position));
            }

            // check for note display
            String jid = ((Contact) visibleItems.get(position)).jid;
            // The note icon shows only for a contact with a non-null, non-empty jid.
            if (jid != null && !jid.equals("")) {
                holder.noteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.noteIcon.setVisibility(View.GONE);
            }

            // set click listeners
            convertView.setOnClickListener(new ContactClickListener(this, position));
            // A long click opens the delete dialog for this contact through the adapter.
            convertView.setOnLongClickListener(new ContactLongClickListener(this, position));
        } else {
            // a header
            holder.contentRow.setVisibility(View.GONE);
            holder.headerRow.setVisibility(View.VISIBLE);
            holder.actionRow.setVisibility(View.GONE);

            // no context menu
            convertView.setOnCreateContextMenuListener(null);

            // no click listener
            convertView.setOnClickListener(null);

            // The header's letter comes from the next item. This relies on applyFilter leaving no
            // header last and no two headers in a row, so a header is always followed by a
            // contact.
            String name = ((Contact) visibleItems.get(position + 1)).displayName;
            // Math.min keeps an empty name from throwing; the letter is then empty.
            String letter = name.substring(0, Math.min(1, name.length()));
            holder.letterView.setText(letter.toUpperCase());

            // display icon or background
            if (PicoUtils.getFlagResource(StringIds.sectionHeaderImage)) {
                // The image style sets a drawable background and shows the header icon; the other
                // branch uses a plain color and hides the icon.
                holder.headerBackground.setBackgroundResource(DrawableIds.sectionHeaderBackground);
                holder.headerIcon.setVisibility(View.VISIBLE);
            } else {
                String color = context.getString(ColorIds.sectionHeaderBackground);

                // A color resource of "#0" gives a transparent background instead of being parsed.
                if (!color.equals("#0")) {
                    holder.headerBackground.setBackgroundColor(Color.parseColor(color));
                } else {
                    holder.headerBackground.setBackgroundColor(Color.TRANSPARENT);
                }

                holder.headerIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
