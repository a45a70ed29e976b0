/*
 * Runs on one thread per channel and relays RTCP arriving on the channel's public RTCP socket to
 * the engine at local port engineReceivePort + 1, as long as incoming RTP is enabled. It blocks in
 * receive, so it ends when stopChannel closes that socket and receive throws. It also ends after a
 * packet once the channel's entry is gone from the shared map.
 */
package com.oblezo.android.media.customsocket;

import com.oblezo.log.AppLogger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class RTCPReceiverTask implements Runnable {
    private static final String TAG = "RTCPReceiverTask";
    private final int channel;
    private DatagramSocket receiveSocket;


    public RTCPReceiverTask(int channel) {
        this.channel = channel;
    }


    public void run() {
        CustomSocketInfo info = CustomSocketManager.customSocketList.get(channel);

        if ((info == null) || (!info.useCustomSocket)) {
            AppLogger.debug(TAG,
                    "info is null or custom socket is not set");
            return;
        }
        AppLogger.debug(TAG, "creating receiver socket");
        while (true) {
            // A fresh 1024-byte buffer is used for each packet; longer datagrams are truncated to
            // it.
            byte buf[] = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                AppLogger.debug(TAG, "waiting on packet");
                info.senderRTCPSocket.receive(packet);
                AppLogger.debug(TAG, "RTP packet received: "
                        + packet.getLength());
                // When disabled, packets are still read and then dropped, which keeps the socket
                // drained.
                if (info.useIncomingRtp) {
                    packet.setPort(info.engineReceivePort + 1);
                    // The received packet is reused: its target is rewritten from the sender to
                    // the engine before sending.
                    packet.setAddress(InetAddress.getLocalHost());
                    info.engineRTCPSocket.send(packet);
                } else {
                    AppLogger.debug(TAG,
                            "RTP packet received, but not send to engine, incoming RTP is not enabled");
                }

            } catch (Exception e) {
                AppLogger.debug(TAG, "oops, aborting receive thread: "
                        + e.getMessage());
                return;
            }

            // Re-reading the entry picks up a removal of the channel since the last packet.
            info = CustomSocketManager.customSocketList.get(channel);

            if ((info == null) || (!info.useCustomSocket)) {
                AppLogger.debug(TAG,
                        "info is null or custom socket is not set, aborting thread");
                return;
            }
        }
    }
}
