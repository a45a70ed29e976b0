/*
 * Logs an account out with the unregister flag set, then drops its RegistrationClient; errors are
 * only logged.
 */
package com.oblezo.sip;

import com.oblezo.log.AppLogger;

final class AccountLogoutTask implements Runnable {
   final SipPhone owner;
   final Account account;
   final boolean unregister;

   AccountLogoutTask(SipPhone _owner, Account _account) {
      this.owner = _owner;
      this.account = _account;
      this.unregister = true;
   }

   @Override
   public final void run() {
      try {
         RegistrationClient client = this.account.getSession();
         // Logout is sent only when the state is 1 and a client exists, but the session is cleared
         // either way unless logout throws.
         if(this.account.getState() == 1 && client != null) {
            client.logout(this.unregister);
         }

         this.account.setSession((RegistrationClient)null);
      } catch (Exception e) {
         AppLogger.errorWithThrowable("MVPhone", "startAccountLogout", e);
      }

   }
}
