package com.oblezo.android.pico.adapters;

import android.app.Activity;
import android.widget.ListView;

import com.oblezo.android.pico.LayoutIds;

import java.util.List;

/**
 * Wraps a CallListAdapter bound to the given ListView.
 */
public final class ListSelector {
    private CallListAdapter adapter;
    public String header = "";
    public String footer = "";
    public int selectedIndex = -1;

    public ListSelector(Activity activity, ListView listView, List items) {
        // selectedIndex is still -1 here, so nothing starts selected.
        adapter = new CallListAdapter(activity, LayoutIds.call_list_item,
                items, selectedIndex);
        listView.setAdapter(adapter);
    }

    public ListSelector(Activity activity, ListView listView, List items, int selectedIndex) {
        adapter = new CallListAdapter(activity, LayoutIds.call_list_item,
                items, selectedIndex);
        this.selectedIndex = selectedIndex;
        listView.setAdapter(adapter);
    }

    /**
     * header, footer and selectedIndex are copied into the adapter only on this call; setting them
     * afterwards has no effect until the next setItems.
     */
    public final void setItems(List items) {
        adapter.headerText = header;
        adapter.subtitleText = footer;
        adapter.iconResId = selectedIndex;
        adapter.updateItems(items);
    }
}
