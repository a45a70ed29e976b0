/*
 * Button listener that closes the dialog and opens the system location settings.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Cancels the dialog and opens the system location settings; request code 1201 lets the activity
 * recognise the result.
 */
final class PelephoneCheckboxLocationListener
  implements DialogInterface.OnClickListener
{
  final PelephoneClickListener listener;

  PelephoneCheckboxLocationListener(PelephoneClickListener pelephoneClickListener)
  {
    this.listener = pelephoneClickListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    // The result comes back to the listener's activity in onActivityResult with request code 1201.
    this.listener.activity.startActivityForResult(intent, 1201);
  }
}
