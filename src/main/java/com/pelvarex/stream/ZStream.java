package com.pelvarex.stream;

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
    InflateState inflateState;
    DeflateState deflateState;
    public long adler;
    IoState ioState;

    // -2 is returned while the stream has no coder state
    public final int deflate(int flush) {
        return this.deflateState == null?-2: DeflateState.process(this, flush);
    }

    /**
     * Same -2 result when inflateState is null.
     */
    public final int inflate(int flush) {
        return this.inflateState == null?-2: this.inflateState.process(this, flush);
    }

    // Copies as much pending output as fits into nextOut.
    final void flushPending() {
        // Needs inflateState set. The copy is capped by availOut, e.g. 300 pending with availOut
        // 100 copies 100 and leaves 200.
        int len = this.inflateState.pending;
        if(len > this.availOut) {
            len = this.availOut;
        }

        if(len != 0) {
            // Prints the offsets when the copy would go out of bounds. arraycopy then throws
            // IndexOutOfBoundsException.
            if(this.inflateState.pendingBuf.length <= this.inflateState.pendingOut || this.nextOut.length <= this.nextOutIndex || this.inflateState.pendingBuf.length < this.inflateState.pendingOut + len || this.nextOut.length < this.nextOutIndex + len) {
                System.out.println(this.inflateState.pendingBuf.length + ", " + this.inflateState.pendingOut + ", " + this.nextOut.length + ", " + this.nextOutIndex + ", " + len);
                System.out.println("avail_out=" + this.availOut);
            }

            System.arraycopy(this.inflateState.pendingBuf, this.inflateState.pendingOut, this.nextOut, this.nextOutIndex, len);
            this.nextOutIndex += len;
            this.inflateState.pendingOut += len;
            // totalOut keeps counting across calls.
            this.totalOut += (long)len;
            this.availOut -= len;
            this.inflateState.pending -= len;
            // Once everything pending is sent, the read position goes back to 0, so new pending
            // data starts at the front of pendingBuf.
            if(this.inflateState.pending == 0) {
                this.inflateState.pendingOut = 0;
            }

        }
    }
}
