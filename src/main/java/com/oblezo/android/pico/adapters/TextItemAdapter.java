/*
 * Builds the rows of TextListView, each showing the value of a ValueHolder item. The row whose
 * position equals the owner's selectedPosition gets the selected background, and all other rows
 * are made transparent. The item list is the one TextListView fills, so added items appear once
 * the list is redrawn.
 */
package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblezo.android.pico.ColorIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.support.ValueHolder;

import java.util.ArrayList;

/**
 * List adapter for a text item
 */
final class TextItemAdapter extends ArrayAdapter {
    private Context context;
    /**
     * This is the same list TextListView adds to, not a copy.
     */
    private ArrayList items;
    private int layoutResId;

    /**
     * Read on each bind for the selected position; the default of -1 highlights no row.
     */
    final TextListView owner;

    /**
     * Constructor for the text list view.
     * 
     * @param context
     *        The context
     * @param layoutResourceId
     *        The layout resource id for the row
     * @param _items
     *        The list of items
     */
    public TextItemAdapter(final TextListView _owner, final Context context, final int layoutResourceId, final ArrayList _items) {
        super(context, layoutResourceId, _items);
        this.owner = _owner;
        this.context = context;
        this.items = _items;
        this.layoutResId = layoutResourceId;
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are inflated from the layout given by TextListView, with no parent.
            v = vi.inflate(layoutResId, null);
        }

        final ValueHolder o = (ValueHolder) items.get(position);
        // A null item leaves a recycled row showing whatever it last displayed.
        if (o != null) {
            TextView tvItem = (TextView) v.findViewById(ViewIds.textItem);
            tvItem.setText(o.getValue());

            // Both branches set the background, so a recycled row never keeps an old highlight.
            if (position == owner.selectedPosition) {
                v.setBackgroundColor(context.getResources().getColor(ColorIds.selectedItemBackground));
            } else {
                v.setBackgroundColor(Color.TRANSPARENT);
            }

        }
        return v;
    }
}
