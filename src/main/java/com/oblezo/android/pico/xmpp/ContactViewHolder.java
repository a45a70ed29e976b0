/*
 * Bundles the views of one contact row together with the ContactAdapter that owns it.
 */
package com.oblezo.android.pico.xmpp;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ContactViewHolder {
    /**
     * The view fields are not final; they are assigned after construction.
     */
    TextView nameView;
    TextView subtitleView;
    TextView timeView;
    ImageView photoView;
    ImageView statusView;
    ImageView favoriteView;
    CheckBox checkBox;
    LinearLayout contentLayout;
    LinearLayout actionLayout;
    LinearLayout groupLayout;
    LinearLayout footerLayout;
    ImageView arrowView;
    final ContactAdapter adapter;

    private ContactViewHolder(ContactAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * This package-visible overload forwards to the private constructor, and the byte argument is
     * not stored.
     */
    ContactViewHolder(ContactAdapter adapter, byte b) {
        this(adapter);
    }
}
