/*
 * Resends the client's request packet and reschedules itself with a doubled interval until
 * maxRetransmits sends have been made or the client is cancelled. With the defaults, sends occur
 * at 0, 500, 1500, 3500, 7500, 11500 and 15500 ms, seven in all.
 */
package com.oblezo.stun.client;

import java.util.concurrent.TimeUnit;

final class RetransmitTask implements Runnable
{
   final StunClient client;

   RetransmitTask(StunClient client)
   {
      this.client = client;
   }

   @Override
   public final void run()
   {
      if (!client.cancelled)
      {
         // retransmit
         try
         {
            client.socket.send(client.requestPacket);
         }
         catch (Throwable ex)
         {
         } // no problem if send fail

         // do it for a certain number of times before giving up
         if ((++client.sentCount) < client.maxRetransmits)
         {
            if (client.currentInterval < client.maxIntervalMs) client.currentInterval *= 2;
            client.retransmitFuture = StunClient.scheduler
                  .schedule(client.retransmitTask, client.currentInterval, TimeUnit.MILLISECONDS);
         }
      }
   }
}
