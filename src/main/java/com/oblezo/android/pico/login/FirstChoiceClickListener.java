package com.oblezo.android.pico.login;

import android.content.DialogInterface;

import com.oblezo.android.pico.paltel.ConfirmCallback;

/**
 * Positive dialog button handler: closes the dialog, then confirms.
 */
final class FirstChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final BaseCmmsLoginActivity activity;
  final ConfirmCallback action;
  
  FirstChoiceClickListener(BaseCmmsLoginActivity paramBaseCmmsLoginActivity, ConfirmCallback paramConfirmCallback)
  {
    this.activity = paramBaseCmmsLoginActivity;this.action = paramConfirmCallback;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The dialog is cancelled before the callback runs.
    paramDialogInterface.cancel();
    this.action.onConfirm();
  }
}
