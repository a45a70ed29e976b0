package com.oblezo.android.pico.login;

import android.content.DialogInterface;

import com.oblezo.android.pico.paltel.ConfirmCallback;

/**
 * Negative dialog button handler: closes the dialog, then reports cancel to the callback.
 */
final class SecondChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final BaseCmmsLoginActivity activity;
  final ConfirmCallback action;
  
  SecondChoiceClickListener(BaseCmmsLoginActivity paramBaseCmmsLoginActivity, ConfirmCallback paramConfirmCallback)
  {
    this.activity = paramBaseCmmsLoginActivity;this.action = paramConfirmCallback;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.cancel();
    this.action.onCancel();
  }
}
