/*
 * Serves one presence subscription for an account: it answers SUBSCRIBE requests inside its
 * SubscribeDialog and sends NOTIFY requests carrying a PIDF document for presenceEntity. Each
 * incoming SUBSCRIBE gets a 200 OK and, when the phone has a presence authorizer, an immediate
 * NOTIFY. A failed or unanswered NOTIFY, a transport error or an expired subscription removes the
 * server from the account by its entity; every one of these paths except expiry also closes the
 * dialog. The dialog also uses this object as its request filter and credential source.
 */
package com.oblezo.sip;

import com.oblezo.log.AppLogger;
import com.oblezo.sip.dialog.DialogListener;
import com.oblezo.sip.dialog.SubscribeDialog;
import com.oblezo.sip.dialog.SubscribeDialogFilter;
import com.oblezo.sip.header.EventHeader;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.SubscriptionStateHeader;
import com.oblezo.crypto.CredentialLookup;
import com.oblezo.crypto.Credentials;
import com.oblezo.sip.session.SipMessageFactory;
import com.oblezo.transaction.ServerTransaction;
import com.oblezo.transaction.ServerTransactionCallbacks;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;
import com.oblezo.useragent.UaException;

public final class PresenceServer implements DialogListener, SubscribeDialogFilter, CredentialLookup, ServerTransactionCallbacks {
   Account account;
   String presenceEntity;
   SubscribeDialog dialog;
   /**
    * sendNotify does nothing while this is true.
    */
   boolean terminated = false;

   /**
    * Creating the dialog from the incoming transaction can throw UaException, and then no server
    * is built.
    */
   public PresenceServer(Account _account, String pres_entity, ServerTransaction _tran) throws UaException {
      this.account = _account;
      this.dialog = SubscribeDialog.create(_tran, this);
      this.presenceEntity = pres_entity;
      AppLogger.debug("PrServer", "CREATED " + this.toString());
   }

   @Override
   public final Credentials findCredentials(String realm) {
      // Credentials for a realm come from the account's route entries.
      return this.account.findRouteEntry(realm);
   }

   /**
    * Subscription-State is chosen in this order: rt gives terminated with reason deactivated, then
    * no remaining seconds gives terminated with reason timeout, and otherwise the state is active
    * with expires set to the remaining seconds. Example: rt false with 120 seconds left gives
    * active and expires=120. A null pState puts the account's connection state in the body.
    */
   public final void sendNotify(PresenceState pState, boolean rt) throws UaException {
      if(!this.terminated) {
         SipRequest req = new SipRequest();
         req.setMethod("NOTIFY");
         req.setUserAgent(SipPhone.getUserAgent());
         req.addHeader(new EventHeader("presence"));
         SubscriptionStateHeader ssh = new SubscriptionStateHeader();
         int remains = this.dialog.getRemainingSeconds();
         if(rt) {
            ssh.setState("terminated");
            ssh.setParam("reason", "deactivated");
         } else if(remains <= 0) {
            ssh.setState("terminated");
            ssh.setParam("reason", "timeout");
         } else {
            ssh.setState("active");
            ssh.setParam("expires", Long.toString((long)remains));
         }

         req.addHeader(ssh);
         this.account.sendPacket("NOTIFY/presence", req);
         PresenceState state = pState == null?this.account.getConnectionState():pState;
         byte[] nBody = PidfBuilder.buildPresenceXml(this.presenceEntity, state.toString()).getBytes();
         req.setBody(nBody, "application/pidf+xml");
         // This object is passed as the listener for the NOTIFY's outcome.
         this.dialog.sendRequest(req, this);
      }
   }

   @Override
   public final void onResponse(SubscribeDialog dialog, SipResponse response) {
      int code = response.getStatusCode();
      if(code >= 200) {
         SubscriptionExpiryListener listener = null;
         if(code >= 200 && code < 300) {
            AppLogger.debug("PrServer", "OK response to NOTIFY ");
         } else {
            listener = SipPhone.getInstance().getPresenceAuthorizer();
            dialog.close();
            this.account.removePresenceServer(this.presenceEntity);
            if(listener != null) {
               int event = SubscribeEvents.RESPONSE_FAILED;
            }
         }

      }
   }

   /**
    * A To tag is generated only when the SUBSCRIBE lacks one. Via and Record-Route are copied, and
    * this object becomes the transaction's callbacks before the response goes out through the
    * dialog.
    */
   public final void sendOkResponse(ServerTransaction tran) throws UaException {
      SipRequest req = tran.getRequest();
      String tag = null;
      if(!req.getTo().hasParam("tag")) {
         tag = CallUtils.nextSessionId();
      }

      SipResponse resp = SipMessageFactory.createResponseWithTag(req, 200, "OK", tag);
      resp.addHeader(req.getVia());
      resp.addHeader(req.getRecordRoutes());
      tran.setCallbacks(this);
      this.dialog.sendServerResponse(tran, resp);
   }

   @Override
   public final void onRequest(ServerTransaction tran, SipMessage msg) {
   }

   @Override
   public final void onRequest(ServerTransaction tran, SipRequest req) {
      AppLogger.debug("PrServer", "incoming SUBSCRIBE (within dialog) " + req);

      try {
         this.sendOkResponse(tran);
         if(SipPhone.getInstance().getPresenceAuthorizer() != null) {
            this.sendNotify((PresenceState)null, SubscribeDialog.isUnsubscribe(req));
            if(SubscribeDialog.isUnsubscribe(req)) {
               int event = SubscribeEvents.UNSUBSCRIBE;
            }
         }
      } catch (Throwable e) {
         AppLogger.errorWithThrowable("PrServer", "error in incoming notify callback", e);
      }

   }

   @Override
   public final void onTransportError(ServerTransaction tran, Throwable error) {
   }

   @Override
   public final boolean accept(SipRequest request, TransportInfo transport) {
      try {
         request.addHeader(TransportManager.createContactFor(transport, this.account.getUserId()));
      } catch (UaException e) {
         AppLogger.errorWithThrowable("PrServer", "cannot set contact to NOTIFY", e);
      }

      return true;
   }

   @Override
   public final boolean onExpired() {
      try {
         AppLogger.debug("PrServer", "no resubscribe received within expires time");
         this.account.removePresenceServer(this.presenceEntity);
         this.sendNotify(new PresenceState(CallState.closed), false);
      } catch (UaException e) {
         AppLogger.debugWithThrowable("PrServer", "cannot send notify when server dialog expired", e);
      }

      if(SipPhone.getInstance().getPresenceAuthorizer() != null) {
         int event = SubscribeEvents.EXPIRED;
      }

      return true;
   }

   @Override
   public final boolean onResponseTimeout(SubscribeDialog dialog) {
      AppLogger.error("PrServer", "notify - no response");
      SubscriptionExpiryListener listener = SipPhone.getInstance().getPresenceAuthorizer();
      dialog.close();
      this.account.removePresenceServer(this.presenceEntity);
      if(listener != null) {
         int event = SubscribeEvents.NO_RESPONSE;
      }

      return true;
   }

   @Override
   public final boolean onTransportError(SubscribeDialog dialog) {
      AppLogger.debug("PrServer", "notify - transport error");
      SubscriptionExpiryListener listener = SipPhone.getInstance().getPresenceAuthorizer();
      dialog.close();
      this.account.removePresenceServer(this.presenceEntity);
      if(listener != null) {
         int event = SubscribeEvents.TRANSPORT_ERROR;
      }

      return true;
   }

   @Override
   public String toString() {
      StringBuilder s = new StringBuilder("PresenceServer ");
      if(this.dialog != null) {
         s.append(this.dialog.toString());
      } else {
         s.append(" no dialog");
      }

      return s.toString();
   }
}
