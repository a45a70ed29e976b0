/*
 * Loop that blocks on a listen point's datagram socket and copies each packet out of a reused
 * buffer into a TransportInfo. It hands that info to UdpTransport's queue for the parser threads.
 * The socket's receive timeout makes it recheck stopRequested, and either stopAndWait or closing
 * the socket ends it. On exit, finished and notifyAll tell a waiting stopAndWait that the loop is
 * done.
 */
package com.oblezo.transport;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.session.MessageScrambler;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;

public final class UdpReceiverThread extends Thread {

  boolean stopRequested;
  boolean joinRequested;
  boolean finished;
  /**
   * DatagramSocket.receive truncates datagrams longer than this buffer.
   */
  byte[] buffer = new byte[20480];
  UdpListenPoint listenPoint;

  public UdpReceiverThread(UdpListenPoint l) {
    super("UdpReceiverThread listen point=" +
          l.address.getHostAddress() + ":" + l.port);
    this.listenPoint = l;
  }

  /**
   * Sets both flags and waits on this object until run marks finished; interrupts are ignored and
   * the wait resumes.
   */
  public final synchronized void stopAndWait() {
    joinRequested = true;
    stopRequested = true;
    while (!finished) {
      try {
        wait();
      } catch (InterruptedException e) {
      }
    }
  }

  public final void run() {
    if (AppLogger.isLoggable(Log.DEBUG)) {
      AppLogger.debug("UdpReceiverAdd", getName() + " started");
    }
    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
    loop:
    while (!stopRequested) {
      try {
        // receive shrinks the packet length to the last datagram's size, so without this reset
        // every later datagram would be cut to that size.
        packet.setLength(buffer.length); // ! important
        listenPoint.socket.receive(packet);
      } catch (InterruptedIOException iioex) {
        // receive timeout, re-check the stop flag
        continue loop;
      } catch (IOException e) {
        // Closing the socket during shutdown raises an IOException here; with stopRequested set it
        // goes unlogged and the loop exits.
        if (!stopRequested) {
          AppLogger.errorWithThrowable("UdpReceive",
                                       getName() + " inSocket.receive error: ", e);
        }
        continue loop;
      }

      byte[] msg;
      TransportInfo transportInfo;
      try {
        int len = packet.getLength();
        if (len == 0) {
          // drop packet with zero length
          AppLogger.info("UdpReceive", "dropped packet with zero length");
          continue loop;
        } else {
          // A fresh copy is needed because the next receive overwrites buffer.
          msg = new byte[len];
          System.arraycopy(buffer, 0, msg, 0, len);
        }
        transportInfo = new TransportInfo(packet.getAddress(), packet.getPort(), listenPoint);
        transportInfo.payload = msg;
      } catch (Throwable e) {
        AppLogger.errorWithThrowable("UdpReceive", "buffer copy", e);
        continue loop;
      }
      new String(msg);
      try {
        StringBuffer strb = new StringBuffer();
        strb.append("\r\n========== Received =========\r\n");
        strb.append("= transport UDP\r\n");
        strb.append("= remote " + packet.getAddress().getHostAddress());
        strb.append(':');
        strb.append(packet.getPort()).append("\r\n");
        strb.append("= local " + listenPoint.address.getHostAddress());
        strb.append(':');
        strb.append(listenPoint.port).append("\r\n");
        if (MessageScrambler.hasSignature(msg)) {
          strb.append("========= encrypted =========\r\n");
          // Only the local msg used for logging is replaced by descrambled bytes;
          // transportInfo.payload still holds the received bytes, which the parser descrambles
          // itself.
          msg = MessageScrambler.getInstance().descrambleFrame(msg);
          strb.append(new String(msg));
          strb.append(
            "===============================================================\r\n");
        } else {
          strb.append("=============================\r\n");
          strb.append(new String(msg));
          strb.append(
            "===============================================================\r\n");
        }
        AppLogger.debug("UdpReceive", strb.toString());
      } catch (Throwable e) {
        AppLogger.errorWithThrowable("UdpReceive", "message print", e);
      }

      try {
        UdpTransport.receivedCount.getAndIncrement();
        // A full queue throws IOException, which is logged here, and the packet is dropped.
        UdpTransport.queue.put(transportInfo);
      } catch (Throwable e) {
        AppLogger.errorWithThrowable("UdpReceive", "queue error", e);
      }
    }
    if (AppLogger.isLoggable(Log.DEBUG)) {
      AppLogger.debug("UdpReceiverAdd", getName() + " stopped");
    }
    finished = true;
    if (joinRequested) {
      synchronized (this) {
        notifyAll();
      }
    }
  }

}
