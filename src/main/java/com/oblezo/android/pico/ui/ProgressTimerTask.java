/*
 * Runs when the dialog's timeout elapses and closes the current TimeoutProgressDialog, but only
 * while the shared timer field is still set.
 */
package com.oblezo.android.pico.ui;

import com.oblezo.log.AppLogger;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
  final TimeoutProgressDialog owner;

  ProgressTimerTask(TimeoutProgressDialog owner) {
    this.owner = owner;
  }
  public final void run() {
    AppLogger.debug("ProgressDialogExtended", "stop ProgressTimer");
    if(TimeoutProgressDialog.timer != null) {
      TimeoutProgressDialog.closeDialog();
    }

  }
}
