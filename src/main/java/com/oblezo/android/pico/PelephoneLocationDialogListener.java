/*
 * On a dialog button press, cancels the dialog and opens the system location settings screen. The
 * result returns to PelephoneInActivity under request code 1201.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.content.Intent;

final class PelephoneLocationDialogListener
  implements DialogInterface.OnClickListener
{
  final PelephoneInActivity activity;

  PelephoneLocationDialogListener(PelephoneInActivity pelephoneInActivity)
  {
    this.activity = pelephoneInActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    this.activity.startActivityForResult(intent, 1201);
  }
}
