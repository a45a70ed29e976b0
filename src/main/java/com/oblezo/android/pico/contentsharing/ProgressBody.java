/*
 * Wraps an Apache Commons HttpClient RequestEntity so the bytes written while sending it are
 * reported to a ProgressListener. Length, content type and repeatability are passed through from
 * the wrapped body.
 */
package com.oblezo.android.pico.contentsharing;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.RequestEntity;

public final class ProgressBody implements RequestEntity {

    private final RequestEntity body;

    private final ProgressListener listener;

    public ProgressBody(final RequestEntity body, final ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public final long getContentLength() {
        return body.getContentLength();
    }

    @Override
    public final void writeRequest(OutputStream outputStream) throws IOException {
        // The total comes from the wrapped body's getContentLength(), so progress is only
        // meaningful if that length is known and positive.
        body.writeRequest(new ProgressOutputStream(outputStream, listener, getContentLength()));
    }

    @Override
    public final String getContentType() {
        return body.getContentType();
    }

    @Override
    public final boolean isRepeatable() {
        // If the body is repeatable and the client resends it, writeRequest wraps the stream
        // again, so the byte count restarts from zero.
        return body.isRepeatable();
    }

}
