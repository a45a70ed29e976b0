/*
 * Dialog cancel handler that forwards a cancel to the CancelCallback only when the activity's
 * loginPending flag is false; otherwise the cancel is ignored.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

final class CancelListener
  implements DialogInterface.OnCancelListener
{
  final BaseLoginActivity activity;
  final CancelCallback callback;
  
  CancelListener(BaseLoginActivity activity, CancelCallback callback)
  {
    this.activity = activity;this.callback = callback;
  }
  
  public final void onCancel(DialogInterface dialog)
  {
    if (!this.activity.loginPending) {
      this.callback.onCancelRequested();
    }
  }
}
