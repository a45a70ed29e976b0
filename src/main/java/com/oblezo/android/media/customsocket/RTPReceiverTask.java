/*
 * Runs on one thread per channel and relays RTP arriving from the remote peer on the channel's
 * public RTP socket to the engine at localhost:engineReceivePort. When incoming RTP is disabled
 * for the channel, packets are read and discarded. The thread blocks in receive and ends when
 * stopChannel closes that socket, or after a packet once the channel's entry is gone. Any
 * exception ends it.
 */
package com.oblezo.android.media.customsocket;

import com.oblezo.log.AppLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;

public class RTPReceiverTask implements Runnable {
    private static final String TAG = "RTPReceiverTask";
    private final int channel;
    private DatagramSocket receiveSocket;


    public RTPReceiverTask(int channel) {
        this.channel = channel;
    }


    public void run() {
        CustomSocketInfo info = CustomSocketManager.customSocketList.get(channel);

        if ((info == null) || (!info.useCustomSocket)) {
            AppLogger.debug(TAG,
                    "info is null or custom socket is not set");
            return;
        }
        // Only logs the local address and port, since the socket was already bound in
        // startChannel; a failed local host lookup is just logged.
        try {
            AppLogger.debug(TAG, "creating receiver socket on " + Inet4Address.getLocalHost() + ":" + info.localRTPPort);
        } catch (Exception e) {
            AppLogger.debug(TAG, "oops: " + e.getMessage());
        }
        while (true) {
            // 4096 bytes per datagram, the same size the sender task uses; larger packets are
            // truncated.
            byte buf[] = new byte[4096];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                AppLogger.debug(TAG, "waiting on packet");
                info.senderRTPSocket.receive(packet);
                AppLogger.debug(TAG, "RTP packet received: "
                        + packet.getLength());
                if (info.useIncomingRtp) {
                    // The reused packet keeps its received length, so exactly the received bytes
                    // go to the engine.
                    packet.setPort(info.engineReceivePort);
                    packet.setAddress(InetAddress.getLocalHost());
                    info.engineRTPSocket.send(packet);
                } else {
                    AppLogger.debug(TAG,
                            "RTP packet received, but not send to engine, incoming RTP is not enabled");
                }

            } catch (IOException e) {
                AppLogger.debug(TAG,
                        "oops, io exception: " + e.getMessage());
                return;
            } catch (Exception e) {
                AppLogger.debug(TAG, "oops, aborting receive thread: "
                        + e.getMessage());
                return;
            }

            info = CustomSocketManager.customSocketList.get(channel);

            if ((info == null) || (!info.useCustomSocket)) {
                AppLogger.debug(TAG,
                        "info is null or custom socket is not set, aborting thread");
                return;
            }
        }
    }
}
