/*
 * Dials the phone number that bindContact chose as the selected number, which also ends the
 * activity.
 */
package com.oblezo.android.pico.voca;

import android.view.View;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class DialClickListener implements View.OnClickListener {

  final DirectYourCallActivity activity;

  @Override
  public final void onClick(final View view) {
    activity.dialNumber(activity.selectedNumber.getPhoneNumber());
  }
}
