/*
 * Closes the Pelephone popup screen by finishing its activity when the close view is clicked.
 */
package com.oblezo.android.pico;

import android.view.View;

final class PopupCloseListener
  implements View.OnClickListener
{
  final PelephonePopupActivity activity;

  PopupCloseListener(PelephonePopupActivity pelephonePopupActivity)
  {
    this.activity = pelephonePopupActivity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
