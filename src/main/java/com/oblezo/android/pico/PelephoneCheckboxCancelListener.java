/*
 * Button listener for an out-of-country warning that only cancels the dialog; it keeps the
 * PelephoneClickListener it was made with.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;

/**
 * Only cancels the dialog; the out-of-country warning leaves no further state change.
 */
final class PelephoneCheckboxCancelListener
  implements DialogInterface.OnClickListener
{
  final PelephoneClickListener listener;

  PelephoneCheckboxCancelListener(PelephoneClickListener pelephoneClickListener)
  {
    this.listener = pelephoneClickListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
