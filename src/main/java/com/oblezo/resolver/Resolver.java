/*
 * Contract for turning a scheme, host, port and transport into a list of resolved targets, failing
 * with UnknownHostException.
 */
package com.oblezo.resolver;

import java.net.UnknownHostException;
import java.util.List;

public interface Resolver {
    List resolve(boolean useIpv6, String scheme, String host, int port, String transport) throws UnknownHostException;
}
