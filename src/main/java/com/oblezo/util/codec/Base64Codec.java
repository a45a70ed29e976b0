/*
 * Thin wrapper over the JDK basic Base64 encoder and decoder: standard alphabet, padding, no line
 * breaks.
 */
package com.oblezo.util.codec;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64 text to bytes and back, as the SIP digest code uses it.
 */
public final class Base64Codec {
    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] decode(byte[] text) throws IOException {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            // Malformed text becomes a checked IOException carrying only the decoder's message,
            // without the original exception as cause.
            throw new IOException(e.getMessage());
        }
    }
}
