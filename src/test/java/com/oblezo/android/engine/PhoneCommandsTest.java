/*
 * Drives the phone's calling jobs through the static methods of PhoneCommands against a running
 * SIP server, with a SipTestAgent playing the far end and reading the requests the phone sends.
 * Before each test both sides register. After each test every call is hung up and the phone logs
 * out, and the test waits for the logout callback, so that the next test's registration stands on
 * its own. Waiting goes through await, which polls a condition while pumping Robolectric's main
 * looper, because the stack's threads post screen work there. Far-end calls that block run on the
 * farEnd executor, so the test thread can answer, reject or watch a cancel in the meantime.
 */
package com.oblezo.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixlator.android.media.auxiliary.AcmveApi;
import com.ixlator.android.media.auxiliary.CodecAC;
import com.oblezo.android.media.AudioChannel;
import com.oblezo.android.media.AudioChannelManager;
import com.oblezo.android.media.AudioEngineConnection;
import com.oblezo.android.media.MediaRTPSessions;
import com.oblezo.android.media.RTPSession;
import com.oblezo.android.media.TestAudioService;
import com.oblezo.android.pico.IncomingCallActivity;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.sip.SipServers;
import com.oblezo.sip.SipTestAgent;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transport.TransportType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The calling jobs through PhoneCommands against kamailio on 127.0.0.1: the phone registers as
 * alice, the far end (SipTestAgent) as bob.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCommandsTest
{
    /**
     * Far-end agent, created and registered fresh for each test and closed in end.
     */
    private SipTestAgent bob;
    /**
     * Single thread for bob.call, which blocks until the call gets its final answer.
     */
    private final ExecutorService farEnd = Executors.newSingleThreadExecutor();

    /**
     * Polls up to 100 times with 100 ms sleeps, about 10 s, and stops as soon as the condition
     * holds. The condition is checked once more after the loop, so a condition met during the last
     * sleep still passes.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
        {
            // what the stack's threads hand to the main thread (screens started) runs here
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * False both for an unknown dialog id and for a dialog not yet, or no longer, OPEN.
     */
    private static boolean open(String dialogId)
    {
        return PhoneCommands.findSession(dialogId) != null && PhoneCommands.findSession(dialogId).getState() == DialogState.OPEN;
    }

    /** Calls bob and waits until he answered; the INVITE and ACK he got are consumed. */
    private String callBob() throws Exception
    {
        assertTrue(PhoneCommands.makeCall("bob", "bob", false));
        // Read right after makeCall, while the new call is the active dialog.
        String id = PhoneCommands.getActiveDialogId();
        // Consuming the INVITE here means later nextRequest calls see only the requests that
        // follow it.
        assertNotNull(bob.nextRequest("INVITE", 10));
        await("call answered", () -> open(id));
        assertNotNull(bob.nextRequest("ACK", 5));
        return id;
    }

    @Before
    public void registerBoth() throws Exception
    {
        // Server first, then alice, then bob, who must get a 200 for his registration.
        SipServers.ensureRunning();
        SipServers.registerAlice();
        bob = new SipTestAgent("bob", "bobpw");
        assertEquals(200, bob.register(60));
    }

    @After
    public void end() throws Exception
    {
        try
        {
            // Teardown order matters: calls end first, then the phone logs out. The finally block
            // still closes bob and stops the executor when an assertion here fails.
            PhoneCommands.hangupAllCalls();
            await("calls ended", () -> PhoneCommands.getDialogIds().isEmpty());
            // logged out, so that the next registration is awaited for itself
            CountDownLatch out = new CountDownLatch(1);
            PhoneCommands.setLogoutCallback(5000, out::countDown);
            PhoneCommands.logout();
            assertTrue(out.await(10, TimeUnit.SECONDS));
        }
        finally
        {
            if (bob != null)
                bob.close();
            farEnd.shutdownNow();
        }
    }

    @Test
    public void registrationReachesTheScreensAndLogoutUnregisters() throws Exception
    {
        // The recent listener is added before logout, so the screen notice that logout causes
        // cannot be missed.
        CountDownLatch shown = new CountDownLatch(1);
        CallbackRegistry.addRecentListener(shown::countDown);
        CountDownLatch done = new CountDownLatch(1);
        PhoneCommands.setLogoutCallback(5000, done::countDown);
        PhoneCommands.logout();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue("the screens heard of the new state", shown.await(5, TimeUnit.SECONDS));
        assertFalse(PhoneCommands.isLoggedIn());
        // With alice unregistered, bob's call to her finds no binding, returns null and leaves a
        // 404 status.
        assertNull("no binding left at the registrar", bob.call("alice"));
        assertEquals(404, bob.lastStatus);

        // the service going away closes the phone's listen points
        Robolectric.buildService(SipPhoneService.class).create().destroy();
        // Creating and destroying SipPhoneService must leave the engine without a listen address.
        assertNull(PhoneCommands.sipEngine.getListenAddress());
    }

    @Test
    public void anUnknownCalleeAndAWrongPasswordAreToldToTheScreens() throws Exception
    {
        // A one-element array lets the listener lambda hand the response back to the test.
        SipResponse[] told = new SipResponse[1];
        CallbackRegistry.addStatusListener((response, reason) -> told[0] = response);
        assertTrue(PhoneCommands.makeCall("carol", "carol", false));
        // Waits for both the proxy's answer and the dialog's removal, so the next step starts with
        // no call left.
        await("the call ended with the proxy's answer", () -> told[0] != null && PhoneCommands.getDialogIds().isEmpty());
        // carol has no registration here, so the proxy answers 404.
        assertEquals(404, told[0].getStatusCode());

        CountDownLatch shown = new CountDownLatch(1);
        CallbackRegistry.addRecentListener(shown::countDown);
        // Registers alice again with a wrong password. The recent listener firing shows the
        // screens were told, and the phone must end up logged out.
        PhoneCommands.registerAccount("alice", "alice", "wrong", "Alice", "127.0.0.1", TransportType.UDP, "127.0.0.1", SipServers.SIP_PORT);
        PhoneCommands.login(false);
        assertTrue(shown.await(10, TimeUnit.SECONDS));
        assertFalse(PhoneCommands.isLoggedIn());
    }

    @Test
    public void outgoingCallIsSetUpAndEndedFromEitherSide() throws Exception
    {
        assertTrue(PhoneCommands.makeCall("bob", "bob", false));
        assertTrue(PhoneCommands.hasCallingInProgress());
        SipTestAgent.Msg invite = bob.nextRequest("INVITE", 10);
        assertNotNull(invite);
        // The offer must carry an audio line with PCMU at 8000 Hz.
        assertTrue("SDP offer", invite.body.contains("m=audio") && invite.body.contains("PCMU/8000"));
        String id = PhoneCommands.getCurrentCallId();
        await("call answered", () -> open(id));
        assertNotNull(bob.nextRequest("ACK", 5));
        // Once the call is answered it no longer counts as calling in progress.
        assertFalse(PhoneCommands.hasCallingInProgress());

        PhoneCommands.hangupCall(id);
        assertNotNull(bob.nextRequest("BYE", 10));
        await("call gone", () -> PhoneCommands.getDialogIds().isEmpty());

        // Second call, hung up this time by bob with a BYE inside the dialog he last received. The
        // phone must answer it with 200 and mark the hang-up as remote.
        callBob();
        assertEquals(200, bob.inDialog(bob.lastIncoming, "BYE", null, null));
        await("ended by the far end", () -> PhoneCommands.getDialogIds().isEmpty());
        assertTrue(PhoneCommands.hungUpByRemote);
    }

    @Test
    public void anEstablishedCallSendsTheNegotiatedCodecInTheAudioEngineUntilHangUp() throws Exception
    {
        // The test audio service is registered and started, and the main looper is idled so the
        // posted start work runs before the call sets up media.
        TestAudioService.register();
        AudioEngineConnection.startAudioService();
        ShadowLooper.idleMainLooper();
        String id = callBob();
        // The session keeps its media under MEDIA_KEY, and the first RTP session's channel is the
        // one checked.
        MediaRTPSessions media = (MediaRTPSessions) PhoneCommands.findSession(id).getProperty(PhoneCommands.MEDIA_KEY);
        int channel = ((RTPSession) media.getRTPSessionsList().get(0)).getChannel();
        CodecAC sent = new CodecAC();
        // The codec the audio engine sends on must be the PCMU offered in the SDP, and the channel
        // must be STARTED.
        assertEquals(0, AcmveApi.getSendAudioCodec(channel, sent));
        assertEquals("PCMU", sent.getCodecMIME());
        assertEquals(AudioChannel.ChannelMode.STARTED, AudioChannelManager.getAudioChannel(channel).mode);

        PhoneCommands.hangupCall(id);
        // The channel stops only after the hang-up is processed, hence the wait.
        await("channel stopped", () -> AudioChannelManager.getAudioChannel(channel).mode == AudioChannel.ChannelMode.STOPPED);
    }

    @Test
    public void incomingCallIsAnsweredOrRejectedWithACode() throws Exception
    {
        // bob.call returns a Call once alice answers 200, and null when she rejects or he cancels,
        // as the checks below show.
        Future<SipTestAgent.Call> call = farEnd.submit(() -> bob.call("alice"));
        Intent[] screen = new Intent[1];
        // Once an intent is captured, the short-circuit keeps later polls from taking another
        // started activity off the queue.
        await("the incoming call screen", () -> screen[0] != null
                || (screen[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(IncomingCallActivity.class.getName(), screen[0].getComponent().getClassName());
        // The screen gets the caller's name, bob, in the callee_number extra.
        assertEquals("bob", screen[0].getStringExtra("callee_number"));
        assertTrue(PhoneCommands.hasIncomingWaiting());

        String id = PhoneCommands.getIncomingDialogId();
        PhoneCommands.answerCall(id);
        assertNotNull("bob got 200", call.get(15, TimeUnit.SECONDS));
        await("call up", () -> open(id) && !PhoneCommands.hasIncomingWaiting());
        PhoneCommands.hangupAllCalls();
        assertNotNull(bob.nextRequest("BYE", 10));
        await("call gone", () -> PhoneCommands.getDialogIds().isEmpty());

        call = farEnd.submit(() -> bob.call("alice"));
        await("ringing again", PhoneCommands::hasIncomingWaiting);
        // Rejecting with 486 makes bob's call return null with status 486.
        PhoneCommands.rejectCallWithCode(PhoneCommands.getIncomingDialogId(), 486);
        assertNull(call.get(15, TimeUnit.SECONDS));
        assertEquals(486, bob.lastStatus);

        // the caller gives up while it rings
        call = farEnd.submit(() -> bob.call("alice"));
        await("ringing a third time", PhoneCommands::hasIncomingWaiting);
        // Cancelling while the phone rings gives bob a 487 and removes the dialog, which counts as
        // a remote hang-up.
        bob.cancel();
        assertNull(call.get(15, TimeUnit.SECONDS));
        assertEquals(487, bob.lastStatus);
        await("the call gone", () -> PhoneCommands.getDialogIds().isEmpty());
        assertTrue(PhoneCommands.hungUpByRemote);
    }

    @Test
    public void holdDtmfMuteAndBlindTransferReachTheFarEnd() throws Exception
    {
        String id = callBob();

        PhoneCommands.holdSession(true, id, null);
        SipTestAgent.Msg hold = bob.nextRequest("INVITE", 10);
        assertNotNull(hold);
        // Hold is a re-INVITE whose SDP direction is inactive or sendonly; the resume re-INVITE
        // must carry neither.
        assertTrue(hold.body.contains("a=inactive") || hold.body.contains("a=sendonly"));
        await("held", () -> open(id) && PhoneCommands.isSessionOnHold(id));
        PhoneCommands.holdSession(false, id, null);
        SipTestAgent.Msg resume = bob.nextRequest("INVITE", 10);
        assertNotNull(resume);
        assertFalse(resume.body.contains("a=inactive") || resume.body.contains("a=sendonly"));
        await("resumed", () -> open(id) && !PhoneCommands.isSessionOnHold(id));

        // DTMF code 11 goes out as an INFO whose body carries signal=#.
        PhoneCommands.sendDtmf(id, 11);
        SipTestAgent.Msg info = bob.nextRequest("INFO", 10);
        assertNotNull(info);
        assertTrue(info.body.contains("signal=#"));

        // Mute is set and then cleared, so the later steps run unmuted.
        PhoneCommands.setMute(true);
        assertTrue(PhoneCommands.getCallSession(id).isMuted());
        PhoneCommands.setMute(false);

        // the screens refresh the media while the settings have video off
        Prefs.setEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN, TriState.FALSE);
        // Refreshing the session sends a new offer, and with video off in the settings the session
        // must stay audio-only.
        PhoneCommands.refreshSession(PhoneCommands.findSession(id));
        assertNotNull("media offered again", bob.nextRequest("INVITE", 10));
        assertFalse("no video against the settings", PhoneCommands.findSession(id).videoEnabled);
        await("re-offer answered", () -> open(id));

        // sendInfo with a target sends a REFER: Refer-To names carol at the server and Referred-By
        // names alice.
        PhoneCommands.sendInfo(id, "carol");
        SipTestAgent.Msg refer = bob.nextRequest("REFER", 10);
        assertNotNull(refer);
        assertTrue(refer.header("refer-to").contains("carol@127.0.0.1"));
        assertTrue(refer.header("referred-by").contains("alice"));
    }

    @Test
    public void twoCallsAreMergedAndTransferredAttended() throws Exception
    {
        String first = callBob();
        // The second call to bob holds the first one. Bob gets both the new INVITE and the hold
        // re-INVITE in an order that is not fixed, so either may carry a=inactive.
        assertTrue(PhoneCommands.makeCall("bob", "bob", false));
        String second = PhoneCommands.getActiveDialogId();
        SipTestAgent.Msg a = bob.nextRequest("INVITE", 10), b = bob.nextRequest("INVITE", 10);
        assertTrue("the first call is held for the second", a.body.contains("a=inactive") || b.body.contains("a=inactive"));
        await("second up, first held", () -> open(second) && open(first) && PhoneCommands.isSessionOnHold(first));
        assertTrue(PhoneCommands.isMergeEnabled());

        // Merging resumes the held call with another re-INVITE, and both calls end up active.
        PhoneCommands.mergeCalls();
        assertTrue(PhoneCommands.isConference());
        assertNotNull("the held call resumed", bob.nextRequest("INVITE", 10));
        await("both active", () -> open(first) && !PhoneCommands.isSessionOnHold(first));

        CountDownLatch shown = new CountDownLatch(1);
        CallbackRegistry.addStartListener(shown::countDown);
        // The REFER's Refer-To must carry a Replaces of the second dialog's id with '@'
        // percent-encoded, so "x@h" appears as "replaces=x%40h". Both sides are lowercased because
        // escape case can differ.
        PhoneCommands.attendedTransfer(first, second);
        SipTestAgent.Msg refer = bob.nextRequest("REFER", 10);
        assertNotNull(refer);
        assertTrue(refer.header("refer-to").toLowerCase().contains("replaces=" + second.replace("@", "%40").toLowerCase()));
        assertTrue("the call screens heard that the transfer went on", shown.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void messagesGoOutAndMessageWaitingIsShown() throws Exception
    {
        // The message body must arrive at bob unchanged.
        assertTrue(PhoneCommands.sendMessage("bob", "hello".getBytes(), "text/plain"));
        SipTestAgent.Msg message = bob.nextRequest("MESSAGE", 10);
        assertNotNull(message);
        assertEquals("hello", message.body);

        // A message-summary NOTIFY in the RFC 3842 form, with 2 new and 8 old voice messages. The
        // notification text must show the new count as " 2 ".
        assertEquals(200, bob.outOfDialog("NOTIFY", "alice", Map.of("Event", "message-summary",
                "Content-Type", "application/simple-message-summary"), "Messages-Waiting: yes\r\nVoice-Message: 2/8 (0/2)\r\n"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        await("voicemail shown", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        assertTrue(String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)).contains(" 2 "));
    }
}
