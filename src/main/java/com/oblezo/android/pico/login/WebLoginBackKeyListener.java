/*
 * Key listener for the progress dialog. It turns Back into cancelling the dialog and finishing the
 * activity, and leaves all other keys to the default handling.
 */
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
  
  WebLoginBackKeyListener(BaseLoginActivity activity, TimeoutProgressDialog dialog)
  {
    this.activity = activity;this.dialog = dialog;
  }
  
  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
  {
    // Returning true consumes Back, other keys pass through.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Cancelling before finish lets the dialog's cancel handling run first.
      this.dialog.cancel();
      this.activity.finish();
      return true;
    }
    return false;
  }
}
