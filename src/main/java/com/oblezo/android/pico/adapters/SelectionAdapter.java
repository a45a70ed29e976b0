package com.oblezo.android.pico.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.language.LanguageOption;

import java.util.List;

/**
 * Adapter class for a list that allows for a selected index
 */
public final class SelectionAdapter extends BaseAdapter {
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    private int highlightColorRes;
    private boolean hideMarker = false;

    private final Context context;
    private String selectedKey;
    private List items;

    /**
     * @param ctx
     *        The context
     * @param _items
     *        The list of items to show
     * @param _key
     *        The selected key
     * @param _color
     *        The color of selection
     * @param _hideMarker
     *        Set to true to not show any marker
     */
    public SelectionAdapter(Context ctx, List _items, String _key, int _color, boolean _hideMarker) {
        this.context = ctx;
        this.selectedKey = _key;
        this.items = _items;
        this.highlightColorRes = _color;
        this.hideMarker = _hideMarker;
    }

    /**
     * Gets the selected position
     * 
     * @return The selected position
     */
    public final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Sets the selected position
     * 
     * @param val
     *        The position
     */
    public final void setSelectedPosition(int val) {
        selectedPosition = val;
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
        // Every item must be a LanguageOption, or this cast throws.
        LanguageOption entry = (LanguageOption) items.get(position);

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(BaseToolbarActivity.toRtlLayout(LayoutIds.selectionItem), null);
        }

        TextView tvLang = (TextView) convertView.findViewById(ViewIds.selectionItemText);
        tvLang.setText(entry.name);

        ImageView imgCheck = (ImageView) convertView.findViewById(ViewIds.selectionItemCheck);

        // show selection when the key is changed
        if (selectedKey.equals(entry.code) && !hideMarker) {
            imgCheck.setVisibility(View.VISIBLE);
        } else {
            imgCheck.setVisibility(View.INVISIBLE);
        }

        // This block runs last, so it sets the final marker visibility: the marker shows only on
        // selectedPosition.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(highlightColorRes));
            imgCheck.setVisibility(View.VISIBLE);
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
            imgCheck.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
