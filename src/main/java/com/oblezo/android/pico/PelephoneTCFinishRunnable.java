/*
 * Finishes the terms activity held by its PelephoneTCCallback. It is posted to that activity's
 * handler on cancel.
 */
package com.oblezo.android.pico;

final class PelephoneTCFinishRunnable
  implements Runnable
{
  final PelephoneTCCallback callback;

  PelephoneTCFinishRunnable(PelephoneTCCallback pelephoneTCCallback)
  {
    this.callback = pelephoneTCCallback;
  }

  @Override
  public final void run()
  {
    this.callback.activity.finish();
  }
}
