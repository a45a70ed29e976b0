/*
 * Gets the chosen PopupMenuItem; PopupMenuV11 passes its return value back as handled.
 */
package com.oblezo.android.pico.ui;

public interface ItemSelectionListener {
  boolean onItemSelected(PopupMenuItem menuItem);
}
