/*
 * Keeps one process-wide session that getCurrent returns as is; clear drops it by setting it to
 * null.
 */
package com.oblezo.ws.session;

/**
 * The web-service session of the signed-in user; none after clear().
 */
public final class WsSession {
    private static WsSession current;

    private WsSession() {
    }

    public static WsSession getCurrent() {
        return current;
    }

    public static void clear() {
        current = null;
    }
}
