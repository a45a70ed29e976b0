/*
 * Holds the single sequence number of an RSeq header. It is built either from a number, checked
 * and frozen in the constructor, or by parse, which reads everything after the header name as a
 * decimal long. Both routes pass through setSequenceNumber, which throws UaException outside the
 * accepted range.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class RSeqHeader extends Header {
    long sequenceNumber;

    public RSeqHeader() {
        super("RSeq");
    }

    public RSeqHeader(final long seq) throws UaException {
        super("RSeq");
        setSequenceNumber(seq);
        this.markReadOnly();
    }

    public static RSeqHeader parse(final RSeqHeader rseq, final HeaderTokenizer headerStrTok) throws UaException {
        headerStrTok.consumeToken("RSeq");
        // Takes the rest of the input, so any trailing text makes parseLong fail and throws
        // UaException; ' 42 ' parses as 42.
        final String seq = headerStrTok.substringFrom(headerStrTok.pos).trim();
        long num = 0;
        try {
            num = Long.parseLong(seq);
        } catch (NumberFormatException e) {
            throw new UaException("RSeq: wrong seq.number" + seq);
        }
        rseq.setSequenceNumber(num);
        rseq.markReadOnly();
        return rseq;
    }

    private void setSequenceNumber(final long seq) throws UaException {
        // Accepts 0 through 4294967294.
        if (seq < 0 || seq >= 4294967295l) {
            throw new UaException("sequenceNumber must be in range 0..2**32-1");
        }
        checkWritable();
        this.sequenceNumber = seq;
    }

    @Override
    public final String getValue() {
        return Long.toString(sequenceNumber);
    }

    public final long getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof RSeqHeader) {
            final RSeqHeader hdr = (RSeqHeader) obj;
            if (this.sequenceNumber == hdr.sequenceNumber) {
                ret = true;
            }
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        // Cast to int, so accepted values above Integer.MAX_VALUE give negative hashes.
        return (int) sequenceNumber;
    }
}
