/*
 * Keeps a postal address in step with a text field: on each text change the whole current text
 * becomes the address's formatted address and the address is flagged as edited.
 */
package com.oblezo.android.pico.addcontact;

import android.text.Editable;
import android.text.TextWatcher;

import com.oblezo.android.contacts.PostalAddress;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class NameTextWatcher implements TextWatcher {

  final AddContactActivity activity;
  final PostalAddress item;

  @Override
  public final void afterTextChanged(final Editable s) {
    // do nothing
  }

  @Override
  public final void beforeTextChanged(final CharSequence s,
                                      final int start,
                                      final int count,
                                      final int after) {
    // do nothing
  }

  @Override
  public final void onTextChanged(final CharSequence s,
                                  final int start,
                                  final int before,
                                  final int count) {
    // Only this callback acts; s holds the full text after the change, not just the inserted part.
    item.setFormattedAddress(s.toString());
    item.isEdited = true;
  }
}
