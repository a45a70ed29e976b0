/*
 * Popup menu backed by the platform PopupMenu on an anchor view: addItem puts each title into its
 * Menu with the caller's id, and a click reaches the listener through PopupMenuItemListener, which
 * reads the listener field at click time, so the listener can be set after show.
 */
package com.oblezo.android.pico.ui;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

public final class PopupMenuV11 extends PopupMenuBase {
  private PopupMenu popupMenu;
  ItemSelectionListener listener;

  protected PopupMenuV11(Context context, View anchor) {
    this.popupMenu = new PopupMenu(context, anchor);
    this.popupMenu.setOnMenuItemClickListener(new PopupMenuItemListener(this));
  }

  public final void show() {
    if(this.popupMenu != null) {
      this.popupMenu.show();
    }

  }

  public final void addItem(int itemId, String title) {
    if(this.popupMenu != null) {
      Menu menu = this.popupMenu.getMenu();
      menu.add(0, itemId, 0, title);
    }

  }

  public final void setItemClickListener(ItemSelectionListener listener) {
    this.listener = listener;
  }
}
