/*
 * Answers the terms dialog. Cancelling finishes the activity through its handler. Confirming shows
 * progress and asks the login handler to request the popup for the stored username.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.paltel.DialogCallback;
import com.oblezo.android.pico.pelephone.PelephoneLoginHandler;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

final class PelephoneTCCallback
  implements DialogCallback
{
  final PelephoneTCActivity activity;

  PelephoneTCCallback(PelephoneTCActivity pelephoneTCActivity)
  {
    this.activity = pelephoneTCActivity;
  }

  @Override
  public final void onCancel()
  {
    // If handler is null, the cancel does nothing and the activity stays open.
    if (this.activity.handler != null)
      this.activity.handler.post(new PelephoneTCFinishRunnable(this));
  }

  @Override
  public final void onConfirm()
  {
    this.activity.showProgress();
    PelephoneLoginHandler.getInstance().requestPopup(Prefs.getString(PrefKey.PELEPHONE_USERNAME));
  }
}
