/*
 * Exercises the call audio path under Robolectric with a shadowed engine. @Before fakes a
 * connected Bluetooth headset, sets a login result with the RTP timeout, registers the test
 * service and starts the audio service connection; @After destroys the service and reports the
 * disconnection, so each test gets a fresh engine. Tests start an AudioRTPSession on free local
 * UDP ports, drive it with broadcasts, route choices or shadow QoS reports, and check the route,
 * the engine's codec or the callbacks. The main looper is idled after each broadcast so the
 * receivers have run before the assertions.
 */
package com.oblezo.android.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.ixlator.android.media.ShadowAudioEngineAC;
import com.ixlator.android.media.auxiliary.AcmveApi;
import com.ixlator.android.media.auxiliary.CodecAC;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.media.service.AudioEngineService;
import com.oblezo.android.media.service.IQosCallback$Stub;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.sdp.CodecDescriptor;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BClientAttribute;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A call's audio: the engine that the settings choose is started through AudioEngineService and
 * AudioEngineConnection, a session opens a channel with the negotiated codec and closes it, and
 * the broadcast that a Bluetooth headset's audio is connected moves the call's route to it, and
 * its leaving moves the route back, and a call whose RTP stops is reported to the channel
 * listeners, as are the engine's QoS scores.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCallChannelTest {

    /** A UDP port that nothing on this machine uses now. */
    /** Starts a call's audio session and lets the Bluetooth SCO link come up for it. */
    private static AudioRTPSession startCallOnBluetooth() {
        AudioRTPSession session = new AudioRTPSession();
        session.start(new CodecDescriptor("PCMU", 8000, 1, 0, 0, "127.0.0.1", freePort(),
                "127.0.0.1", freePort(), 20, true, true, null, null), null, RTPSession.DuplexMode.BOTH, false, false);
        // Delivered on the main looper; idling it runs the receivers before the session is
        // returned.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        return session;
    }

    /**
     * Binds an ephemeral UDP port, reads its number and releases it for the session to bind.
     */
    private static int freePort() {
        try {
            DatagramSocket socket = new DatagramSocket();
            int port = socket.getLocalPort();
            socket.close();
            return port;
        } catch (SocketException e) {
            throw new IllegalStateException(e);
        }
    }

    private AudioEngineService engine;

    @Before
    public void startAudioEngine() {
        Application app = RuntimeEnvironment.getApplication();
        // A Bluetooth headset is connected.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsBluetoothScoAvailableOffCall(true);
        // The headset profile reads as connected, so Bluetooth is an available route from the
        // start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        // Configured only when no context is set yet, so a context an earlier test left is kept.
        if (AppContext.getContext() == null) {
            AppContext.configure(app, false);
        }
        // The CMS login result: a call's RTP counts as broken after a second without packets.
        BCombinedLoginResultWrapper login = new BCombinedLoginResultWrapper();
        login.addDa(new BClientAttribute("com.upc.pcs.sip.alg.rtp.timeout", "1"));
        // Set before startAudioService, so the timeout is in place when the engine starts.
        LoginManager.setLoginResult(login);
        engine = TestAudioService.register();
        AudioEngineConnection.startAudioService();
        // Idling lets the service connection's callbacks run on the main looper before any test
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The program's process ends with the test: Android destroys the engine's service and tells its client. */
    @After
    public void stopAudioEngine() {
        engine.onDestroy();
        AudioEngineConnection.getConnection().onServiceDisconnected(null);
    }

    @Test
    public void channelOpensAndClosesWithTheNegotiatedCodec() {
        AudioRTPSession session = new AudioRTPSession();
        // PCMA with payload type 8 and 20 ms ptime, the values read back from the engine below.
        CodecDescriptor pcma = new CodecDescriptor("PCMA", 8000, 1, 8, 8, "127.0.0.1", freePort(),
                "127.0.0.1", freePort(), 20, true, true, null, null);

        session.start(pcma, null, RTPSession.DuplexMode.BOTH, false, false);

        // -1 means no channel, both before start and after close.
        int channel = session.getChannel();
        assertNotEquals(-1, channel);
        assertSame(AudioChannel.ChannelMode.STARTED, AudioChannelManager.getAudioChannel(channel).mode);
        CodecAC sent = new CodecAC();
        // getSendAudioCodec fills sent and returns 0 on success.
        assertEquals(0, AcmveApi.getSendAudioCodec(channel, sent));
        assertEquals("PCMA", sent.getCodecMIME());
        assertEquals(8, sent.getCodecPt());
        assertEquals(20, sent.getPtime());

        session.close(false);

        // The channel object stays reachable by index after close, now in STOPPED.
        assertSame(AudioChannel.ChannelMode.STOPPED, AudioChannelManager.getAudioChannel(channel).mode);
        assertEquals(-1, session.getChannel());
    }

    @Test
    public void scoConnectedBroadcastMovesTheCallToTheBluetoothHeadset() {
        AudioRTPSession session = new AudioRTPSession();
        session.start(new CodecDescriptor("PCMU", 8000, 1, 0, 0, "127.0.0.1", freePort(),
                "127.0.0.1", freePort(), 20, true, true, null, null), null, RTPSession.DuplexMode.BOTH, false, false);
        // A one-element array lets the anonymous callback count.
        final int[] changes = {0};
        // Registered after start, so only changes caused by the broadcast are counted.
        AcAudioManager.getInstance().registerAvailableAudioRoutesChangedCallback(new AcAudioManager.AvailableAudioRoutesChanged() {
            @Override
            public void availableRoutesChanged() {
                changes[0]++;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(AcAudioManager.AudioRoute.BLUETOOTH, AcAudioManager.getInstance().getCurrentAudioRoute());
        assertTrue(changes[0] > 0);
        session.close(false);
    }

    @Test
    public void speakerChosenDuringABluetoothCallTakesTheCall() {
        AudioRTPSession session = startCallOnBluetooth();
        Application app = RuntimeEnvironment.getApplication();

        // An explicit speaker choice replaces the Bluetooth route; idling lets the change take
        // effect.
        AcAudioManager.getInstance().setAudioRoute(AcAudioManager.AudioRoute.SPEAKER);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(AcAudioManager.AudioRoute.SPEAKER, AcAudioManager.getInstance().getCurrentAudioRoute());
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        session.close(false);
    }

    @Test
    public void scoAndHeadsetDisconnectedDuringTheCallMoveItBackOffBluetooth() {
        AcAudioManager audio = AcAudioManager.getInstance();
        // Bluetooth is available before the call because @Before marked the headset profile
        // connected.
        assertTrue(audio.getAvailableAudioRoutes().contains(AcAudioManager.AudioRoute.BLUETOOTH));
        AudioRTPSession session = startCallOnBluetooth();
        Application app = RuntimeEnvironment.getApplication();
        assertSame(AcAudioManager.AudioRoute.BLUETOOTH, audio.getCurrentAudioRoute());
        // Slot 0 counts current-route changes, slot 1 available-route changes.
        final int[] changes = {0, 0};
        audio.registerCurrentAudioRouteChanged(new AcAudioManager.CurrentAudioRouteChanged() {
            @Override
            public void currentAudioRouteChanged() {
                changes[0]++;
            }
        });
        audio.registerAvailableAudioRoutesChangedCallback(new AcAudioManager.AvailableAudioRoutesChanged() {
            @Override
            public void availableRoutesChanged() {
                changes[1]++;
            }
        });

        // The headset is switched off: its audio goes, then the headset itself.
        app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        // The adapter's profile state is switched before the connection broadcast, so anything
        // querying it then already reads disconnected.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_DISCONNECTED);
        app.sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")));
        shadowOf(Looper.getMainLooper()).idle();

        // With Bluetooth gone the call's route falls back to HEADSET, and Bluetooth leaves the
        // available list.
        assertSame(AcAudioManager.AudioRoute.HEADSET, audio.getCurrentAudioRoute());
        assertFalse(audio.getAvailableAudioRoutes().contains(AcAudioManager.AudioRoute.BLUETOOTH));
        assertTrue(changes[0] > 0 && changes[1] > 0);
        session.close(false);
    }

    @Test
    public void callWithoutIncomingRtpIsReportedNotActive() throws InterruptedException {
        // A latch, as the report may come from a thread other than the test thread; await blocks
        // up to 5 s without idling the looper.
        final CountDownLatch reported = new CountDownLatch(1);
        final AudioRTPSession session = new AudioRTPSession();
        session.start(new CodecDescriptor("PCMU", 8000, 1, 0, 0, "127.0.0.1", freePort(),
                "127.0.0.1", freePort(), 20, true, true, null, null), null, RTPSession.DuplexMode.BOTH, false, false);
        AudioEngineConnection.registerChannelNotActiveCallback(new AudioEngineConnection.ChannelNotActiveCallback() {
            @Override
            public void channelNotActive(int channelIndex) {
                // Only this session's channel counts; reports for other channels are ignored.
                if (channelIndex == session.getChannel()) {
                    reported.countDown();
                }
            }
        });

        // Nothing sends to the session's receive port, so no RTP ever arrives; 5 s leaves room
        // over the one-second timeout set in @Before.
        assertTrue(reported.await(5, TimeUnit.SECONDS));
        session.close(false);
    }

    @Test
    public void engineQosScoreReachesTheCallsListenerAsALevel() {
        // Slots hold channel, level and score of the latest report.
        final int[] report = new int[3];
        // Registered on AudioRTPSession before the session starts, so the first report is caught.
        AudioRTPSession.registerChannelQualityOfServiceCallback(new IQosCallback$Stub() {
            @Override
            public void QoSReportWrapperCallback(int channel, int level, int score) {
                report[0] = channel;
                report[1] = level;
                report[2] = score;
            }
        });
        AudioRTPSession session = new AudioRTPSession();
        session.start(new CodecDescriptor("PCMU", 8000, 1, 0, 0, "127.0.0.1", freePort(),
                "127.0.0.1", freePort(), 20, true, true, null, null), null, RTPSession.DuplexMode.BOTH, false, false);
        int channel = session.getChannel();

        // A score of 76 must reach the listener as level 3, with the score passed through
        // unchanged.
        ShadowAudioEngineAC.reportQoS(channel, 76);
        assertArrayEquals(new int[] {channel, 3, 76}, report);
        // A score of 25 gives level 0.
        ShadowAudioEngineAC.reportQoS(channel, 25);
        assertArrayEquals(new int[] {channel, 0, 25}, report);

        session.close(false);
        // After close, reports for the channel no longer reach the listener, so the stored score
        // stays 25.
        ShadowAudioEngineAC.reportQoS(channel, 60);
        assertEquals(25, report[2]);
    }
}
