/*
 * When the user confirms the dialog, saves the activity's current contact through the save
 * listener this callback was created by.
 */
package com.oblezo.android.pico.addcontact;

import com.oblezo.ui.ConfirmCallback;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class ReloadListener implements ConfirmCallback {

  final SaveClickListener outer;

  @Override
  public final void onConfirm() {
    outer.activity.saveContact(outer.activity.contact);
  }
}
