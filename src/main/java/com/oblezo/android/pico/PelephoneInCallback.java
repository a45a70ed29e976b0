/*
 * Answers the Pelephone "in" dialog. Cancelling finishes the activity by posting to its handler.
 * Confirming shows progress and asks the login handler for the client status of the stored
 * username.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.paltel.DialogCallback;
import com.oblezo.android.pico.pelephone.PelephoneLoginHandler;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

final class PelephoneInCallback
  implements DialogCallback
{
  final PelephoneInActivity activity;

  PelephoneInCallback(PelephoneInActivity pelephoneInActivity)
  {
    this.activity = pelephoneInActivity;
  }

  @Override
  public final void onCancel()
  {
    // If handler is null, the cancel is ignored and the activity stays open.
    if (this.activity.handler != null)
      this.activity.handler.post(new PelephoneInFinishRunnable(this));
  }

  @Override
  public final void onConfirm()
  {
    this.activity.showProgress();
    PelephoneLoginHandler.getInstance().requestClientStatus(Prefs.getString(PrefKey.PELEPHONE_USERNAME));
  }
}
