/*
 * Single-method interface for anything that can report its InetSocketAddress.
 */
package com.oblezo.transport;

import java.net.InetSocketAddress;

public interface SocketAddressProvider {
    InetSocketAddress getSocketAddress();
}
