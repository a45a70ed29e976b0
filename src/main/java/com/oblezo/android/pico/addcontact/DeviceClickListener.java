/*
 * Opens the address type dialog for one postal address, passing the clicked button and the
 * address's index in the device list, or -1 when indexOf finds no equal entry.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;
import android.widget.Button;

import com.oblezo.android.contacts.PostalAddress;

import java.util.List;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class DeviceClickListener implements View.OnClickListener {

  final AddContactActivity activity;
  final Button button;
  final List devices;
  final PostalAddress item;

  @Override
  public final void onClick(final View view) {
    int index = devices.indexOf(item);
    activity.showAddressTypeDialog(button, index);
  }
}
