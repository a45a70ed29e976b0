/*
 * Plain mutable state with public fields and no logic; whoever builds the relay sets and reads
 * these fields directly. Each receiver and sender task for RTP and RTCP sits beside a Thread
 * field, while senderTask has its own type and no thread.
 */
package com.oblezo.android.media.customsocket;

import java.net.DatagramSocket;

/**
 * One channel's relay between the remote peer and the local engine: the peer's and the engine's
 * ports, the sockets on both sides and the four tasks that move packets between them.
 */
public class CustomSocketInfo {
    public boolean useCustomSocket;
    public boolean useIncomingRtp;

    public int localRTPPort;
    public String remoteRTPHost;
    public int remoteRTPPort;
    /** Port on which the engine receives what the relay forwards to it. */
    public int engineReceivePort;
    /** Port on which the relay receives what the engine sends. */
    public int engineSendPort;

    /**
     * Two pairs of sockets, RTP and RTCP each: sender ones and engine ones, matching the two port
     * groups above.
     */
    public DatagramSocket senderRTPSocket;
    public DatagramSocket senderRTCPSocket;
    public DatagramSocket engineRTPSocket;
    public DatagramSocket engineRTCPSocket;

    public CustomSocketTransportCallback senderTask;
    public RTPReceiverTask receiverRTPTask;
    public Thread receiverRTPThread;
    public RTCPReceiverTask receiverRTCPTask;
    public Thread receiverRTCPThread;
    public RTPSenderTask senderRTPTask;
    public Thread senderRTPThread;
    public RTCPSenderTask senderRTCPTask;
    public Thread senderRTCPThread;
}
