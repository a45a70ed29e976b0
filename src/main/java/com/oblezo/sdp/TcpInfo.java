package com.oblezo.sdp;

/**
 * Holds per-codec TCP settings. Codec copies it field by field.
 */
public final class TcpInfo {

    public SetupRole setup;
    public boolean newConnection;

    TcpInfo() {
    }

    TcpInfo(TcpInfo sdpCodecTcp) {
        this.setup = sdpCodecTcp.setup;
        this.newConnection = sdpCodecTcp.newConnection;
    }
}
