package com.oblezo.android.pico.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.oblezo.android.pico.ui.TimeoutProgressDialog;

/**
 * Back key handler for the login progress dialog that cancels it and closes the activity.
 */
final class WebLoginBackKeyListener
  implements DialogInterface.OnKeyListener
{
  final BaseLoginActivity activity;
  final TimeoutProgressDialog dialog;
  
  WebLoginBackKeyListener(BaseLoginActivity paramBaseLoginActivity, TimeoutProgressDialog paramTimeoutProgressDialog)
  {
    this.activity = paramBaseLoginActivity;this.dialog = paramTimeoutProgressDialog;
  }
  
  public final boolean onKey(DialogInterface paramDialogInterface, int paramInt, KeyEvent paramKeyEvent)
  {
    // Returning true consumes Back, other keys pass through.
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      this.dialog.cancel();
      this.activity.finish();
      return true;
    }
    return false;
  }
}
