/*
 * Caches the child views of one IndexedContactAdapter row, including separate layouts for contact,
 * section header and footer, stored as the row's tag; the byte constructor forwards to the private
 * one.
 */
package com.oblezo.android.pico.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ContactViewHolder
{
  TextView nameView;
  TextView initialView;
  ImageView avatarView;
  ImageView badgeView;
  LinearLayout itemLayout;
  LinearLayout headerLayout;
  LinearLayout footerLayout;
  final IndexedContactAdapter owner;
  
  private ContactViewHolder(IndexedContactAdapter adapter)
  {
    owner = adapter;
  }
  
  ContactViewHolder(IndexedContactAdapter adapter, byte unused)
  {
    this(adapter);
  }
}
