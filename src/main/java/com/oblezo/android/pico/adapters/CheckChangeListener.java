package com.oblezo.android.pico.adapters;

import android.widget.CompoundButton;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BNativeAddressBookEntry;

/**
 * Writes the checkbox state into the entry at the bound position of the filtered list.
 */
final class CheckChangeListener
  implements CompoundButton.OnCheckedChangeListener
{
  final AddressBookAdapter owner;
  final int position;
  
  CheckChangeListener(AddressBookAdapter adapter, int itemPosition)
  {
    owner = adapter;
    position = itemPosition;
  }
  
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The position is an index into the filtered list shown by the adapter.
    ((BNativeAddressBookEntry)owner.filteredEntries.get(position)).setSelected(isChecked);
  }
}
