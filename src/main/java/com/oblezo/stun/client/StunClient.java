/*
 * Runs one STUN request over UDP. start() encodes a request with a new transaction ID, sends it,
 * and arms retransmission, a timeout and a receiver on a static five-thread scheduler shared by
 * all instances. ResponseReceiver, TimeoutTask and other callers all end the request through the
 * synchronized cancel(); whichever calls it first gets true and is the only one to notify the
 * listener. An instance is single use, since cancelled is never reset.
 */
package com.oblezo.stun.client;

import com.oblezo.stun.attribute.StunMessage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.concurrent.Exchanger;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * This class must be instanciated for each stun request
 * if the same request is sent again, a new StunClient object must be created
 */
public final class StunClient
{
   /**
    * Shared by every StunClient; each running request holds one thread for its receiver loop.
    */
   static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);

   /**
    * Counts every send including the first, so 7 means one send plus six retransmits.
    */
   int maxRetransmits = 7;
   // stun retransmission interval
   int initialIntervalMs = 500;
   /**
    * The interval stops doubling once it reaches this value, e.g. 500, 1000, 2000, 4000, 4000.
    */
   int maxIntervalMs = 4000;

   InetSocketAddress remoteAddress;
   int timeoutMs;
   Object userData;

   Runnable timeoutTask = new TimeoutTask(this);
   Runnable retransmitTask = new RetransmitTask(this);
   Runnable receiveTask = new ResponseReceiver(this);

   /////////////////////////////////////////////////////////

   Exchanger exchanger;

   /**
    * The fields below are read and written from both the caller's thread and scheduler threads,
    * hence volatile.
    */
   volatile boolean cancelled;
   volatile DatagramSocket socket;
   volatile boolean ownsSocket;
   volatile DatagramPacket requestPacket;
   volatile ScheduledFuture timeoutFuture, retransmitFuture;
   volatile int currentInterval, sentCount;
   StunListener listener;

   ////////////////////////////////////////////////////////

   /**
    * @param socket      socket used for communications with STUN server
    * @param remoteAddr  STUN server address
    * @param remotePort  STUN server port
    * @param listener    listener
    * @param timeoutMS   timeout (ms)
    */
   public StunClient(DatagramSocket socket,
                     InetAddress remoteAddr, int remotePort, StunListener listener,
                     int timeoutMS)
   {
      this.socket = socket;
      // A shared socket is never closed by cancel(); its owner manages it.
      ownsSocket = false;
      this.remoteAddress = new InetSocketAddress(remoteAddr, remotePort);
      this.listener = listener;
      this.timeoutMs = timeoutMS;
      // This constructor passes no user data, so listener callbacks receive null.
      this.userData = null;
      if (timeoutMS <= 0) throw new IllegalArgumentException("timeoutMs cannot be zero or negative");
   }

   /**
    * @param localAddr   host address
    * @param localPort   host port
    * @param remoteAddr  STUN server address
    * @param remotePort  STUN server port
    * @param listener    listener
    * @param timeoutMS   timeout (ms)
    * @param userData    object passed back to the listener
    * @throws java.net.SocketException socket exception
    */
   public StunClient(InetAddress localAddr, int localPort,
                     InetAddress remoteAddr, int remotePort,
                     StunListener listener,
                     int timeoutMS, Object userData) throws SocketException
   {
      // Binds a new socket to the local address and port; owning it lets cancel() close it, which
      // ends the receiver.
      this.socket = new DatagramSocket(localPort, localAddr);
      ownsSocket = true;
      this.remoteAddress = new InetSocketAddress(remoteAddr, remotePort);
      this.listener = listener;
      this.timeoutMs = timeoutMS;
      this.userData = userData;
      if (timeoutMS <= 0) throw new IllegalArgumentException("timeoutMs cannot be zero or negative");
   }

   /**
    * cancel request
    * <p/>
    * if this reach a timeout, cancel() has no effect
    * cancel has no effect neither if a response has already been received
    *
    * @return Whether this call cancels request
    */
   final synchronized boolean cancel()
   {
      // Only the first call finds cancelled false; later calls return false, so exactly one party
      // reports the outcome.
      boolean cancelWon = false;
      if (!cancelled)
      {
         // mark as cancelled
         cancelled = true;

         // Closing an owned socket makes a blocked receive throw, ending the receiver loop.
         if (ownsSocket) socket.close();

         // cancel scheduled timeout and retransmit
         if (timeoutFuture != null) timeoutFuture.cancel(false);
         // cancel(false) does not interrupt a task that is already running.
         if (retransmitFuture != null) retransmitFuture.cancel(false);

         cancelWon = true;
      }
      return cancelWon;
   }

   /**
    * starts stun request processing
    *
    * @throws java.io.IOException exception during socket send
    */
   public final void start(boolean syncStart) throws IOException
   {
      // Created before any task is scheduled, so the winning task's thread sees it and meets this
      // thread in exchange().
      if (syncStart) exchanger = new Exchanger();

      StunMessage request = new StunMessage(StunMessage.generateTransactionId());
      ByteBuffer buffer = request.encode();

      // The packet covers bytes 0 up to the buffer's limit in its backing array.
      requestPacket = new DatagramPacket(buffer.array(), buffer.limit());
      requestPacket.setSocketAddress(remoteAddress);

      // send immediately
      socket.send(requestPacket);

      // retransmit
      sentCount = 1;
      // sentCount starts at 1 for the send above; the first retransmit follows after
      // initialIntervalMs.
      currentInterval = initialIntervalMs;
      retransmitFuture = scheduler.schedule(retransmitTask, currentInterval, TimeUnit.MILLISECONDS);

      // schedule timeout
      timeoutFuture = scheduler.schedule(timeoutTask, timeoutMs, TimeUnit.MILLISECONDS);
      // wait for the response
      scheduler.execute(receiveTask);

      // With syncStart, the caller blocks here until the winning receiver or timeout task calls
      // exchange.
      if (exchanger != null)
         try
         {
            exchanger.exchange(null);
         }
         catch (InterruptedException e)
         {
         }
   }
}
