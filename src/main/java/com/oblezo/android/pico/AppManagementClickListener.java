/*
 * Handles a click by asking the user to confirm, with the deactivate title, message and button
 * strings, before the activity's deactivate listener runs.
 */
package com.oblezo.android.pico;

import android.view.View;

final class AppManagementClickListener
  implements View.OnClickListener
{
  final AppManagementActivity activity;

  AppManagementClickListener(AppManagementActivity appManagementActivity)
  {
    this.activity = appManagementActivity;
  }

  @Override
  public final void onClick(View view)
  {
    AppManagementActivity.runWithConfirmation(this.activity, this.activity.deactivateListener, StringIds.deactivateTitle, StringIds.deactivateMessage, StringIds.deactivateConfirm, StringIds.deactivateCancel);
  }
}
