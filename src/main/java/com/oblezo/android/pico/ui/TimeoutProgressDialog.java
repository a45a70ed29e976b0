/*
 * Progress dialog that closes itself after a fixed 30-second timeout: show starts a shared Timer
 * whose ProgressTimerTask calls closeDialog, and cancel or dismiss stop and clear that Timer. Both
 * the Timer and the dialog that closeDialog acts on are static, so only the newest instance is
 * closed, and show starts no second Timer while one is running.
 */
package com.oblezo.android.pico.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.oblezo.log.AppLogger;

import java.util.Timer;

public final class TimeoutProgressDialog extends ProgressDialog {

  static Timer timer;
  private static long timeoutMillis=30000L;
  static TimeoutProgressDialog instance;

  public TimeoutProgressDialog(Context context) {
    super(context);
    this.instance = this;
    AppLogger.debug("ProgressDialogExtended", "create ProgressDialogExtended");
  }

  // Called by the timer task when the timeout elapses.
  static void closeDialog() {
    AppLogger.debug("ProgressDialogExtended", "closeDialog");
    if(instance != null) {
      instance.cancel();
      instance.dismiss();
    }
  }

  private static void closeTimer() {
    AppLogger.debug("ProgressDialogExtended", "closeTimer");
    if(timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }

  }

  public final void cancel() {
    super.cancel();
    AppLogger.debug("ProgressDialogExtended", "cancel");
    closeTimer();
  }

  public final void dismiss() {
    super.dismiss();
    AppLogger.debug("ProgressDialogExtended", "dismiss");
    closeTimer();
  }

  public final void show() {
    super.show();
    AppLogger.debug("ProgressDialogExtended", "show");
    AppLogger.debug("ProgressDialogExtended", "startProgressTimer timeout is set at: " + timeoutMillis /1000L + "sec");
    if(timer == null) {
      timer = new Timer();
      // Delay and period are both 30000 ms; the first run closes the dialog, which clears the
      // timer.
      timer.schedule(new ProgressTimerTask(this), timeoutMillis, timeoutMillis);
    }

  }
}
