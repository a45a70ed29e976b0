/*
 * Relays a call channel's RTP and RTCP through UDP sockets owned by the app. startChannel opens
 * sockets toward the remote host and toward local engine ports, stores them in the shared
 * per-channel map, and starts four relay threads; stopChannel closes the sockets and interrupts
 * the threads. The map, keyed by channel number, is the state every relay task and the transport
 * callback read for each packet, so a channel's entry must be in the map before its threads start.
 * RTCP always uses the RTP port plus one on both the remote and the engine side.
 */
package com.oblezo.android.media.customsocket;

import com.ixlator.android.media.auxiliary.AcmveApi;
import com.oblezo.log.AppLogger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

public class CustomSocketManager {

    protected final static String TAG = "CustomSocketManager";
    /**
     * Built by startChannel with the remote address and port; each started channel replaces it.
     */
    public static DatagramPacket packet;

    /**
     * Remote address of the most recently started channel; each startChannel overwrites it, so
     * per-channel sending uses the sockets' peer address or remoteRTPHost instead.
     */
    public static InetAddress host = null;

    /**
     * Channel number to relay state; concurrent because relay threads read it while callers add
     * and remove entries.
     */
    public static ConcurrentHashMap<Integer, CustomSocketInfo> customSocketList = new ConcurrentHashMap<Integer, CustomSocketInfo>();

    /**
     * Returns 1 after updating, or -1 when the channel has no entry or does not use custom
     * sockets. The receiver tasks read the flag for each packet, so the change applies from the
     * next received packet.
     */
    public static int setUseIncomingRTP(int channel, boolean useIncomingRTP) {
        CustomSocketInfo info = customSocketList.get(channel);
        if (info == null || (!info.useCustomSocket)) {
            AppLogger.debug(TAG,
                    "setUseIncomingRTP info is null or not usecustomsocket");
            return -1;
        } else {
            info.useIncomingRtp = useIncomingRTP;
            // The entry was changed in place, so this put stores the same object again.
            customSocketList.put(channel, info);
            return 1;
        }
    }


    /**
     * Returns null when useCustomSocket is false, when the host lookup fails, or when any socket
     * cannot be opened; otherwise returns the started entry.
     */
    public static CustomSocketInfo startChannel(int channel,
                                                String remoteRTPHost,
                                                int remoteRTPPort,
                                                int localRTPPort,
                                                boolean useCustomSocket,
                                                boolean useIncomingRTP) {
        CustomSocketInfo info = null;

        if (useCustomSocket) {

            info = new CustomSocketInfo();
            info.useCustomSocket = true;
            info.useIncomingRtp = useIncomingRTP;
            info.localRTPPort = localRTPPort;
            info.remoteRTPHost = remoteRTPHost;
            info.remoteRTPPort = remoteRTPPort;
            // Engine ports sit 10 below the public ones. With local port 5004 and remote port
            // 6004, the engine gets incoming RTP on 4994 and RTCP on 4995, while RTPSenderTask
            // listens on 5994 and RTCPSenderTask on 5995 for the engine's outgoing packets.
            info.engineReceivePort = (info.localRTPPort - 10);
            info.engineSendPort = (info.remoteRTPPort - 10);

            try {
                // On lookup failure the channel is not started and null is returned.
                host = Inet4Address.getByName(remoteRTPHost);
            } catch (Exception e) {
                AppLogger.debug(TAG, "oops: " + e.getMessage());
                return null;
            }

            CustomSocketTransportCallback senderTask = new CustomSocketTransportCallback();
            try {

                byte buf[] = new byte[4096];
                packet = new DatagramPacket(buf, buf.length);
                packet.setAddress(host);
                packet.setPort(info.remoteRTPPort);

                // The public sockets bind the local port and connect to the remote peer, so they
                // send to and receive from that peer only.
                info.senderRTPSocket = new DatagramSocket(info.localRTPPort);
                info.senderRTPSocket.connect(host, info.remoteRTPPort);

                info.senderRTCPSocket = new DatagramSocket((info.localRTPPort + 1));
                info.senderRTCPSocket.connect(host, (info.remoteRTPPort + 1));

                // The engine-side sockets use ephemeral local ports and connect to the local host
                // at the engine's receive ports.
                info.engineRTPSocket = new DatagramSocket();
                info.engineRTPSocket.connect(InetAddress.getLocalHost(), info.engineReceivePort);
                info.engineRTCPSocket = new DatagramSocket();
                info.engineRTCPSocket.connect(InetAddress.getLocalHost(), (info.engineReceivePort + 1));

            } catch (Exception e) {

                AppLogger.debug(TAG, "oops: " + e.getMessage());
                return null;
            }


            info.senderTask = senderTask;


            info.receiverRTPTask = new RTPReceiverTask(channel);
            info.receiverRTPThread = new Thread(info.receiverRTPTask);

            info.receiverRTCPTask = new RTCPReceiverTask(channel);
            info.receiverRTCPThread = new Thread(info.receiverRTCPTask);

            info.senderRTPTask = new RTPSenderTask(channel);
            info.senderRTPThread = new Thread(info.senderRTPTask);

            info.senderRTCPTask = new RTCPSenderTask(channel);
            info.senderRTCPThread = new Thread(info.senderRTCPTask);

            // The entry is stored before the threads start because each task looks up its channel
            // when it begins and returns at once if none is found.
            customSocketList.put(channel, info);
            info.receiverRTPThread.start();
            info.receiverRTCPThread.start();
            info.senderRTPThread.start();
            info.senderRTCPThread.start();

        }
        return info;
    }


    /**
     * Deregisters the engine's external transport callback first, even for a channel with no
     * entry. Closing the sockets is what ends the blocked receive calls, since interrupting a
     * thread does not unblock a DatagramSocket receive.
     */
    public static void stopChannel(int channel) {
        AcmveApi.DeRegisterExternalTransportWrapperCallback(channel);
        CustomSocketInfo info = customSocketList.get(channel);
        if ((info == null) || (!info.useCustomSocket)) {
            AppLogger.debug(TAG,
                    "stopChannel info is null or not usecustomsocket");
            return;
        }
        stopSendSocket(info);
        stopReceiveSocket(info);
        // Removing the entry also stops a task that finishes its current packet, because each task
        // rechecks the map after every packet.
        customSocketList.remove(channel);
    }


    private static void stopReceiveSocket(CustomSocketInfo info) {
        info.engineRTPSocket.close();
        info.engineRTCPSocket.close();
        info.receiverRTCPThread.interrupt();
        info.receiverRTPThread.interrupt();
    }

    private static void stopSendSocket(CustomSocketInfo info) {
        info.senderRTPSocket.close();
        info.senderRTCPSocket.close();
        // The sender tasks' sockets on the engine side are closed too, which ends their blocked
        // receive and frees the ports for the next channel.
        if (info.senderRTPTask.receiveSocket != null) {
            info.senderRTPTask.receiveSocket.close();
        }
        if (info.senderRTCPTask.receiveSocket != null) {
            info.senderRTCPTask.receiveSocket.close();
        }
        info.senderRTPThread.interrupt();
        info.senderRTCPThread.interrupt();
    }
}
