/*
 * On a check, records this row as the adapter's selected index and redraws the list; an uncheck
 * changes nothing, so the selection moves only when another row is checked.
 */
package com.oblezo.android.pico.adapters;

import android.widget.CompoundButton;

final class RingtoneSelectListener implements CompoundButton.OnCheckedChangeListener {
    final RingtoneAdapter adapter;
    final int position;

    RingtoneSelectListener(RingtoneAdapter ringtoneAdapter, int index) {
        adapter = ringtoneAdapter;
        position = index;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            adapter.selectedIndex = position;
            adapter.notifyDataSetChanged();
        }
    }
}
