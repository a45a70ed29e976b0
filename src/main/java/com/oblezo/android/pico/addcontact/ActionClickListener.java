/*
 * Opens the activity's photo dialog whenever the view this listener is attached to is clicked.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class ActionClickListener implements View.OnClickListener {

  final AddContactActivity activity;

  @Override
  public final void onClick(final View view) {
    activity.showPhotoDialog();
  }
}
