package com.pelvarex.stream;

import java.util.zip.Adler32;

/**
 * Holds the input and output buffers, their positions and counters, and the coder state that
 * deflate and inflate dispatch to.
 */
public final class ZStream {
    public byte[] nextIn;
    public int nextInIndex;
    public int availIn;
    public long totalIn;
    public byte[] nextOut;
    public int nextOutIndex;
    public int availOut;
    public long totalOut;
    public String msg;
    DeflateState deflateState;
    InflateState inflateState;
    public long adler;
    Adler32 adler32;

    // -2 is returned while the stream has no coder state
    public final int inflate(int flush) {
        return this.inflateState == null?-2: InflateState.process(this, flush);
    }

    /**
     * Same -2 result when deflateState is null.
     */
    public final int deflate(int flush) {
        return this.deflateState == null?-2: this.deflateState.process(this, flush);
    }

    // Copies as much pending output as fits into nextOut.
    final void flushPending() {
        // Needs deflateState set. The copy is capped by availOut, e.g. 300 pending with availOut
        // 100 copies 100 and leaves 200.
        int len = this.deflateState.pending;
        if(len > this.availOut) {
            len = this.availOut;
        }

        if(len != 0) {
            // Prints the offsets when the copy would go out of bounds. arraycopy then throws
            // IndexOutOfBoundsException.
            if(this.deflateState.pendingBuf.length <= this.deflateState.pendingOut || this.nextOut.length <= this.nextOutIndex || this.deflateState.pendingBuf.length < this.deflateState.pendingOut + len || this.nextOut.length < this.nextOutIndex + len) {
                System.out.println(this.deflateState.pendingBuf.length + ", " + this.deflateState.pendingOut + ", " + this.nextOut.length + ", " + this.nextOutIndex + ", " + len);
                System.out.println("avail_out=" + this.availOut);
            }

            System.arraycopy(this.deflateState.pendingBuf, this.deflateState.pendingOut, this.nextOut, this.nextOutIndex, len);
            this.nextOutIndex += len;
            this.deflateState.pendingOut += len;
            // totalOut keeps counting across calls.
            this.totalOut += (long)len;
            this.availOut -= len;
            this.deflateState.pending -= len;
            // Once everything pending is sent, the read position goes back to 0, so new pending
            // data starts at the front of pendingBuf.
            if(this.deflateState.pending == 0) {
                this.deflateState.pendingOut = 0;
            }

        }
    }
}
