/*
 * Handles a row click in AlertPopupMenu's dialog: when a listener is set, it gets the
 * PopupMenuItem stored under the clicked position, its return value is ignored, and the dialog is
 * dismissed either way.
 */
package com.oblezo.android.pico.ui;

import android.content.DialogInterface;

import com.oblezo.log.AppLogger;

final class PopupItemClickListener implements DialogInterface.OnClickListener {
  final AlertPopupMenu owner;

  PopupItemClickListener(AlertPopupMenu owner) {
    this.owner = owner;
  }

  public final void onClick(DialogInterface dialog, int which) {
    if(this.owner.listener != null) {
      AppLogger.debug("ACPopupMenuV10", "item clicked = " + which);
      PopupMenuItem item = (PopupMenuItem)this.owner.itemMap.get(Integer.valueOf(which));
      AppLogger.debug("ACPopupMenuV10", "item clicked = " + item.getTitle());
      this.owner.listener.onItemSelected(item);
    }

    dialog.dismiss();
  }
}
