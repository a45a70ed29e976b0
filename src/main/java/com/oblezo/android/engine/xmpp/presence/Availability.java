/*
 * Three-way availability that PresenceHelper.fromPacket works out for mode-less presence packets.
 */
package com.oblezo.android.engine.xmpp.presence;

public enum Availability {
    AVAILABLE(0),
    UNAVAILABLE(1),
    ERROR(2);

    private final int code;

    Availability(final int code) {
        this.code = code;
    }
}
