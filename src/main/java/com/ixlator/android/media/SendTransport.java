package com.ixlator.android.media;

/**
 * Sends a video channel's packets in place of the engine's own sockets; the application
 * registers none of its own.
 */
public interface SendTransport {
}
