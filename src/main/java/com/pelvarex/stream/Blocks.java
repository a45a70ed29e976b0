/*
 * Wraps one Inflater for InflateState to feed and drain; reset rewinds it so a new stream can
 * start.
 */
package com.pelvarex.stream;

import java.util.zip.Inflater;

/**
 * The block decoder behind ZStream.inflate, which decompresses (zlib format).
 */
final class Blocks {
    byte[] window;
    int[] tables;

    final Inflater inflater = new Inflater();

    void reset(ZStream z, long[] check) {
        inflater.reset();
    }
}
