/*
 * Closes the Pelephone "in" screen. When the PELEPHONE_IN_ENABLED preference is true, it first
 * starts the Pelephone popup screen.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.prefs.PrefKey;

final class PelephoneInCloseListener
  implements View.OnClickListener
{
  final PelephoneInActivity activity;

  PelephoneInCloseListener(PelephoneInActivity pelephoneInActivity)
  {
    this.activity = pelephoneInActivity;
  }

  @Override
  public final void onClick(View view)
  {
    if (Prefs.getBoolean(PrefKey.PELEPHONE_IN_ENABLED))
      this.activity.startActivity(new Intent(this.activity, PelephonePopupActivity.class));
    // finish runs on both paths, so a started popup takes this screen's place.
    this.activity.finish();
  }
}
