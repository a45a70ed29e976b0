/*
 * Collects bytes in one array that grows on demand and hands the written prefix out as a stream
 * write, a trimmed copy or a String. buf is the storage and count is how many leading bytes are
 * valid. Both write paths grow buf to the larger of double its length and the needed size, copy
 * the first count bytes, then append.
 */
package com.oblezo.buffer;

import java.io.IOException;
import java.io.OutputStream;

public final class GrowableByteBuffer {
    /**
     * Only the first count bytes hold data; after reset the bytes past count are stale leftovers.
     */
    protected byte[] buf;
    protected int count;

    public GrowableByteBuffer(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }
        this.buf = new byte[size];
    }

    /**
     * Decodes with the platform default charset, the same one writeString encodes with; offset and
     * length are not checked against count.
     */
    public final String decodeString(int offset, int length) {
        return new String(this.buf, offset, length);
    }

    /**
     * Keeps the array and its old contents, so later writes overwrite from index zero without
     * reallocating.
     */
    public final void reset() {
        this.count = 0;
    }

    public final void write(int b) {
        int newcount = this.count + 1;
        if (newcount > this.buf.length) {
            // Example: a full 4-byte buffer grows to 8, while a zero-length buffer grows to 1,
            // because doubling zero gives zero.
            byte[] newbuf = new byte[Math.max(this.buf.length << 1, newcount)];
            System.arraycopy(this.buf, 0, newbuf, 0, this.count);
            this.buf = newbuf;
        }
        this.buf[this.count] = (byte) b;
        this.count = newcount;
    }

    public final void writeTo(OutputStream out) throws IOException {
        out.write(this.buf, 0, this.count);
    }

    public final void writeString(String str) {
        // String.getBytes uses the platform default charset, so asString returns the same text
        // only under the same charset setting.
        writeBytes(str.getBytes());
    }

    public final void writeBytes(byte[] b) {
        int len = b.length;
        if (b.length < 0 || len < 0 || len + 0 > b.length || len + 0 < 0) {
            throw new IndexOutOfBoundsException();
        } else if (len != 0) {
            int newcount = this.count + len;
            if (newcount > this.buf.length) {
                // Example: length 4 and count 4, writing 10 bytes needs 14, which beats the
                // doubled 8.
                byte[] newbuf = new byte[Math.max(this.buf.length << 1, newcount)];
                System.arraycopy(this.buf, 0, newbuf, 0, this.count);
                this.buf = newbuf;
            }
            System.arraycopy(b, 0, this.buf, this.count, len);
            this.count = newcount;
        }
    }

    public final int size() {
        return this.count;
    }

    /**
     * Returns the live array, not a copy: it may be longer than size(), and any write that grows
     * the buffer replaces it with a new array.
     */
    public final byte[] getBuffer() {
        return this.buf;
    }

    /**
     * Copy trimmed to exactly size() bytes, so later writes don't change it.
     */
    public final byte[] toByteArray() {
        byte[] newbuf = new byte[this.count];
        System.arraycopy(this.buf, 0, newbuf, 0, this.count);
        return newbuf;
    }

    public final String asString() {
        return decodeString(0, this.count);
    }
}
