/*
 * Click handler for a phone list that remembers the tapped entry on the activity and highlights
 * it, so a later confirm action can read activity.selectedNumber.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.view.View;
import android.widget.AdapterView;

import com.oblezo.android.pico.adapters.TextListView;
import com.oblezo.android.pico.support.ValueHolder;

/** Make the item select listener. */
final class ItemSelectListener implements AdapterView.OnItemClickListener {

    final GVTLoginActivity activity;
    final TextListView adapter;

    ItemSelectListener(GVTLoginActivity activity,
            TextListView adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // The cast assumes every list item is a ValueHolder; any other item type throws
        // ClassCastException here.
        activity.selectedNumber = ((ValueHolder) parent
                .getItemAtPosition(position));
        view.setSelected(true);
        adapter.setSelectedPosition(position);
    }
}
