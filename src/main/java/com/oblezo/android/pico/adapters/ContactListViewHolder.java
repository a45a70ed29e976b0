/*
 * Caches the widgets of one contact list row so they are looked up once per inflated row; it holds
 * no logic of its own.
 */
package com.oblezo.android.pico.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder (widget) for a contact row in a list
 */
final class ContactListViewHolder {
    /**
     * One holder is made per inflated row and stored in the view tag for reuse.
     */
    final ContactListAdapter owner;

    ImageView avatarView;
    Button callButton;
    ImageView noteIcon;
    LinearLayout rowView;
    TextView nameView;

    TextView letterView;
    LinearLayout headerBackground;

    LinearLayout contentRow;
    LinearLayout headerRow;
    ImageView headerIcon;

    LinearLayout actionRow;
    
    /**
     * @param _adapter
     *        The adapter owning this holder
     */
    ContactListViewHolder(ContactListAdapter _adapter) {
        // The owner is final, so the holder stays tied to the adapter that made it.
        this.owner = _adapter;
    }

}
