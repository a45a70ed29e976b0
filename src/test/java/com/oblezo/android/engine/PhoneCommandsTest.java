package com.oblezo.android.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.sip.SipServers;
import com.oblezo.sip.SipTestAgent;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.transport2.TransportType;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The calling jobs through PhoneCommands against kamailio on 127.0.0.1: the phone registers as
 * alice, the far end (SipTestAgent) as bob.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCommandsTest
{
    private SipTestAgent bob;

    static void await(String what, BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(what, condition.getAsBoolean());
    }

    @Before
    public void registerBoth() throws Exception
    {
        SipServers.ensureRunning();
        if (!PhoneCommands.isInitialized())
            PhoneCommands.initSipStack();
        PhoneCommands.sipEngine.clearAudioCodecs();
        PhoneCommands.sipEngine.addAudioCodec(new com.oblezo.sdp2.Codec2("PCMU/8000", 0));
        assertTrue(PhoneCommands.initTransport(TransportType.UDP, "127.0.0.1", null, null));
        PhoneCommands.registerAccount("alice", "alice", "alicepw", "Alice", "127.0.0.1", TransportType.UDP, "127.0.0.1", 5060);
        PhoneCommands.login(false);
        await("alice registered", PhoneCommands::isLoggedIn);
        bob = new SipTestAgent("bob", "bobpw");
        assertEquals(200, bob.register(60));
    }

    @After
    public void end() throws Exception
    {
        PhoneCommands.hangupAllCalls();
        await("calls ended", () -> PhoneCommands.getDialogIds().isEmpty());
        bob.register(0);
        bob.close();
    }

    @Test
    public void registrationReachesTheScreensAndLogoutUnregisters() throws Exception
    {
        CountDownLatch shown = new CountDownLatch(1);
        CallbackRegistry.addRecentListener(shown::countDown);
        PhoneCommands.onRegistrationState(1);
        assertTrue(shown.await(5, TimeUnit.SECONDS));

        CountDownLatch done = new CountDownLatch(1);
        PhoneCommands.setLogoutCallback(5000, done::countDown);
        PhoneCommands.logout();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(PhoneCommands.isLoggedIn());
        assertNull("no binding left at the registrar", bob.call("alice"));
        assertEquals(404, bob.lastStatus);
    }

    @Test
    public void outgoingCallIsSetUpAndEndedFromEitherSide() throws Exception
    {
        assertTrue(PhoneCommands.makeCall("bob", "bob", false));
        SipTestAgent.Msg invite = bob.nextRequest("INVITE", 10);
        assertNotNull(invite);
        assertTrue(invite.body.contains("m=audio"));
        String id = PhoneCommands.getCurrentCallId();
        await("call answered", () -> PhoneCommands.findSession(id) != null
                && PhoneCommands.findSession(id).getState() == DialogState.OPEN);
        assertNotNull(bob.nextRequest("ACK", 5));
        assertFalse(PhoneCommands.hasCallingInProgress());

        PhoneCommands.hangupCall(id);
        assertNotNull(bob.nextRequest("BYE", 10));
        await("call gone", () -> PhoneCommands.getDialogIds().isEmpty());

        assertTrue(PhoneCommands.makeCall("bob", "bob", false));
        assertNotNull(bob.nextRequest("INVITE", 10));
        await("second call answered", () -> PhoneCommands.getCurrentSession() != null
                && PhoneCommands.getCurrentSession().getState() == DialogState.OPEN);
        assertNotNull(bob.nextRequest("ACK", 5));
        assertEquals(200, bob.inDialog(bob.lastIncoming, "BYE", null, null));
        await("ended by the far end", () -> PhoneCommands.getDialogIds().isEmpty());
        assertTrue(PhoneCommands.hungUpByRemote);
    }
}
