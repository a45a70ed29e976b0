/*
 * Static UDP transport that opens and closes listen points and keeps them in a registry. Each
 * listen point owns a socket and a receiver thread. It holds the inbound queue that receivers fill
 * and parser threads drain, so startQueue should run before listen points open. It sends SIP
 * messages or raw bytes. An invalid TransportInfo or a non-UDP current address throws; offline,
 * closed or failed sends are reported to TransportManager with the caller's code.
 */
package com.oblezo.transport;

import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.session.MessageScrambler;

import lombok.SneakyThrows;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.atomic.AtomicLong;

public final class UdpTransport {

  public static UdpQueue queue; // not null if initialized, inbound UDP packets queue
  private static int receiveBufferSize = 262144;
  private static int sendBufferSize = 262144;
  private static int soTimeout = 1000; // used to switch off from receiving, ms
  private static int trafficClass = 1; // 0x10 (IPTOS_LOWDELAY), 0x08 (IPTOS_THROUGHPUT), 0x04 (IPTOS_RELIABILITY), 0x2 (IPTOS_MINCOST)
  private static final ListenPointRegistry listenPoints = new ListenPointRegistry();

  /**
   * send adds one after each successful datagram, and receiver threads add one per packet before
   * queueing it; sendRaw does not count.
   */
  static final AtomicLong sentCount = new AtomicLong();
  static final AtomicLong receivedCount = new AtomicLong();

  /**
   * A failure closing one listen point is ignored, so the rest still close.
   */
  public static void closeAll() {
    for (Endpoint listenPoint : listenPoints.getAll()) {
      try {
        closeListenPoint(listenPoint.getAddress(), listenPoint.getPort());
      } catch (Throwable t) {
      }
    }
  }

  public static void startQueue(int maxQueueSize) {
    queue = new UdpQueue(maxQueueSize);
  }

  /**
   * Sends the message through the UDP listen point of the transport info.
   *
   * @param response SipMessage - message to send
   * @param transport TransportInfo - where to send
   * @param finalFailureResponseCode int - code passed on when a transport error occurs during sending
   * @throws UaException if the transport info is not valid
   */
  public static void send(SipMessage response, TransportInfo transport, int finalFailureResponseCode)
      throws UaException {
    transport.checkValid();
    TransportAddress taddr = transport.getCurrentRemoteAddress();
    if (taddr.transport != TransportType.UDP) {
      throw new IllegalArgumentException("No UDP transport=" + taddr.transport);
    }

    // This only checks that some UDP listen point is registered; the one this info refers to is
    // checked next.
    if (!hasListenPoints()) {
      AppLogger.error("UdpSend", "Udp transport is off line, try to send: " + transport +
          " message:" + response.toLogString(true));
      TransportManager.reportFailure(finalFailureResponseCode, transport, new RuntimeException("UDP transport is off line"));
      return;
    }
    Endpoint listenPoint = transport.getListenPoint(TransportType.UDP);
    if (listenPoint.isClosed()) {
      AppLogger.error("UdpSend", "Udp transport - listen point closed, try to send: " + transport +
          " message:" + response.toLogString(true));
      TransportManager.reportFailure(finalFailureResponseCode, transport, new RuntimeException("UDP transport - listen point closed"));
      return;
    }
    DatagramSocket socket = ((UdpListenPoint) listenPoint).socket;
    try {
      byte[] data = response.getBytes();
      // The length comes from response.getLength(), so only that many leading bytes of getBytes()
      // are sent.
      DatagramPacket message = new DatagramPacket(data, response.getLength());
      message.setAddress(taddr.address);
      message.setPort(taddr.port);
      boolean encrypted = MessageScrambler.isEncrypted(response);
      response.getCSeq().getMethod().equals("REGISTER");
      StringBuffer logStr = new StringBuffer();

      logStr.append("\r\n========== Send =============\r\n");
      logStr.append("= transport UDP\r\n");
      logStr.append("= remote ").append(taddr.address.getHostAddress()).append(':').append(taddr.port).append("\r\n");
      logStr.append("= local ").append(socket.getLocalAddress().getHostAddress()).append(':').
          append(socket.getLocalPort()).append("\r\n");

      if (encrypted) {
        logStr.append("========= encrypted =========\r\n");
      } else {
        logStr.append("=============================\r\n");
      }
      // The log shows the message before scrambling.
      String sipMessage = new String(message.getData(), 0, message.getLength());
      logStr.append(sipMessage);
      logStr.append("===============================================================\r\n");

      AppLogger.debug("UdpSend", logStr.toString());
      if (encrypted) {
        // DatagramPacket.setData(byte[]) resets offset to 0 and length to the new array's length,
        // so the whole scrambled frame is sent.
        message.setData(MessageScrambler.getInstance().scramble(message.getData()));
      }

      socket.send(message);
      sentCount.incrementAndGet();
    } catch (Throwable t) {
      AppLogger.errorWithThrowable("UdpSend", "Send error: " + transport + " " + response.toLogString(true), t);
      // Any failure, including the socket send, is reported with finalFailureResponseCode rather
      // than thrown.
      TransportManager.reportFailure(finalFailureResponseCode, transport, t);
    }
  }

  /**
   * Sends raw data through the UDP listen point of the transport info.
   *
   * @param responseData byte[] - data to send
   * @param transport TransportInfo - where to send
   * @throws UaException if the transport info is not valid
   */
  public static void sendRaw(byte[] responseData, TransportInfo transport)
      throws UaException {
    // Same checks as send, but failures are reported with code 0, and the bytes go out unscrambled
    // and uncounted.
    transport.checkValid();
    TransportAddress taddr = transport.getCurrentRemoteAddress();
    if (taddr.transport != TransportType.UDP) {
      throw new IllegalArgumentException("No UDP transport=" + taddr.transport);
    }
    if (!hasListenPoints()) {
      AppLogger.error("UdpSend", "Udp transport is off line, try to send: " + transport +
          " raw message");
      TransportManager.reportFailure(0, transport, new RuntimeException("UDP transport is off line"));
      return;
    }
    Endpoint listenPoint = transport.getListenPoint(TransportType.UDP);
    if (listenPoint.isClosed()) {
      AppLogger.error("UdpSend", "Udp transport - listen point closed, try to send: " + transport +
          " raw message");
      TransportManager.reportFailure(0, transport, new RuntimeException("UDP transport - listen point closed"));
      return;
    }
    DatagramSocket socket = ((UdpListenPoint) listenPoint).socket;
    try {
      DatagramPacket message = new DatagramPacket(responseData, responseData.length);
      message.setAddress(taddr.address);
      message.setPort(taddr.port);
      AppLogger.debug("UdpSend", "Send: " + transport + " raw message");
      socket.send(message);
    } catch (Throwable t) {
      AppLogger.error("UdpSend", "Send error: " + transport + " raw message" + t);
      TransportManager.reportFailure(0, transport, t);
    }
  }

  /**
   * Removes the point from the registry first, so a repeat call returns false. Then it calls
   * close, sets the receiver's stop flag and closes the socket so a blocked receive fails. It
   * joins the receiver thread and ignores an interrupt during the join.
   */
  public static synchronized boolean closeListenPoint(InetAddress host, int port) {
    UdpListenPoint p = (UdpListenPoint) listenPoints.remove(host, port);
    if (p == null) {
      return false;
    }
    p.close();
    UdpReceiverThread receiver = p.receiver;
    receiver.stopRequested = true;
    // closing the socket wakes the receiver from a blocking receive
    receiver.listenPoint.socket.close();
    try {
      p.receiver.join();
    } catch (InterruptedException ie) {}
    return true;
  }

  public static synchronized boolean openListenPoint(InetAddress host, int port, int flags)
      throws UaException {
    // An already registered host and port returns false without opening anything, which lets
    // openListenPointInRange move past it.
    Endpoint p = listenPoints.find(host, port);
    if (p != null) {
      return false;
    }
    DatagramSocket socket = null;
    try {
      socket = new DatagramSocket(port, host);
      socket.setReceiveBufferSize(receiveBufferSize);
      socket.setSendBufferSize(sendBufferSize);
      // This timeout lets receiver threads recheck their stop flag.
      socket.setSoTimeout(soTimeout);
      socket.setTrafficClass(trafficClass);
    } catch (SocketException e) {
      throw new UaException("Can't open udp socket: host=" + host + " port=" + port, e);
    }
    // Constructing the listen point starts its receiver thread.
    p = new UdpListenPoint(host, port, socket);
    p.setSubnetBits(flags);
    if (!listenPoints.add(p)) {
      throw new UaException("developing error: can't add listen point");
    }
    return true;
  }

  /**
   * @param host     InetAddress
   * @param startFrom int
   * @param flags    int
   * @return actual assigned udp port
   * @throws UaException if can't select open udp port
   */
  @SneakyThrows
  public static int openListenPointInRange(
      InetAddress host, int startFrom, int flags) {
    // Tries each port from startFrom up to 5080 inclusive, skipping ports already registered or
    // failing to bind. Example: with startFrom 5060 and 5060 registered, it tries 5061 next; a
    // startFrom above 5080 throws at once. @SneakyThrows lets UaException leave without a throws
    // clause.
    for (int i = startFrom; i <= 5080; i++) {
      try {
        if (openListenPoint(host, i, flags)) {
          return i;
        }
      } catch (UaException swallow) {
      }
    }
    throw new UaException("Can't open udp socket in port range: " +
                          startFrom + "..5080 at host: " + host);
  }

  /**
   * Applies the class to every open socket, then stores it for sockets opened later. The first
   * failure throws, leaving sockets already changed as they are and the stored value unchanged.
   */
  public static void setTrafficClass(int netTraffic) throws UaException {
    for (Endpoint udp : listenPoints.getAll()) {
      try {
        ((UdpListenPoint) udp).socket.setTrafficClass(netTraffic);
      } catch (Throwable t) {
        throw new UaException("TRAFFIC_CLASS", t);
      }
    }
    trafficClass = netTraffic;
  }

  public static Endpoint[] getListenPoints() {
    return listenPoints.getAll();
  }

  /**
   * True when any UDP listen point is registered, open or not.
   */
  private static boolean hasListenPoints() {
    return listenPoints.getAll().length > 0;
  }

}
