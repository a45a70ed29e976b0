package com.oblezo.transport2;

import java.net.InetSocketAddress;

/**
 * Source of a socket address.
 */
public interface SocketAddressProvider {
    InetSocketAddress getSocketAddress();
}
