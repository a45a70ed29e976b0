/*
 * Mutable holder for a host string, RTP and RTCP ports and a ToS byte, passed through
 * setLocalAddress, setRemoteAddress and their getters; unset, it reads null host and zero numbers.
 */
package com.ixlator.android.media.auxiliary;

/**
 * RTP/RTCP address information of an audio channel.
 */
public class AddressAC {

    private String IPHost = null;
    private int RTPPort = 0;
    private int RTCPPort = 0;
    /**
     * A signed byte, so values above 127 must be cast in and read back negative.
     */
    private byte Tos = 0;


    public String getIPHost() {
        return IPHost;
    }

    public int getRTCPPort() {
        return RTCPPort;
    }

    public int getRTPPort() {
        return RTPPort;
    }

    public byte getTos() {
        return Tos;
    }

    public void setIPHost(String IPHost) {
        this.IPHost = IPHost;
    }


    public void setRTCPPort(int RTCPPort) {
        this.RTCPPort = RTCPPort;
    }


    public void setRTPPort(int RTPPort) {
        this.RTPPort = RTPPort;
    }


    public void setTos(byte tos) {
        this.Tos = tos;
    }

}
