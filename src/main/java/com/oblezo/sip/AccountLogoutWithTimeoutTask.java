/*
 * Logs an account out without the unregister flag, waits up to timeout for the registration
 * client, then runs the callback and clears the session.
 */
package com.oblezo.sip;

import com.oblezo.log.AppLogger;

final class AccountLogoutWithTimeoutTask implements Runnable {
   final SipPhone owner;
   final Account account;
   final int timeout;
   final Runnable callback;

   AccountLogoutWithTimeoutTask(SipPhone _owner, Account _account, int _timeout, Runnable _callback) {
      this.owner = _owner;
      this.account = _account;
      this.timeout = _timeout;
      this.callback = _callback;
   }

   @Override
   public final void run() {
      try {
         AppLogger.debug("MVPhone", "accountLogout with timeout and callback" + this.account.toString());
         RegistrationClient client = this.account.getSession();
         if(this.account.getState() == 1 && client != null) {
            // The logout and the wait both happen under the client's monitor, so other code
            // synchronized on the same client waits until both finish.
            synchronized(client) {
               client.logout(false);
               client.awaitRegistration(this.timeout);
            }
         }

         // The callback runs before the session is cleared; if it throws, the session stays set.
         this.callback.run();
         this.account.setSession((RegistrationClient)null);
      } catch (Exception e) {
         AppLogger.errorWithThrowable("MVPhone", "startAccountLogout", e);
      }

   }
}
