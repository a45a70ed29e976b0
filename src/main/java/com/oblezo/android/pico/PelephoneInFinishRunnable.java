/*
 * Finishes the activity held by its PelephoneInCallback. It is posted to that activity's handler
 * when the dialog is cancelled.
 */
package com.oblezo.android.pico;

final class PelephoneInFinishRunnable
  implements Runnable
{
  final PelephoneInCallback callback;

  PelephoneInFinishRunnable(PelephoneInCallback pelephoneInCallback)
  {
    this.callback = pelephoneInCallback;
  }

  @Override
  public final void run()
  {
    this.callback.activity.finish();
  }
}
