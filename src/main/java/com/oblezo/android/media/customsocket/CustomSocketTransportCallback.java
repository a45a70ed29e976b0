/*
 * Sends packets that the media engine hands over for a channel out through that channel's
 * connected public sockets: RTP goes to the remote RTP port and RTCP to the port above it. Each
 * call looks up the channel in the shared map and drops the packet, with a debug log, when the
 * entry is missing or does not use custom sockets. Send failures are caught as Throwable and
 * logged, so no exception reaches the engine's calling thread.
 */
package com.oblezo.android.media.customsocket;

import com.ixlator.android.media.auxiliary.ExternalTransportWrapperCallbackAC;
import com.oblezo.log.AppLogger;

import java.net.DatagramPacket;

final class CustomSocketTransportCallback implements ExternalTransportWrapperCallbackAC {
    @Override
    public final void SendPacketWrapperCallback(int channel, byte[] data, int length) {
        CustomSocketInfo info = CustomSocketManager.customSocketList.get(channel);

        if ((info == null) || (!info.useCustomSocket)) {
            AppLogger.debug(CustomSocketManager.TAG,
                    "SendRTPPacketWrapperCallback info is null or no custom socket used/: " + channel);
            return;
        }
        try {
            // Only the first length bytes are copied, so a larger engine buffer is trimmed; a
            // length above data.length ends in the catch.
            byte b[] = new byte[length];

            for (int i = 0; i < length; i++) {
                b[i] = data[i];
            }

            DatagramPacket dgramPkt = new DatagramPacket(b, b.length);
            // The host this channel's sender socket is connected to, resolved at its start.
            dgramPkt.setAddress(info.senderRTPSocket.getInetAddress());
            dgramPkt.setPort(info.remoteRTPPort);

            info.senderRTPSocket.send(dgramPkt);

        } catch (Throwable e) {
            AppLogger.debug(CustomSocketManager.TAG, "oops: " + e.getMessage());
        }
    }

    @Override
    public final void SendRTCPPacketWrapperCallback(int channel, byte[] data, int length) {
        CustomSocketInfo info = CustomSocketManager.customSocketList.get(channel);

        if ((info == null) || (!info.useCustomSocket)) {
            AppLogger.debug(CustomSocketManager.TAG,
                    "SendRTCPPacketWrapperCallback info is null or no custom socket used/: " + channel);
            return;
        }
        try {
            byte b[] = new byte[length];

            for (int i = 0; i < length; i++) {
                b[i] = data[i];
            }

            DatagramPacket dgramPkt = new DatagramPacket(b, b.length);
            // Uses the connected socket's peer address with port remoteRTPPort + 1, which matches
            // the peer this socket was connected to in startChannel.
            dgramPkt.setAddress(info.senderRTCPSocket.getInetAddress());
            dgramPkt.setPort(info.remoteRTPPort + 1);

            info.senderRTCPSocket.send(dgramPkt);
        } catch (Throwable e) {
            AppLogger.debug(CustomSocketManager.TAG, "oops: " + e.getMessage());
        }
    }
}
