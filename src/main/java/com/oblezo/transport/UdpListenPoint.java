/*
 * A UDP endpoint on a DatagramSocket whose receiver thread starts in the constructor; stopReceiver
 * blocks until that thread ends, and restartReceiver starts a fresh one on the same socket.
 */
package com.oblezo.transport;

import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpListenPoint extends Endpoint {

  DatagramSocket socket;
  UdpReceiverThread receiver;

  UdpListenPoint(InetAddress addr, int port, DatagramSocket socket) {
    this.address = addr;
    this.port = port;
    this.socket = socket;
    receiver = new UdpReceiverThread(this);
    receiver.start();
  }

  @Override
  public final TransportType getType() {
    return TransportType.UDP;
  }

  public final Object getSocket() {
    return socket;
  }

  public final void stopReceiver() {
    receiver.stopAndWait();
  }

  public final void restartReceiver() {
    receiver = new UdpReceiverThread(this);
    receiver.start();
  }
}
