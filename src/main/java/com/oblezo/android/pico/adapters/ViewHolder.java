/*
 * Holds the status icon, title, subtitle, thumbnail and checkbox views of one contact picker row,
 * plus its owning adapter.
 */
package com.oblezo.android.pico.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{

    ImageView statusIcon;
    TextView titleView;
    TextView subtitleView;
    ImageView thumbView;
    CheckBox checkBox;
    final ContactPickerAdapter adapter;

    ViewHolder(ContactPickerAdapter contactListAdapter)
    {
        adapter = contactListAdapter;
    }

}
