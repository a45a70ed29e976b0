/*
 * Button handler for dialogs shown by PelephoneInActivity that closes the dialog whichever button
 * was pressed.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; no preference or login state changes.
 */
final class PelephoneInCancelListener
  implements DialogInterface.OnClickListener
{
  final PelephoneInActivity activity;

  PelephoneInCancelListener(PelephoneInActivity pelephoneInActivity)
  {
    this.activity = pelephoneInActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The dialog is cancelled rather than dismissed, so any cancel listener set on it also runs.
    dialog.cancel();
  }
}
