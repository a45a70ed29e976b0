/*
 * Holds the three fields of an RAck header: response number, CSeq number and method. Values come
 * either from parsing 'respnum cseq method' text or, through the private constructor, from an RSeq
 * header and a CSeq header. Both paths pass the two numbers through setters that throw UaException
 * outside the accepted range, then mark the header read-only. getValue writes the three fields
 * separated by single spaces, and equals and hashCode use all three.
 */
package com.oblezo.sip.header;

import com.oblezo.useragent.UaException;

public final class RAckHeader extends Header {
    long responseNumber;
    long cseqNumber;
    String method;

    public RAckHeader() {
        super("RAck");
    }

    /**
     * Sets both numbers through the range-checking setters before freezing, so an out-of-range
     * value throws before the header is marked read-only.
     */
    private RAckHeader(final long respnum, final long cseqnum, final String method) throws UaException {
        super("RAck");
        setResponseNumber(respnum);
        setCseqNumber(cseqnum);
        this.method = method;
        markReadOnly();
    }

    /**
     * Takes the response number from the RSeq header and the number and method from the CSeq
     * header.
     */
    public RAckHeader(final RSeqHeader rseqh, final CSeqHeader cseqh) throws UaException {
        this(rseqh.sequenceNumber, cseqh.sequenceNumber, cseqh.method);
    }

    //RAck: respnum cseq method
    public static RAckHeader parse(final RAckHeader rack, final HeaderTokenizer headerStrTok) throws UaException {
        headerStrTok.consumeToken("RAck");
        headerStrTok.skipWhitespace();
        // Each of the first two fields must be followed by a space character; a tab alone is not
        // found and leads to the "can't find" exception. Example: 'RAck: 776656 1 INVITE' gives
        // 776656, 1 and INVITE.
        int ind = headerStrTok.indexOfChar(' ');
        if (ind == -1) {
            throw new UaException("RSeq: can't find the first ' '");
        }
        final String resp = headerStrTok.substringRange(headerStrTok.pos, ind).trim();
        long respNum;
        try {
            respNum = Long.parseLong(resp);
        } catch (NumberFormatException e) {
            throw new UaException("RSeq: not number " + resp);
        }
        rack.setResponseNumber(respNum);
        // Steps past the space and any extra blanks before the next field.
        headerStrTok.pos = ++ind;
        headerStrTok.skipWhitespace();
        ind = headerStrTok.indexOfChar(' ');
        if (ind == -1) {
            throw new UaException("RSeq: can't find the 2nd ' '");
        }
        final String cseq = headerStrTok.substringRange(headerStrTok.pos, ind).trim();
        long cseqNum;
        try {
            cseqNum = Long.parseLong(cseq);
        } catch (NumberFormatException e) {
            throw new UaException("RSeq: not number " + cseq);
        }
        rack.setCseqNumber(cseqNum);
        headerStrTok.pos = ++ind;
        headerStrTok.skipWhitespace();
        // Everything after the second number, trimmed, becomes the method, so any trailing text
        // stays part of it.
        rack.method = headerStrTok.substringFrom(headerStrTok.pos).trim();
        rack.markReadOnly();
        return rack;
    }

    /**
     * Accepts 0 through 4294967294 and throws UaException otherwise, before checkWritable is
     * consulted.
     */
    private void setResponseNumber(final long num) throws UaException {
        if (num < 0 || num >= 4294967295l) {
            throw new UaException("sequenceNumber must be in range 0..2**32-1");
        }
        checkWritable();
        this.responseNumber = num;
    }

    private void setCseqNumber(final long num) throws UaException {
        if (num < 0 || num >= 4294967295l) {
            throw new UaException("sequenceNumber must be in range 0..2**32-1");
        }
        checkWritable();
        this.cseqNumber = num;
    }

    @Override
    public final String getValue() {
        return responseNumber + " " + cseqNumber + " " + method;
    }

    public final long getResponseNumber() {
        return responseNumber;
    }

    @Override
    public final Object clone() {
        // super.clone is enough here because the fields are two longs and an immutable String.
        return super.clone();
    }

    @Override
    //equal only when all three fields match
    public final boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof RAckHeader) {
            final RAckHeader hdr = (RAckHeader) obj;
            if (this.responseNumber == hdr.responseNumber) {
                if (this.cseqNumber == hdr.cseqNumber) {
                    if (this.method.equals(hdr.method)) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public final int hashCode() {
        // The longs are truncated to int before mixing with multiplier 29; a null method adds 0.
        int hc = (int) this.responseNumber;
        hc *= 29;
        hc += (int) this.cseqNumber;
        hc *= 29;
        hc += (this.method != null) ? this.method.hashCode() : 0;
        return hc;
    }
}
