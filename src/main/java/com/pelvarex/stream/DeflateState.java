/*
 * Compresses through one Deflater: process hands it all of the ZStream's input, drains its output
 * into pendingBuf until it yields nothing more, then lets ZStream.flushPending move out what fits.
 */
package com.pelvarex.stream;

import java.util.zip.Deflater;

/**
 * Coder state behind ZStream.deflate, which compresses (zlib format): status is 42 before any
 * output, 113 while busy and 666 once finished; compressed bytes wait in pendingBuf, from
 * pendingOut on, until ZStream.flushPending copies them out.
 */
final class DeflateState {
    int status = 42;
    byte[] pendingBuf = new byte[4096];
    int pendingOut;
    int pending;
    short[] head;
    short[] prev;
    byte[] window;

    private final Deflater deflater = new Deflater();

    /**
     * Takes all of the stream's input and hands out what fits in its output; flush 4 finishes
     * the stream, any other nonzero value flushes what is buffered. Returns 0, 1 at the stream's
     * end or -5 when nothing could be done.
     */
    int process(ZStream z, int flush) {
        boolean progress = z.availIn > 0 || pending > 0;
        if (z.availIn > 0) {
            deflater.setInput(java.util.Arrays.copyOfRange(z.nextIn, z.nextInIndex, z.nextInIndex + z.availIn));
            z.nextInIndex += z.availIn;
            z.totalIn += z.availIn;
            z.availIn = 0;
        }
        if (flush == 4) {
            deflater.finish();
        }
        // Flush 0 and 4 both use NO_FLUSH, since finish() already makes the Deflater drain
        // everything at the end; any other value forces SYNC_FLUSH.
        int mode = (flush == 0 || flush == 4) ? Deflater.NO_FLUSH : Deflater.SYNC_FLUSH;
        int n;
        do {
            // Writing restarts at offset 0 once nothing waits, so the buffer is reused from its
            // start.
            if (pending == 0) {
                pendingOut = 0;
            }
            // A full tail doubles the buffer, say 4096 to 8192, so deflate always has room and a
            // zero return means no more output.
            if (pendingOut + pending == pendingBuf.length) {
                pendingBuf = java.util.Arrays.copyOf(pendingBuf, pendingBuf.length * 2);
            }
            n = deflater.deflate(pendingBuf, pendingOut + pending, pendingBuf.length - pendingOut - pending, mode);
            pending += n;
            progress |= n > 0;
        } while (n > 0);
        status = deflater.finished() ? 666 : 113;
        z.flushPending();
        // The end is reported only once everything has left the buffer; otherwise the caller must
        // call again to collect the rest.
        if (deflater.finished() && pending == 0) {
            return 1;
        }
        return progress ? 0 : -5;
    }
}
