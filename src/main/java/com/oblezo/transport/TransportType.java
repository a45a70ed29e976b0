/*
 * Enum of the transport kinds UDP, TCP, TLS and LOOP, in that ordinal order.
 */
package com.oblezo.transport;

public enum TransportType {
    UDP,
    TCP,
    TLS,
    LOOP
}
