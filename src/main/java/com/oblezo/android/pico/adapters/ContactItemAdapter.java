/*
 * Backs a removable contact list: each row shows a ContactItem's name and number, a photo fetched
 * by PhotoLoader keyed on the normalized number, and a remove button. The adapter keeps the list
 * it is given rather than a copy, so removals made by RemoveItemClickListener change the caller's
 * list too, and setItems swaps in a new list and redraws.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.infra.photo.PhotoLoader;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contacts.ContactUtils;
import com.oblezo.android.pico.ui.ContactCursorFactory;

import java.util.ArrayList;
import java.util.List;

public final class ContactItemAdapter extends BaseAdapter {
    private final Context context;
    private PhotoLoader imageLoader;
    List items;

    public ContactItemAdapter(Context ctx, List itemList) {
        items = new ArrayList();
        context = ctx;
        items = itemList;
        imageLoader = new PhotoLoader(ctx.getApplicationContext(),
                DrawableIds.default_contact_photo, new ContactCursorFactory());
    }

    public PhotoLoader getImageLoader() {
        return imageLoader;
    }

    public ContactItem createItem(String name, String number) {
        return new ContactItem(this, name, number);
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the list reference is kept as is
     * and notifyDataSetChanged redraws the rows.
     */
    public void setItems(List results) {
        if(results != null) {
            items = results;
            notifyDataSetChanged();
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
        // Ids are just positions, so they shift when an item is removed and are not stable across
        // updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactItem contact = (ContactItem)items.get(position);

        View view;
        // Rows are inflated only when there is no recycled view; no holder is kept, so a recycled
        // row's views are looked up again below.
        if(convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.contact_list_item), null);
        } else {
            view = convertView;
        }
        TextView name = (TextView)view.findViewById(ViewIds.contact_name);
        TextView number = (TextView)view.findViewById(ViewIds.contact_number);
        ImageButton removeButton = (ImageButton)view.findViewById(ViewIds.remove_button);
        PicoUtils.fitTextView(name, contact.name, 15);
        PicoUtils.fitTextView(number, contact.number, 15);
        ImageView contactImage = (ImageView)view.findViewById(ViewIds.contact_image);
        String id = ContactUtils.normalizeNumber(contact.number);
        imageLoader.load(contactImage, id);
        // A new listener is set on every bind, so a recycled row's button removes the item at its
        // current position, not one it showed before.
        removeButton.setOnClickListener(new RemoveItemClickListener(this, position));

        return view;
    }
}
