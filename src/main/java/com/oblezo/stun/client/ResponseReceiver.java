/*
 * Waits on the client's datagram socket for the response to its pending STUN request and passes it
 * to the client's listener. The loop runs until the client is cancelled, skipping messages that
 * fail to parse or whose header bytes 4 to 19 differ from the request's. A matching response goes
 * through client.cancel(), so it is delivered only if no cancel or timeout came first; a thread
 * waiting on the client's exchanger is then released.
 */
package com.oblezo.stun.client;

import com.oblezo.log.AppLogger;
import com.oblezo.stun.attribute.StunException;
import com.oblezo.stun.attribute.StunMessage;

import java.net.DatagramPacket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

final class ResponseReceiver implements Runnable
{
   final StunClient client;

   ResponseReceiver(StunClient client)
   {
      this.client = client;
   }

   @Override
   public final void run()
   {
      // listen on port to wait for the response
      DatagramPacket packet;
      if (client.ownsSocket)
      {
         try
         {
            // The short timeout makes receive return often, so the loop can notice the cancelled
            // flag; a socket the client does not own keeps its own timeout.
            client.socket.setSoTimeout(250);
         }
         catch (SocketException e)
         {
            AppLogger.errorWithThrowable("STUNClient", "Cannot set so timeout", e);
            return;
         }
      }

      byte[] data = new byte[1024];
      packet = new DatagramPacket(data, 1024);
      while (!client.cancelled)
      {
         try
         {
            client.socket.receive(packet);
            StunMessage response = StunMessage.parse(packet.getData(), packet.getLength());
            // a message of another transaction (e.g. a late answer to an earlier request) is not
            // this request's response - read another
            if (!ByteBuffer.wrap(data, 4, 16).equals(ByteBuffer.wrap(client.requestPacket.getData(), 4, 16)))
            {
               // receive shrinks the packet length to the last datagram's size, so a fresh packet
               // over the same buffer restores the full 1024 bytes.
               packet = new DatagramPacket(data, 1024);
               continue;
            }
            // cancel wins and prevails
            // synchronize with StunClient.cancel() and
            // TimeoutTask.run()
            if (client.cancel())
            {
               client.listener.onResponse(response, client.userData);
               if (client.exchanger != null)
               {
                  try
                  {
                     client.exchanger.exchange(null);
                  }
                  catch (InterruptedException e)
                  {
                  }
               }
               return;
            }
            else
            {
               return;
            }
         }
         catch (StunException stunEx)
         {
            // ignore corrupt message - just read another
            AppLogger.errorWithThrowable("STUNClient", "stun parser error", stunEx);
            packet = new DatagramPacket(data, 1024);
         }
         catch (SocketTimeoutException ste)
         {
            AppLogger.debug("STUNClient", "waitResponseProc - so timeout");
         }
         catch (Throwable ex)
         {
            // Errors after cancellation end the thread without logging.
            if (!client.cancelled)
            {
               AppLogger.errorWithThrowable("STUNClient", "receive error", ex);
            }
            return;
         }
      }
   }
}
