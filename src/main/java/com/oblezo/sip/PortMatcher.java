/*
 * Decides whether a given pair of RTP and RTCP ports may be accepted.
 */
package com.oblezo.sip;

public interface PortMatcher {
    boolean canAccept(int rtpPort, int rtcpPort);
}
