/*
 * Fires timeoutMs after start(). If it wins cancel(), it reports onTimeout, which also stops
 * retransmission, and for a synchronous start it releases the caller waiting in start().
 */
package com.oblezo.stun.client;

final class TimeoutTask implements Runnable
{
   final StunClient client;

   TimeoutTask(StunClient client)
   {
      this.client = client;
   }

   @Override
   public final void run()
   {
      // synchronize with StunClient.cancel() and ResponseReceiver.run()
      if (client.cancel())
      {
         client.listener.onTimeout(client.userData);
         if (client.exchanger != null)
            try
            {
               client.exchanger.exchange(null);
            }
            catch (InterruptedException e)
            {
            }
      }
   }
}
