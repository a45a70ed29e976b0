/*
 * Confirm callback whose confirmation calls LogoutManager.logout(true) and whose cancellation
 * changes nothing. It keeps the login activity it was built for.
 */
package com.oblezo.android.pico.login;

import com.oblezo.android.pico.paltel.ConfirmCallback;
import com.oblezo.android.pico.logout.LogoutManager;

final class CmmsLoginListener implements ConfirmCallback {

   final BaseCmmsLoginActivity activity;

   CmmsLoginListener(final BaseCmmsLoginActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onConfirm() {
      LogoutManager.logout(true);
   }

   @Override
   public final void onCancel() {
   }
}
