/*
 * Requests Pelephone verification of type 6 for the stored username. This is the same type that
 * PelephoneClickListener sends in auto mode.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.pelephone.PelephoneLoginHandler;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

final class PelephoneLoginRunnable
  implements Runnable
{
  final PelephoneInActivity activity;

  PelephoneLoginRunnable(PelephoneInActivity pelephoneInActivity)
  {
    this.activity = pelephoneInActivity;
  }

  @Override
  public final void run()
  {
    PelephoneLoginHandler.getInstance().requestVerification(Prefs.getString(PrefKey.PELEPHONE_USERNAME), 6);
  }
}
