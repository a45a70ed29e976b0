/*
 * Bridges a platform PopupMenu click to the owner's ItemSelectionListener by wrapping the
 * MenuItem's id and title in a new PopupMenuItem; with no listener set, the click counts as not
 * handled.
 */
package com.oblezo.android.pico.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
  final PopupMenuV11 owner;

  PopupMenuItemListener(PopupMenuV11 owner) {
    this.owner = owner;
  }

  public final boolean onMenuItemClick(MenuItem menuItem) {
    boolean handled = false;
    if(this.owner.listener != null) {
      PopupMenuItem item = new PopupMenuItem(this.owner, menuItem.getItemId(), menuItem.getTitle().toString());
      handled = this.owner.listener.onItemSelected(item);
    }

    return handled;
  }
}
