/*
 * Backs a single-choice list of ringtone radio buttons and tracks which entry is chosen. The
 * starting choice arrives as a URI string at construction, and getView turns it into selectedIndex
 * as rows are bound. After that, rows just mirror selectedIndex. addOption appends an entry,
 * dropping any DEFAULT one, and may select it. getSelectedUri and isSpecificRingtoneSelected read
 * the choice back, and the per-row listeners are built with this adapter and the row's position or
 * item.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.media.Ringtone;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.RingtoneItem;
import com.oblezo.android.pico.RingtoneType;
import com.oblezo.android.pico.ViewIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RingtoneAdapter extends BaseAdapter {

    private List entries;
    /**
     * URI string still waiting to be matched to a row; getView clears it to null once a row
     * matches.
     */
    private String pendingUri;
    final Context context;
    Ringtone ringtone;
    /**
     * -1 means nothing chosen yet; in that case getView still tries to resolve pendingUri.
     */
    int selectedIndex;
    boolean hasDefault;

    public RingtoneAdapter(Context context, List aList, String uri, boolean hasDefault) {
        entries = new ArrayList();
        selectedIndex = -1;
        this.context = context;
        entries = aList;
        pendingUri = uri;
        this.hasDefault = hasDefault;
    }

    /**
     * Any error from stopping the Ringtone is swallowed, so callers such as getSelectedUri always
     * continue.
     */
    public final void stopRingtone() {
        RingtoneController.stopMediaPlayer();
        if(ringtone != null)
            try {
                ringtone.stop();
            }
            catch(Throwable throwable) { }
    }

    /**
     * Only the first DEFAULT entry is removed. For example, [DEFAULT, A] plus item X with select
     * true becomes [A, X] with selectedIndex 1.
     */
    public final void addOption(RingtoneItem item, boolean select) {
        RingtoneItem defaultItem = null;
        Iterator iterator = entries.iterator();
        RingtoneItem tmp;
        do {
            if(!iterator.hasNext())
                break;
            tmp = (RingtoneItem)iterator.next();
            if(tmp.type == RingtoneType.DEFAULT) {
                defaultItem = tmp;
                break;
            }
        } while(true);
        if(defaultItem != null)
            entries.remove(defaultItem);
        entries.add(item);
        if(select)
            selectedIndex = entries.size() - 1;
        notifyDataSetChanged();
    }

    /**
     * Playback is stopped before the URI is read; with nothing selected the result is null.
     */
    public final Uri getSelectedUri() {
        stopRingtone();
        Uri uri;
        if(selectedIndex == -1)
            uri = null;
        else
            uri = ((RingtoneItem)entries.get(selectedIndex)).uri;
        return uri;
    }

    public final boolean isSpecificRingtoneSelected() {
        boolean specificRingtoneSelected;
        if(selectedIndex == -1)
            specificRingtoneSelected = false;
        else
            specificRingtoneSelected = ((RingtoneItem)entries.get(selectedIndex)).type == RingtoneType.SPECIFIC;
        return specificRingtoneSelected;
    }

    public final int getCount() {
        return entries.size();
    }

    public final Object getItem(int position) {
        return entries.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    /**
     * Rows are inflated without a parent and reused when passed in, so every branch below must set
     * the checked state or leave a reused row as it was.
     */
    public final View getView(int position, View view, ViewGroup viewgroup) {
        RingtoneItem item = null;
        item = (RingtoneItem)entries.get(position);
        if(view == null) {
            LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService("layout_inflater");
            view = layoutinflater.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.ringtoneListItem), null);
        }
        RadioButton rb = (RadioButton)view.findViewById(ViewIds.ringtoneRadioButton);
        rb.setText(item.name);
        rb.setOnCheckedChangeListener(new RingtoneSelectListener(this, position));
        rb.setOnClickListener(new RingtonePreviewListener(this, item));
        if(selectedIndex != -1) {
            rb.setChecked(position == selectedIndex);
        } else if(item.type == RingtoneType.SPECIFIC && pendingUri != null && pendingUri.equals("SPECIFIC_RINGTONE")) {
            rb.setChecked(true);
            selectedIndex = position;
            pendingUri = null;
        } else if(item.type != RingtoneType.SPECIFIC) {
            // The pending URI is compared as a string with each non-specific row's URI. Rows with
            // a null URI are left untouched while a URI is pending.
            if(pendingUri != null) {
                if(item.uri != null) {
                    boolean checked = pendingUri.equals(item.uri.toString());
                    rb.setChecked(checked);
                    if(checked) {
                        // Clearing pendingUri makes later rows follow selectedIndex instead of
                        // matching again.
                        selectedIndex = position;
                        pendingUri = null;
                    }
                }
            } else if(item.uri == null) {
                rb.setChecked(true);
                selectedIndex = position;
            }
        }
        return view;
    }

}
