/*
 * Holds only int constants; the private constructor stops instances, and PREFERRED and FALLBACK
 * alias RTP and SRTP rather than adding new codes.
 */
package com.oblezo.sdp;

/**
 * How a codec's media is carried: plain RTP, RTP over TCP, or SRTP.
 */
public final class CodecKind
{
    public static final int RTP = 0;
    public static final int TCP = 1;
    public static final int SRTP = 2;
    /** A codec looked up first as plain RTP, then as SRTP. */
    public static final int PREFERRED = RTP;
    public static final int FALLBACK = SRTP;

    private CodecKind()
    {
    }
}
