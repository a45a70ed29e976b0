/*
 * Holds one popup entry's id and title, fixed at construction, plus the menu that created it, and
 * is handed to listeners on selection.
 */
package com.oblezo.android.pico.ui;

public final class PopupMenuItem {
  private int itemId;
  private String title;
  final PopupMenuBase menu;

  public PopupMenuItem(PopupMenuBase menu, int itemId, String title) {
    this.menu=menu;
    this.itemId=itemId;
    this.title=title;
  }

  public final int getItemId() {
    return this.itemId;
  }

  public final String getTitle() {
    return this.title;
  }
}
