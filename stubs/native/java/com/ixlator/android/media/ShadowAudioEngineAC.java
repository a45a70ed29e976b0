package com.ixlator.android.media;

import android.content.Context;

import com.ixlator.android.media.auxiliary.AddressAC;
import com.ixlator.android.media.auxiliary.AudioRouteChangeWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.AudioRoutesWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.BrokenConnectionParamsAC;
import com.ixlator.android.media.auxiliary.BrokenConnectionWrapperCallbackAC;
import com.ixlator.android.media.auxiliary.CodecAC;
import com.ixlator.android.media.auxiliary.EngineConfigurationParamsAC;
import com.ixlator.android.media.auxiliary.QoSReportWrapperCallbackAC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the device's native AC voice engine (libAudioEngineAC.so, which can't load here):
 * Robolectric runs the native methods of AudioEngineAC and AudioIF that are written below and
 * lets the others answer 0 (success). Like the device's engine it drives AudioIF (init, start and
 * stop of the device's audio, routes), keeps its channels and their send codecs, and hands the
 * route changes and route lists that AudioIF reports to the callbacks registered with it. It
 * sends no RTP; it listens on a sending channel's local RTP port and reports the connection broken
 * when nothing arrives there for the broken-connection timeout, and active again when RTP comes.
 * The QoS score that the device's engine reports for a channel is handed in by reportQoS.
 */
@Implements(AudioEngineAC.class)
public class ShadowAudioEngineAC {

    private static int nextChannel;
    private static final Map<Integer, CodecAC> sendCodecs = new HashMap<Integer, CodecAC>();
    private static final Set<Integer> sending = new HashSet<Integer>();
    static AudioRouteChangeWrapperCallbackAC routeChangeCallback;
    static AudioRoutesWrapperCallbackAC routesCallback;
    private static BrokenConnectionWrapperCallbackAC brokenConnectionCallback;
    private static QoSReportWrapperCallbackAC qosCallback;
    private static int brokenConnectionTimeoutSec;
    private static final Map<Integer, Integer> localPorts = new HashMap<Integer, Integer>();
    private static final Map<Integer, DatagramSocket> rtpSockets = new HashMap<Integer, DatagramSocket>();
    /** Bluetooth availability as AudioIF last reported it (1 available, 0 not). */
    private static int bluetoothAvailable;

    /** Robolectric calls no @Resetter of a shadow outside its own; a new engine starts clean. */
    private static void reset() {
        nextChannel = 0;
        sendCodecs.clear();
        sending.clear();
        routeChangeCallback = null;
        routesCallback = null;
        brokenConnectionCallback = null;
        qosCallback = null;
        brokenConnectionTimeoutSec = 0;
        localPorts.clear();
        for (DatagramSocket socket : rtpSockets.values()) {
            socket.close();
        }
        rtpSockets.clear();
        bluetoothAvailable = 0;
    }

    /** Writes into a boxed out argument, as the engine does through JNI. */
    static void write(Object box, Object value) {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field unsafeField = unsafeClass.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Object unsafe = unsafeField.get(null);
            long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class)
                    .invoke(unsafe, box.getClass().getDeclaredField("value"));
            if (box instanceof Integer) {
                unsafeClass.getMethod("putInt", Object.class, long.class, int.class).invoke(unsafe, box, offset, value);
            } else {
                unsafeClass.getMethod("putBoolean", Object.class, long.class, boolean.class).invoke(unsafe, box, offset, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static int nInitExtended(EngineConfigurationParamsAC params, Context context) {
        reset();
        AudioEngineAC.VEsetContext(context);
        int rc = AudioIF.audioInitOS(0, 16000, 16000, 1);
        return rc == 0 && AudioIF.initAudioSessionAndInterruptionOS() == 0 ? 0 : 3;
    }

    @Implementation
    protected static int nTerminate() {
        AudioIF.deInitAudioSessionAndInterruptionOS();
        AudioIF.audioTerminateOS();
        sendCodecs.clear();
        sending.clear();
        return 0;
    }

    @Implementation
    protected static int nCreateAudioChannel(Integer channel) {
        write(channel, nextChannel++);
        return 0;
    }

    @Implementation
    protected static int nDestroyAudioChannel(int channel) {
        sendCodecs.remove(channel);
        return channel < nextChannel ? 0 : 5;
    }

    @Implementation
    protected static int nSetSendAudioCodec(int channel, CodecAC codec) {
        if (channel < 0 || channel >= nextChannel) {
            return 13;
        }
        CodecAC copy = new CodecAC();
        copy.setCodecMIME(codec.getCodecMIME());
        copy.setCodecPt(codec.getCodecPt());
        copy.setPtime(codec.getPtime());
        sendCodecs.put(channel, copy);
        return 0;
    }

    @Implementation
    protected static int nGetSendAudioCodec(int channel, CodecAC codec) {
        CodecAC sent = sendCodecs.get(channel);
        if (sent == null) {
            return 13;
        }
        codec.setCodecMIME(sent.getCodecMIME());
        codec.setCodecPt(sent.getCodecPt());
        codec.setPtime(sent.getPtime());
        return 0;
    }

    @Implementation
    protected static int nSetLocalAddress(int channel, AddressAC address) {
        localPorts.put(channel, address.getRTPPort());
        return 0;
    }

    /** Channel -1 sets the timeout of every channel; 0 seconds watches nothing. */
    @Implementation
    protected static int nSetBrokenConnection(int channel, boolean on, BrokenConnectionParamsAC params) {
        brokenConnectionTimeoutSec = on ? params.BrokenConnectionTimeoutSec : 0;
        return 0;
    }

    @Implementation
    protected static int nRegisterBrokenConnectionWrapperCallback(BrokenConnectionWrapperCallbackAC callback) {
        brokenConnectionCallback = callback;
        return 0;
    }

    @Implementation
    protected static int nRegisterQoSReportWrapperCallback(QoSReportWrapperCallbackAC callback) {
        qosCallback = callback;
        return 0;
    }

    @Implementation
    protected static int nRemoveQoSReportWrapperCallback() {
        qosCallback = null;
        return 0;
    }

    /** The engine's periodic QoS report of a channel: a score from 0 to 100. */
    public static void reportQoS(int channel, int score) {
        if (qosCallback != null) {
            qosCallback.QoSReportWrapperCallback(channel, score);
        }
    }

    @Implementation
    protected static int nStartSendAndReceive(int channel) {
        if (!sendCodecs.containsKey(channel)) {
            return 7;
        }
        sending.add(channel);
        if (brokenConnectionTimeoutSec > 0 && localPorts.containsKey(channel)) {
            try {
                watchRtp(channel, new DatagramSocket(localPorts.get(channel)));
            } catch (IOException e) {
                return 10;
            }
        }
        return 0;
    }

    /** Reports type 1 (no RTP) after the timeout without packets, type 0 when they come back. */
    private static void watchRtp(final int channel, final DatagramSocket socket) throws IOException {
        rtpSockets.put(channel, socket);
        socket.setSoTimeout(brokenConnectionTimeoutSec * 1000);
        new Thread(new Runnable() {
            public void run() {
                boolean active = true;
                DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                while (!socket.isClosed()) {
                    try {
                        socket.receive(packet);
                        if (!active && brokenConnectionCallback != null) {
                            brokenConnectionCallback.BrokenConnectionWrapperCallback(channel, 0, 0);
                        }
                        active = true;
                    } catch (SocketTimeoutException e) {
                        if (active && brokenConnectionCallback != null) {
                            brokenConnectionCallback.BrokenConnectionWrapperCallback(channel, 1, 0);
                        }
                        active = false;
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "rtp-watch-" + channel).start();
    }

    @Implementation
    protected static int nStopSendAndReceive(int channel) {
        DatagramSocket socket = rtpSockets.remove(channel);
        if (socket != null) {
            socket.close();
        }
        return sending.remove(channel) ? 0 : 8;
    }

    /** Starts the device's audio for a VoIP call (call type 5) on the receiver. */
    @Implementation
    protected static int nStartPlayAndRecord() {
        return AudioIF.audioStartOS(0, 5) == 0 ? 0 : 11;
    }

    @Implementation
    protected static int nStopPlayAndRecord() {
        AudioIF.audioStopOS();
        return 0;
    }

    @Implementation
    protected static int nSetAudioRoute(int route) {
        return AudioIF.setAudioRouteOS(route) == 0 ? 0 : -2;
    }

    @Implementation
    protected static int nGetAudioRoute(Integer route) {
        write(route, AudioIF.getAudioRouteOS());
        return 0;
    }

    @Implementation
    protected static int nRegisterAudioRouteChangeWrapperCallback(AudioRouteChangeWrapperCallbackAC callback) {
        routeChangeCallback = callback;
        return 0;
    }

    @Implementation
    protected static int nRemoveAudioRouteChangeWrapperCallback() {
        routeChangeCallback = null;
        return 0;
    }

    @Implementation
    protected static int nRegisterAudioRoutesWrapperCallback(AudioRoutesWrapperCallbackAC callback) {
        routesCallback = callback;
        // Like the device's engine, a new routes callback is told the routes known so far.
        ShadowAudioIF.BluetoothListenerOS(bluetoothAvailable);
        return 0;
    }

    @Implementation
    protected static int nRemoveAudioRoutesWrapperCallback() {
        routesCallback = null;
        return 0;
    }

    /** The engine side of AudioIF's reports: what the device's audio tells the engine. */
    @Implements(className = "com.ixlator.android.media.AudioIF")
    public static class ShadowAudioIF {

        @Implementation
        protected static void AudioRouteChangeOS(int route) {
            if (routeChangeCallback != null) {
                routeChangeCallback.AudioRouteChangeWrapperCallback((short) route);
            }
        }

        /** Receiver and speaker are always there; Bluetooth as reported, kept for a callback that registers later. */
        @Implementation
        protected static void BluetoothListenerOS(int available) {
            bluetoothAvailable = available;
            if (routesCallback != null) {
                routesCallback.AudioRoutesWrapperCallback((short) 1, (short) 1, (short) available, AudioIF.BluetoothName);
            }
        }
    }
}
