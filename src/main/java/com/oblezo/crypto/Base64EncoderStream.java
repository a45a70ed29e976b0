package com.oblezo.crypto;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

/**
 * Output stream that writes the bytes given to it as Base64 text to the wrapped stream. Bytes are
 * held until flush, which encodes them as one block.
 */
public class Base64EncoderStream extends FilterOutputStream {
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final Base64.Encoder encoder;

    public Base64EncoderStream(OutputStream out) {
        this(out, -1);
    }

    /**
     * A positive lineLength breaks the text into lines of that many characters; -1 gives one line.
     */
    public Base64EncoderStream(OutputStream out, int lineLength) {
        super(out);
        encoder = lineLength > 0 ? Base64.getMimeEncoder(lineLength, new byte[] {'\n'}) : Base64.getEncoder();
    }

    public static byte[] encode(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    @Override
    public void write(int b) {
        pending.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        pending.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        if (pending.size() > 0) {
            out.write(encoder.encode(pending.toByteArray()));
            pending.reset();
        }
        out.flush();
    }
}
