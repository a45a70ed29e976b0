/*
 * List adapter for picking contacts with check boxes. mItems holds every ContactItem, filter
 * copies the matching ones into mFilteredItems, and every adapter position indexes that filtered
 * list. Each row shows the name, phone and photo. Its check box state is kept on the item, so it
 * survives both filtering and row recycling. getCheckedNames then collects the phones of the
 * checked items from the full list.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.infra.photo.ContactCursorProvider;
import com.oblezo.android.infra.photo.PhotoLoader;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.ContactItem;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ContactPickerAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference; filter must run again before changes to it show up.
     */
    protected List mItems;
    /**
     * Cleared and refilled in place by filter, so the same list object serves every filter.
     */
    protected List mFilteredItems = new ArrayList();
    /**
     * Stored lowercased, and never null after the constructor runs.
     */
    protected String filterCurrent = "";
    protected PhotoLoader imageLoader;

    public ContactPickerAdapter(Context context, List contactItems, int contactListMode) {
        mInflater = LayoutInflater.from(context);
        mItems = contactItems;
        imageLoader = new PhotoLoader(context.getApplicationContext(), contactListMode, new ContactCursorProvider());
        // Fills mFilteredItems before the adapter is first read; without this call, getCount would
        // return 0 until the first filter.
        filter("");
    }

    public final PhotoLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Rebuilds mFilteredItems from mItems and notifies; a null filter counts as "", and since
     * every string contains "", an empty filter keeps every non-null item.
     */
    public final void filter(String filter) {
        filterCurrent = filter != null ? filter : "";
        // toLowerCase uses the default locale both here and on the names and phones below, so both
        // sides are folded the same way.
        filterCurrent = filterCurrent.toLowerCase();
        mFilteredItems.clear();
        ContactItem contactItem;
        boolean ok;
        // Null entries in mItems are skipped, so the filtered list never holds null.
        for(Iterator iterator = mItems.iterator(); iterator.hasNext(); ) {
            // Example: the filter "AN" becomes "an"; a contact named Dana matches by name, and a
            // contact whose name lacks "an" is kept only if its phone contains "an".
            contactItem = (ContactItem)iterator.next();
            ok = false;
            if(contactItem == null) {
                ok = false;
            } else {
                if(contactItem.contact.displayName != null) {
                    if(contactItem.contact.displayName.toLowerCase().contains(filterCurrent))
                        ok = true;
                    else
                    if(contactItem.contact.displayName.toLowerCase().startsWith(filterCurrent))
                        ok = true;
                }
                // The phone is checked only when the display name did not already match.
                if(!ok && contactItem.phone != null)
                    if(contactItem.phone.toLowerCase().contains(filterCurrent))
                        ok = true;
                    else
                    if(contactItem.phone.toLowerCase().startsWith(filterCurrent))
                        ok = true;
            }
            if(ok)
                mFilteredItems.add(contactItem);
        }

        // The change is announced once, after the whole rebuild.
        notifyDataSetChanged();
    }

    /**
     * Walks mItems, not the filtered list, so contacts checked and then hidden by a filter are
     * still returned; items must be non-null here.
     */
    public final ArrayList getCheckedNames() {
        ArrayList checkedNames = new ArrayList();
        ContactItem item;
        for(Iterator iterator = mItems.iterator(); iterator.hasNext();)
        {
            item = (ContactItem)iterator.next();
            // Collects phone strings, not display names, in mItems order; with nothing checked,
            // the result is an empty list.
            if(item.checked)
                checkedNames.add(item.phone);
        }

        return checkedNames;
    }

    public final int getCount() {
        // Counts the filtered list, so a filter that matches nothing shows an empty list.
        return mFilteredItems.size();
    }

    public final Object getItem(int pos) {
        // pos must be below getCount; the list's get throws for any other value.
        return mFilteredItems.get(pos);
    }

    /**
     * The id is the item's hashCode, so it changes whenever the filter moves an item only if
     * hashCode is position-independent; ids are not positions.
     */
    public final long getItemId(int pos) {
        return ((ContactItem)mFilteredItems.get(pos)).hashCode();
    }

    public final View getView(int pos, View view, ViewGroup viewgroup) {
        ContactItem item = (ContactItem)mFilteredItems.get(pos);
        // A null view means there is no row to recycle, so one is inflated and its holder is built
        // only this once.
        boolean newView = view == null;
        if(newView) {
            // Inflated with no parent, so the list view does not supply layout parameters to the
            // row's root.
            view = mInflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.contactPickerItem), null);
            ViewHolder holder = new ViewHolder(this);
            holder.thumbView = (ImageView)view.findViewById(ViewIds.contactPhoto);
            holder.statusIcon = (ImageView)view.findViewById(ViewIds.contactStatusIcon);
            holder.subtitleView = (TextView)view.findViewById(ViewIds.contactPhone);
            holder.titleView = (TextView)view.findViewById(ViewIds.contactName);
            holder.checkBox = (CheckBox)view.findViewById(ViewIds.contactCheckBox);
            // The holder travels in the view's tag, so a recycled row gets its widgets back below
            // without findViewById.
            view.setTag(holder);
        }
        ViewHolder holderX = (ViewHolder)view.getTag();
        // The listener is replaced before setChecked below, so restoring a recycled row writes the
        // state back to this row's own item, not the row it showed before.
        holderX.checkBox.setOnCheckedChangeListener(new ItemCheckListener(this, pos));
        ContactItem itemX = (ContactItem)mFilteredItems.get(pos);
        // The status icon is hidden on every bind, including recycled rows that showed it before.
        holderX.statusIcon.setVisibility(View.GONE);
        // The check state lives on the ContactItem, not the row view, because rows are recycled.
        holderX.checkBox.setChecked(itemX.checked);
        ViewHolder holderXX = (ViewHolder)view.getTag();
        holderXX.titleView.setText(item.contact.displayName);
        holderXX.subtitleView.setText(item.phone);
        // A photo load is requested on every bind with this item's contact id, so a recycled image
        // view is pointed at the new contact.
        imageLoader.load(holderXX.thumbView, Long.valueOf(item.contact.contactId));
        return view;
    }

}
