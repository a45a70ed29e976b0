/*
 * Collects STUN mapping results for a call's audio and video; stunTranId is a Boolean that is true
 * for audio. pending counts outstanding lookups, and result keeps the first failure: 0 means
 * success, -2 a response without a mapped address, -1 a timeout. Each callback ends with
 * notifyAll, waking any thread waiting on this listener.
 */
package com.oblezo.sip;

import com.oblezo.log.AppLogger;
import com.oblezo.stun.attribute.StunMessage;
import com.oblezo.stun.client.StunListener;

import java.net.InetSocketAddress;

final class StunMappingListener implements StunListener {
   public SipSession call;
   public int result = 0;
   public int pending;
   long startTime;

   public StunMappingListener(SipSession _call, int _pending, long _time) {
      this.call = _call;
      this.pending = _pending;
      this.startTime = _time;
   }

   @Override
   public final void onResponse(StunMessage response, Object stunTranId) {
      boolean audio = ((Boolean)stunTranId).booleanValue();
      String type = audio?"(audio)":"(video)";
      long duration = System.currentTimeMillis() - this.startTime;
      InetSocketAddress address = response.getMappedAddress();
      int pend_val = 0;
      if(address == null) {
         AppLogger.error("MVPhone", "STUN server doesn\'t return mapped " + type + " address" + ", elapsed " + duration + " ms");
         pend_val = -2;
      } else {
         if(audio) {
            this.call.audioRemoteAddress = address;
         } else {
            this.call.videoRemoteAddress = address;
         }

         this.call.setOnHold(audio);
         AppLogger.debug("MVPhone", "STUN server mapped " + type + " address=" + address + ", elapsed " + duration + " ms");
      }

      synchronized(this) {
         // Only the first error sets result. An error drops pending to 0 at once, while a good
         // mapping counts it down by one. Example: pending 2, audio mapped gives 1, then video
         // mapped gives 0 with result still 0.
         if(pend_val != 0 && this.result == 0) {
            this.result = -2;
         }

         if(pend_val != 0) {
            this.pending = 0;
         } else {
            --this.pending;
         }

         this.notifyAll();
      }
   }

   @Override
   public final void onTimeout(Object stunTranId) {
      boolean audio = ((Boolean)stunTranId).booleanValue();
      String type = audio?"(audio)":"(video)";
      long duration = System.currentTimeMillis() - this.startTime;
      AppLogger.debug("MVPhone", "STUN server " + type + " response timeout" + ", elapsed " + duration + " ms");
      synchronized(this) {
         if(this.result == 0) {
            this.result = -1;
         }

         // A timeout ends the wait for every lookup, not only this one.
         this.pending = 0;
         this.notifyAll();
      }
   }
}
