/*
 * Leaves the call screen: cancels any auto dial countdown, posts the display reset, then finishes
 * the activity.
 */
package com.oblezo.android.pico.voca;

import android.view.View;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class BackClickListener implements View.OnClickListener {

  final DirectYourCallActivity activity;

  @Override
  public final void onClick(final View view) {
    activity.openTCScreen();
    activity.stopIconAnimation();
    activity.finish();
  }
}
