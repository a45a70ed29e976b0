/*
 * Wraps an input stream so that InterruptedIOException, which includes the SocketTimeoutException
 * raised when a socket read timeout expires, is swallowed and the call retried. Each read
 * therefore returns only with data, end of stream or some other IOException; TcpConnection places
 * it under a BufferedInputStream on a socket with a read timeout set.
 */
package com.oblezo.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public final class NonBlockingInputStream extends InputStream {

    private InputStream wrapped;

    public NonBlockingInputStream(InputStream wrapped) {
        this.wrapped = wrapped;
    }

    public final int available() throws IOException {
        // Retries until the wrapped stream answers without an InterruptedIOException.
        while (true) {
            try {
                return wrapped.available();
            } catch (InterruptedIOException e) {
            }
        }
    }

    public final void close() throws IOException {
        wrapped.close();
    }

    /**
     * mark and markSupported pass straight through, with no retry.
     */
    public final void mark(int readAheadLimit) {
        wrapped.mark(readAheadLimit);
    }

    public final boolean markSupported() {
        return wrapped.markSupported();
    }

    public final int read() throws IOException {
        while (true) {
            try {
                // A closed socket fails with an IOException that is not an InterruptedIOException,
                // so it leaves the loop and propagates.
                return wrapped.read();
            } catch (InterruptedIOException e) {
            }
        }
    }

    public final int read(byte[] dest) throws IOException {
        // Delegates to the three-argument form so it gets the same retry.
        return read(dest, 0, dest.length);
    }

    public final int read(byte[] dest, int offset, int len) throws IOException {
        while (true) {
            try {
                return wrapped.read(dest, offset, len);
            } catch (InterruptedIOException e) {
            }
        }
    }

    public final void reset() throws IOException {
        while (true) {
            try {
                // reset returns nothing, so break leaves the loop only once it has succeeded.
                wrapped.reset();
                break;
            } catch (InterruptedIOException e) {
            }
        }
    }

    public final long skip(long deltaOffset) throws IOException {
        while (true) {
            try {
                return wrapped.skip(deltaOffset);
            } catch (InterruptedIOException e) {
            }
        }
    }
}
