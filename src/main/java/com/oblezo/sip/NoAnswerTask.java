/*
 * Handles a call's no-answer timeout and acts only while the dialog is still OPENING or EARLY, so
 * answered or ended calls are left alone.
 */
package com.oblezo.sip;

import com.oblezo.log.AppLogger;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.useragent.UaException;

final class NoAnswerTask implements Runnable {
   final SipSession call;

   NoAnswerTask(SipSession _call) {
      this.call = _call;
   }

   @Override
   public final void run() {
      AppLogger.debug("NoAnswerTask", "No answer timeout - task, session id is " + this.call);
      DialogState state = this.call.getDialogStateValue();
      if(state == DialogState.OPENING || state == DialogState.EARLY) {
         Account account = this.call.account;
         // With an auth name set, the call is redirected to it with reason no-answer; otherwise it
         // is rejected with 480. Either failure is only logged.
         if(account.getAuthName() != null) {
            String redirect = account.getAuthName();
            AppLogger.debug("NoAnswerTask", "No answer timeout, redirect to " + redirect);

            try {
               this.call.redirect(redirect, "no-answer");
            } catch (UaException e) {
               AppLogger.debugWithThrowable("NoAnswerTask", "Can\'t redirect on answer timeout", e);
            }
         } else {
            try {
               this.call.reject(480);
            } catch (UaException e) {
               AppLogger.errorWithThrowable("NoAnswerTask", "Can\'t reject on answer timeout", e);
            }
         }

      }
   }
}
