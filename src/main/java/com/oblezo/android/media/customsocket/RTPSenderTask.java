/*
 * Runs on one thread per channel and relays RTP that the engine sends to local port engineSendPort
 * out through the public RTP socket to the remote host's RTP port. It binds that listening port
 * itself and keeps the socket in a package field, so stopChannel can close it and end the blocked
 * receive. Every exit from the loop also closes the socket, releasing the port for a later
 * channel.
 */
package com.oblezo.android.media.customsocket;

import com.oblezo.log.AppLogger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;

public class RTPSenderTask implements Runnable {
    private static final String TAG = "RTPSenderTask";
    private final int channel;
    /**
     * Null until run binds it, and stays null when the bind fails.
     */
    DatagramSocket receiveSocket;


    public RTPSenderTask(int channel) {
        this.channel = channel;
    }


    public void run() {
        CustomSocketInfo info = CustomSocketManager.customSocketList.get(channel);

        if ((info == null) || (!info.useCustomSocket)) {
            AppLogger.debug(TAG,
                    "info is null or custom socket is not set");
            return;
        }
        try {
            AppLogger.debug(TAG, "creating receiver socket on " + Inet4Address.getLocalHost() + ":" + info.engineSendPort);
            // This socket is closed by stopChannel, which ends this thread, or when this thread
            // exits on an error.
            receiveSocket = new DatagramSocket(info.engineSendPort);
        } catch (Exception e) {
            AppLogger.debug(TAG, "oops: " + e.getMessage());
        }
        while (true) {

            byte buf[] = new byte[4096];
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                AppLogger.debug(TAG, "waiting on packet");
                receiveSocket.receive(packet);
                AppLogger.debug(TAG, "RTP packet received: "
                        + packet.getLength());

                // The host is resolved for each packet. The outgoing socket is connected, so send
                // throws if the resolved address differs from its peer, and the catch then ends
                // the thread.
                packet.setAddress(InetAddress.getByName(info.remoteRTPHost));
                packet.setPort(info.remoteRTPPort);
                info.senderRTPSocket.send(packet);

            } catch (IOException e) {
                AppLogger.debug(TAG,
                        "oops, io exception: " + e.getMessage());
                closeSocket();
                return;
            } catch (Exception e) {
                AppLogger.debug(TAG, "oops, aborting receive thread: "
                        + e.getMessage());
                closeSocket();
                return;
            }


            // Same map check as the other relay tasks: a removed channel stops the thread after
            // the packet in hand.
            info = CustomSocketManager.customSocketList.get(channel);

            if ((info == null) || (!info.useCustomSocket)) {
                AppLogger.debug(TAG,
                        "info is null or custom socket is not set, aborting thread");
                closeSocket();
                return;
            }
        }
    }

    /**
     * Closes the listening socket if it was bound; closing it again after stopChannel has already
     * closed it has no effect.
     */
    private void closeSocket() {
        if (receiveSocket != null) {
            receiveSocket.close();
        }
    }
}
