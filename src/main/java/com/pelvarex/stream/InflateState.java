/*
 * Decompresses by feeding the ZStream's input to the Blocks' Inflater and writing straight into
 * the ZStream's output, advancing its indexes and totals.
 */
package com.pelvarex.stream;

import java.util.zip.DataFormatException;

/**
 * Coder state behind ZStream.inflate, which decompresses through its blocks.
 */
final class InflateState {
    Blocks blocks = new Blocks();

    /**
     * Decodes the stream's input into its output. Returns 0, 1 at the end of the compressed data,
     * -5 when it needs more input or room, or -3 with msg set for data that isn't zlib.
     */
    static int process(ZStream z, int flush) {
        Blocks blocks = z.inflateState.blocks;
        try {
            // New input is taken only once the Inflater has used up its last chunk; until then the
            // ZStream's input stays unconsumed.
            if (blocks.inflater.needsInput() && z.availIn > 0) {
                blocks.inflater.setInput(java.util.Arrays.copyOfRange(z.nextIn, z.nextInIndex, z.nextInIndex + z.availIn));
                z.nextInIndex += z.availIn;
                z.totalIn += z.availIn;
                z.availIn = 0;
            }
            int n = blocks.inflater.inflate(z.nextOut, z.nextOutIndex, z.availOut);
            z.nextOutIndex += n;
            z.availOut -= n;
            z.totalOut += n;
            if (blocks.inflater.finished()) {
                return 1;
            }
            // Zero bytes without reaching the end, for example with empty input or availOut at 0,
            // gives -5.
            return n > 0 ? 0 : -5;
        } catch (DataFormatException e) {
            z.msg = e.getMessage();
            return -3;
        }
    }
}
