/*
 * Lists codec entries, each row holding a check box for the codec name and its enabled state plus
 * an edit field for its pt value. Checking or unchecking a row updates the entry and resyncs and
 * saves the codecs through CheckBoxClickListener. Pressing Enter in the edit field parses the text
 * into the codec's pt through ValueKeyListener. Both listeners write straight into the CodecEntry
 * objects of the caller's list.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.codec.CodecEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for codec options and their pt value that is checked if enabled
 */
public final class CheckableAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Replaced by the caller's list in the constructor and kept by reference, so later changes to
     * that list appear on the next redraw.
     */
    private List items = new ArrayList();

    /**
     * Constructor for the adapter class
     * 
     * @param ctx
     *        The context
     * @param _items
     *        The list of items to show
     */
    public CheckableAdapter(Context ctx, List _items) {
        this.context = ctx;
        this.items = _items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every item must be a CodecEntry, or this cast throws ClassCastException.
        CodecEntry entry = (CodecEntry) items.get(position);

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is inflated with no parent, so layout parameters from the list are not
            // applied to the row root.
            convertView = vi.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.codecItem), null);
        }

        CheckBox checkBox = (CheckBox) convertView.findViewById(ViewIds.codecCheckBox);

        // display codec
        checkBox.setText(entry.codec.getCdc());
        checkBox.setChecked(entry.isEnabled());
        // A new listener is set on each bind and replaces the old one, so a recycled check box
        // always updates the entry it now shows.
        checkBox.setOnClickListener(new CheckBoxClickListener(this, entry, checkBox));

        // show pt
        EditText editPt = (EditText) convertView.findViewById(ViewIds.codecPtEdit);
        editPt.setText(String.valueOf(entry.codec.getPt()));
        // A new key listener is set on each bind, tying the field to the entry now shown; only
        // Enter presses commit a value.
        editPt.setOnKeyListener(new ValueKeyListener(this, entry, editPt));

        return convertView;
    }
}
