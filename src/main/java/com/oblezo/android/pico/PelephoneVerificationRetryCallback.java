/*
 * Dialog callback for PelephoneInActivity: confirming shows progress and sends a new verification
 * request for the stored Pelephone username.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.paltel.DialogCallback;
import com.oblezo.android.pico.pelephone.PelephoneLoginHandler;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

/**
 * On confirm, asks for verification again, passing retryCount where other callers pass a
 * verification type; cancelling does nothing.
 */
final class PelephoneVerificationRetryCallback
  implements DialogCallback
{
  final PelephoneInActivity activity;

  PelephoneVerificationRetryCallback(PelephoneInActivity pelephoneInActivity)
  {
    this.activity = pelephoneInActivity;
  }

  @Override
  public final void onConfirm()
  {
    this.activity.showProgress();
    // retryCount is read when the user confirms, not when the callback is built, so a value
    // changed while the dialog was open is the one sent.
    PelephoneLoginHandler.getInstance().requestVerification(Prefs.getString(PrefKey.PELEPHONE_USERNAME), this.activity.retryCount);
  }

  @Override
  public final void onCancel()
  {
  }
}
