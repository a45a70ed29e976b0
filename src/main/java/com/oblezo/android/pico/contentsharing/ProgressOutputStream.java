/*
 * Output stream filter that forwards every write and, when a listener is set, reports the running
 * byte count against a fixed total after each write call.
 */
package com.oblezo.android.pico.contentsharing;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends FilterOutputStream {

    private final ProgressListener listener;
    private long bytesWritten;
    private long totalLength;

    public ProgressOutputStream(OutputStream out, ProgressListener listener, long totalLength) {
        super(out);
        this.listener = listener;
        bytesWritten = 0;
        this.totalLength = totalLength;
    }

    @Override
    public final void write(int oneByte) throws IOException {
        out.write(oneByte);
        if (listener != null) {
            bytesWritten++;
            listener.onProgress(bytesWritten, totalLength);
        }
    }

    @Override
    public final void write(byte[] buffer, int offset, int count) throws IOException {
        out.write(buffer, offset, count);
        if (listener != null) {
            bytesWritten += count;
            listener.onProgress(bytesWritten, totalLength);
        }
    }

}
