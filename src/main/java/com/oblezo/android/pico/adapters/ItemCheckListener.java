/*
 * Copies a checkbox's new state into the checked flag of the ContactItem at a fixed index of the
 * adapter's mFilteredItems list.
 */
package com.oblezo.android.pico.adapters;

import android.widget.CompoundButton;

import com.oblezo.android.pico.ContactItem;

final class ItemCheckListener implements CompoundButton.OnCheckedChangeListener
{

    final ContactPickerAdapter adapter;
    final int position;

    ItemCheckListener(ContactPickerAdapter contactListAdapter, int pos)
    {
        adapter = contactListAdapter;
        position = pos;
    }

    /**
     * The index is captured at construction, so the flag goes to whatever item holds that slot in
     * mFilteredItems when the event fires.
     */
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        ((ContactItem)adapter.mFilteredItems.get(position)).checked = isChecked;
    }
}
