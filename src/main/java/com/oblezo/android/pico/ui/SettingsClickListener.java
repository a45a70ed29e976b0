/*
 * Dialog button handler that cancels the dialog, then opens NetworkSettingsActivity when the
 * networkSettingsEnabled flag resource is true, and otherwise opens the settings tab through
 * PicoStartTab with a null second argument.
 */
package com.oblezo.android.pico.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.oblezo.android.pico.NetworkSettingsActivity;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.PicoStartTab;

final class SettingsClickListener implements DialogInterface.OnClickListener {
  final Activity activity;

  SettingsClickListener(Activity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    if(PicoUtils.getFlagResource(StringIds.networkSettingsEnabled)) {
      this.activity.startActivity(new Intent(this.activity, NetworkSettingsActivity.class));
    }
    else {
      PicoStartTab.startTab(StartTabType.SETTINGS,null);
    }
  }
}
