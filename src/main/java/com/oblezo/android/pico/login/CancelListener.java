package com.oblezo.android.pico.login;

import android.content.DialogInterface;

/**
 * Reports a dialog cancel only while no login is pending.
 */
final class CancelListener
  implements DialogInterface.OnCancelListener
{
  final BaseLoginActivity activity;
  final CancelCallback callback;
  
  CancelListener(BaseLoginActivity paramBaseLoginActivity, CancelCallback paramCancelCallback)
  {
    this.activity = paramBaseLoginActivity;this.callback = paramCancelCallback;
  }
  
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    // Once a page has finished loading, loginPending is true and cancels are ignored.
    if (!this.activity.loginPending) {
      this.callback.onCancelRequested();
    }
  }
}
