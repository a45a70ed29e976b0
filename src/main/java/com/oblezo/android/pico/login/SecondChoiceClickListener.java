/*
 * Dialog button handler that cancels the dialog, then calls the ConfirmCallback's onCancel.
 * Because it uses cancel(), any OnCancelListener set on that dialog also fires.
 */
package com.oblezo.android.pico.login;

import android.content.DialogInterface;

import com.oblezo.android.pico.paltel.ConfirmCallback;

final class SecondChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final BaseCmmsLoginActivity activity;
  final ConfirmCallback action;
  
  SecondChoiceClickListener(BaseCmmsLoginActivity activity, ConfirmCallback action)
  {
    this.activity = activity;this.action = action;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    this.action.onCancel();
  }
}
