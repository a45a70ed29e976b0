/*
 * Shows menu entries as rows of an AlertDialog list: each title goes into an ArrayAdapter, and its
 * row position keys a PopupMenuItem in itemMap, so PopupItemClickListener can turn a clicked
 * position back into the item.
 */
package com.oblezo.android.pico.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;

import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;

import java.util.HashMap;

public final class AlertPopupMenu extends PopupMenuBase {
  private AlertDialog.Builder dialogBuilder;
  private ArrayAdapter adapter;
  ItemSelectionListener listener;
  HashMap itemMap;

  protected AlertPopupMenu(Context context) {
    this.dialogBuilder = new AlertDialog.Builder(context);
    this.dialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
    this.adapter = new ArrayAdapter(context, android.R.layout.select_dialog_item);
    this.itemMap = new HashMap();
    this.dialogBuilder.setNegativeButton(StringIds.cancel, new NegativeButtonListener(this));
  }

  public final void show() {

    // The listener is read from the field at click time, so setItemClickListener may come after
    // show.
    dialogBuilder.setAdapter(this.adapter, new PopupItemClickListener(this));

    dialogBuilder.show();
  }

  public final void addItem(int itemId, String title) {
    PopupMenuItem item = new PopupMenuItem(this, itemId, title);
    AppLogger.debug("ACPopupMenuV10", "item added = " + title + " : " + this.adapter.getCount());
    // The count before adding equals the new row's position; for example, with two titles present
    // the third is stored under 2.
    this.itemMap.put(Integer.valueOf(this.adapter.getCount()), item);
    this.adapter.add(title);
  }

  public final void setItemClickListener(ItemSelectionListener listener) {
    this.listener = listener;
  }
}
