package com.oblezo.android.pico.adapters;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.oblezo.android.pico.support.ValueHolder;

import java.util.ArrayList;

/**
 * Text item adapter
 */
public final class TextListView {
    private TextItemAdapter adapter;
    /**
     * TextItemAdapter reads this field to highlight a row. -1 means none.
     */
    int selectedPosition = -1;
    // the list
    public ListView listView;

    private ArrayList items = null;

    /**
     * @param activity
     *        Owner context
     * @param listViewId
     *        The id of the list view.
     * @param layoutResId
     *        The layout resource id for each item.
     */
    public TextListView(Context activity, int listViewId, int layoutResId) {
        // The context must be an Activity, or this cast throws.
        listView = (ListView) ((Activity) activity).findViewById(listViewId);
        items = new ArrayList();
        // The adapter shares this items list, so addItem changes are seen by it.
        adapter = new TextItemAdapter(this, activity, layoutResId, items);
        listView.setAdapter(adapter);
    }

    /**
     * Sets the position selected.
     * 
     * @param n
     *        The position
     */
    public final void setSelectedPosition(int n) {
        this.selectedPosition = n;
        adapter.notifyDataSetChanged();
    }

    /**
     * Add an item to the list.
     * 
     * @param item
     *        The item to add.
     */
    public final void addItem(String item) {
        ValueHolder to = new ValueHolder(item);
        items.add(to);
        // Setting the adapter again makes the list redraw with the new item.
        listView.setAdapter(adapter);
    }
}
