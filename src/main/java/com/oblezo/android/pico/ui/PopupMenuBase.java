/*
 * Common popup menu API whose factory picks PopupMenuV11 above API level 10 (GINGERBREAD_MR1) and
 * AlertPopupMenu otherwise; for example, level 11 gets PopupMenuV11 and level 10 gets
 * AlertPopupMenu.
 */
package com.oblezo.android.pico.ui;

import android.content.Context;
import android.os.Build;
import android.view.View;

public abstract class PopupMenuBase {
  public abstract void show();

  public abstract void addItem(int itemId, String title);

  public abstract void setItemClickListener(ItemSelectionListener listener);

  public static PopupMenuBase create(Context context, View anchor) {
    return (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD ?
            (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ?
             new PopupMenuV11(context, anchor) :
             new AlertPopupMenu(context)) :
            new AlertPopupMenu(context));
  }

}
