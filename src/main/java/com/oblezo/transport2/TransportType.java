package com.oblezo.transport2;

public enum TransportType {
    UDP,
    TCP,
    TLS,
    LOOP
}
