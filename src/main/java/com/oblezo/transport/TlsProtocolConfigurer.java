/*
 * Restricts an SSLSocket to those of TLSv1.3, TLSv1.2, TLSv1.1 and TLSv1 that it supports, in that
 * order. TlsTransport uses it as the default socketConfigurer for accepted sockets.
 */
package com.oblezo.transport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

final class TlsProtocolConfigurer
implements SslSocketConfigurer {
    private static final String[] PROTOCOLS = new String[]{"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"};

    TlsProtocolConfigurer() {
    }

    @Override
    public final void configure(SSLSocket socket) {
        List<String> supported = Arrays.asList(socket.getSupportedProtocols());
        List<String> enabled = new ArrayList<String>();
        for (String protocol : PROTOCOLS) {
            if (supported.contains(protocol)) {
                enabled.add(protocol);
            }
        }
        // If none of the listed protocols is supported, the socket keeps its default protocols
        // instead of being given an empty list.
        if (!enabled.isEmpty()) {
            socket.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
        }
    }
}
