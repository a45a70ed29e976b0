/*
 * Caches the child views of one address-book row, stored as the row's tag by AddressBookAdapter;
 * the byte constructor only forwards to the private one.
 */
package com.oblezo.android.pico.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AddressBookViewHolder
{
  ImageView photoView;
  ImageView appBadge;
  TextView nameView;
  TextView numberView;
  CheckBox checkBox;
  final AddressBookAdapter owner;
  
  private AddressBookViewHolder(AddressBookAdapter adapter)
  {
    owner = adapter;
  }
  
  AddressBookViewHolder(AddressBookAdapter adapter, byte unused)
  {
    this(adapter);
  }
}
