package com.oblezo.android.pico.contentsharing;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps another body and counts the bytes it writes, passing them to the listener.
 */
public final class ProgressBody implements org.a.a.b.c.g {

    private final org.a.a.b.c.g body;

    private final ProgressListener listener;

    public ProgressBody(final org.a.a.b.c.g body, final ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public final long a() {
        return body.a();
    }

    @Override
    public final void a(OutputStream outputStream) throws IOException {
        // The total comes from the wrapped body's a(), so progress is only meaningful if that
        // length is known and positive.
        body.a(new ProgressOutputStream(outputStream, listener, a()));
    }

    @Override
    public final String b() {
        return body.b();
    }

    @Override
    public final boolean c() {
        return body.c();
    }

}
