package com.oblezo.crypto;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.util.Base64;

/**
 * Input stream that reads Base64 text from the wrapped stream and gives the decoded bytes; a
 * character outside the Base64 alphabet makes read throw IOException.
 */
public class Base64DecoderStream extends FilterInputStream {
    public Base64DecoderStream(InputStream in) {
        super(Base64.getDecoder().wrap(in));
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(byte[] text) {
        return Base64.getDecoder().decode(text);
    }
}
