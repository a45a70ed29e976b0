/*
 * Listen point of type LOOP; the constructor sets only address and port, leaving it open with no
 * subnet prefix.
 */
package com.oblezo.transport;

import java.net.InetAddress;

public final class LoopListenPoint extends Endpoint {

    public LoopListenPoint(InetAddress host, int port) {
        this.address = host;
        this.port = port;
    }

    public TransportType getType() {
        return TransportType.LOOP;
    }
}
