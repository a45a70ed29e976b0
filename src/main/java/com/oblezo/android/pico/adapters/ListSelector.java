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
    public String duration = "";
    public String connectionUpdate = "";
    public int iconResId = -1;
    /**
     * QoS indicator of the current call; when set, the header row shows it instead of iconResId.
     */
    public int qosIconResId = -1;

    public ListSelector(Activity activity, ListView listView, List items) {
        // iconResId is still -1 here, so the header starts without an icon.
        adapter = new CallListAdapter(activity, LayoutIds.call_list_item,
                items, iconResId);
        listView.setAdapter(adapter);
    }

    public ListSelector(Activity activity, ListView listView, List items, int iconResId) {
        adapter = new CallListAdapter(activity, LayoutIds.call_list_item,
                items, iconResId);
        this.iconResId = iconResId;
        listView.setAdapter(adapter);
    }

    /**
     * duration, connectionUpdate and the icon are copied into the adapter only on this call; setting them
     * afterwards has no effect until the next setItems.
     */
    public final void setItems(List items) {
        adapter.headerText = duration;
        adapter.subtitleText = connectionUpdate;
        adapter.iconResId = qosIconResId != -1 ? qosIconResId : iconResId;
        adapter.updateItems(items);
    }
}
