/*
 * Removes a postal address from the edit screen: hides the keyboard, flags the address as deleted
 * and redraws the address rows from the contact's postal addresses.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.android.contacts.PostalAddress;
import com.oblezo.ui.GuiUtils;

import java.util.List;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class RemoveClickListener implements View.OnClickListener {

  final AddContactActivity activity;
  final PostalAddress item;
  final List items;

  @Override
  public final void onClick(final View view) {
    GuiUtils.hideKeyboard(activity, activity.contactImage);
    item.isDeleted = true;
    // Only addresses whose rowId is -1 leave the list; the others stay in it, flagged as deleted.
    if (item.rowId == -1) {
      items.remove(item);
    }
    activity.populateAddresses(activity.contact.getPostalAddresses());
  }
}
