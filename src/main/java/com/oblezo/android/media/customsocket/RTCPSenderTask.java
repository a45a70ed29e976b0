/*
 * Runs on one thread per channel and relays RTCP that the engine sends to local port
 * engineSendPort + 1. Each packet goes out through the public RTCP socket to the remote host at
 * remoteRTPPort + 1. The listening socket is kept in a package field so stopChannel can close it
 * and end the blocked receive; the thread also closes it on each exit from its loop.
 */
package com.oblezo.android.media.customsocket;

import com.oblezo.log.AppLogger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class RTCPSenderTask implements Runnable {
    private static final String TAG = "RTCPSenderTask";
    private final int channel;
    /**
     * Null until run binds it; stopChannel checks for null because the thread may not have reached
     * that step.
     */
    DatagramSocket receiveSocket;


    public RTCPSenderTask(int channel) {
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
        try {
            // A failed bind is only logged; the first receive then throws and the thread exits
            // through the catch.
            receiveSocket = new DatagramSocket((info.engineSendPort + 1));
        } catch (Exception e) {
            AppLogger.debug(TAG, "oops: " + e.getMessage());
        }
        while (true) {
            byte buf[] = new byte[1024];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                AppLogger.debug(TAG, "waiting on packet");
                receiveSocket.receive(packet);
                AppLogger.debug(TAG, "RTCP packet received: "
                        + packet.getLength());
                // The remote host name is resolved again for each packet, so a failed lookup ends
                // the thread through the catch.
                packet.setAddress(InetAddress.getByName(info.remoteRTPHost));
                packet.setPort(info.remoteRTPPort + 1);
                info.senderRTCPSocket.send(packet);

            } catch (Exception e) {
                AppLogger.debug(TAG, "oops, aborting receive thread: "
                        + e.getMessage());
                if (receiveSocket != null) {
                    receiveSocket.close();
                }
                return;
            }

            info = CustomSocketManager.customSocketList.get(channel);

            if ((info == null) || (!info.useCustomSocket)) {
                AppLogger.debug(TAG,
                        "info is null or custom socket is not set, aborting thread");
                receiveSocket.close();
                return;
            }
        }
    }
}
