/*
 * Runs SipPhone.loginAccount for one account, for use on another thread; any exception is logged
 * under startAccountLogin and is not rethrown.
 */
package com.oblezo.sip;

import com.oblezo.log.AppLogger;

final class AccountLoginTask implements Runnable {
   final SipPhone owner;
   final Account account;

   AccountLoginTask(SipPhone _owner, Account _account) {
      this.owner = _owner;
      this.account = _account;
   }

   @Override
   public final void run() {
      try {
         SipPhone.loginAccount(this.account);
      } catch (Exception e) {
         AppLogger.errorWithThrowable("MVPhone", "startAccountLogin", e);
      }

   }
}
