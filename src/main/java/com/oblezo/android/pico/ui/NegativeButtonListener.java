/*
 * Cancel-button handler for AlertPopupMenu's dialog; a click dismisses the dialog without telling
 * any item listener.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;

final class NegativeButtonListener implements DialogInterface.OnClickListener {
  final AlertPopupMenu owner;

  NegativeButtonListener(AlertPopupMenu owner) {
    this.owner = owner;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
