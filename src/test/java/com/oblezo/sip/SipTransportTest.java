/*
 * Tests how the SIP stack reaches its server: STUN mapping of signalling and media addresses, TCP
 * transport, server lookup through DNS SRV, A and NAPTR records, and UDP keep-alives. Before each
 * test the shared stack is started if needed and limited to the PCMU codec. After each test calls
 * are hung up, the account logs out, the keep-alive interval is set back to 0, and any socket kept
 * in the server field is closed, which also ends the responder thread reading it. Two tests start
 * a small UDP responder on a daemon thread for DNS or registrar replies, and results that arrive
 * asynchronously are checked with await, which polls for about ten seconds.
 */
package com.oblezo.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.events.RequestResult;
import com.oblezo.dns.DNSHandler;
import com.oblezo.dns.DNS_NAPTRRecord;
import com.oblezo.sdp.Codec;
import com.oblezo.stun.client.StunClient;
import com.oblezo.transport.TransportType;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.NAPTRRecord;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.SRVRecord;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

/**
 * How the phone reaches its server: STUN at coturn, TCP, DNS SRV and A lookups of the server's
 * name, and UDP keep-alive, against kamailio and coturn on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SipTransportTest
{
    /**
     * Socket of the test's own DNS or registrar responder, if the test opened one; closing it in
     * end makes the blocked receive throw, which ends the responder loop.
     */
    private DatagramSocket server;

    /**
     * Polls up to 100 times with 100 ms sleeps, about ten seconds in all, then evaluates the
     * condition once more inside the assertion, so a condition that never became true fails with
     * the given message.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(what, condition.getAsBoolean());
    }

    private static Account account()
    {
        // The tests use the engine's first account, the one registerAccount added.
        return (Account) PhoneCommands.sipEngine.getAccounts().get(0);
    }

    /**
     * Registers the user for domain through proxy and port, logs in, and waits until the stack
     * reports being logged in; the DNS test passes port 0 with a domain whose server is found
     * through SRV and A records.
     */
    private static void register(TransportType transport, String domain, String proxy, int port) throws Exception
    {
        PhoneCommands.registerAccount("alice", "alice", "alicepw", "Alice", domain, transport, proxy, port);
        PhoneCommands.login(false);
        await("alice registered", PhoneCommands::isLoggedIn);
    }

    @Before
    public void stack() throws Exception
    {
        SipServers.ensureRunning();
        // The stack is initialized only if it is not already, so it carries over from test to
        // test, while the codec list is reset each time to PCMU/8000 with payload type 0 alone.
        if (!PhoneCommands.isInitialized())
            PhoneCommands.initSipStack();
        PhoneCommands.sipEngine.clearAudioCodecs();
        PhoneCommands.sipEngine.addAudioCodec(new Codec("PCMU/8000", 0));
    }

    @After
    public void end() throws Exception
    {
        PhoneCommands.hangupAllCalls();
        PhoneCommands.logout();
        // The next test registers again, so teardown waits for the account state to reach 0 after
        // logout.
        await("logged out", () -> account().getState() == 0);
        // Keeps the interval that the keep-alive test sets from carrying into other tests.
        RegistrationClient.setKeepAliveInterval(0);
        if (server != null)
            server.close();
    }

    @Test
    public void stunFindsTheMappedAddressOfSignallingAndMedia() throws Exception
    {
        assertTrue(PhoneCommands.initTransport(TransportType.UDP, "127.0.0.1", null, null));
        PhoneCommands.registerAccount("alice", "alice", "alicepw", "Alice", "127.0.0.1", TransportType.UDP, "127.0.0.1", SipServers.SIP_PORT);
        // Gives the account the local STUN server on port 3478 before login, so the Contact of the
        // first REGISTER can come from the mapping, as the assertion after login checks.
        account().setLocalAddress(new InetSocketAddress("127.0.0.1", 3478), 3000, true, true);
        PhoneCommands.login(false);
        await("alice registered", PhoneCommands::isLoggedIn);
        assertTrue("Contact from the STUN mapping", account().hasOverrideAddress());

        try (SipTestAgent bob = new SipTestAgent("bob", "bobpw"))
        {
            // The second agent registers directly with the registrar for 60 seconds so that it can
            // receive the INVITE.
            assertEquals(200, bob.register(60));
            assertTrue("media mapped before the INVITE", PhoneCommands.makeCall("bob", "bob", false));
            assertNotNull(bob.nextRequest("INVITE", 10));
            PhoneCommands.hangupAllCalls();

            // an unreachable STUN server: the call is refused and the screens are told
            AtomicReference<RequestResult> told = new AtomicReference<>();
            // Stores the last result the stack reports to the screens.
            CallbackRegistry.setResultListener(told::set);
            // Moves the STUN server to port 3479, where nothing answers, with a shorter wait of
            // 500, so the next call's mapping fails.
            account().setLocalAddress(new InetSocketAddress("127.0.0.1", 3479), 500, false, true);
            // Waits for the first call's dialog to be gone, so the refusal that follows comes from
            // the failed mapping and not from a call still open.
            await("first call gone", () -> PhoneCommands.getDialogIds().isEmpty());
            assertFalse(PhoneCommands.makeCall("bob", "bob", false));
            assertNotNull(told.get());
            // Any result other than SUCCESS passes; the test does not pin down which failure is
            // reported.
            assertFalse(told.get() == RequestResult.SUCCESS);
        }

        // Two local sockets: the client's socket, and another that plants a stray reply on it
        // before the client sends its own request.
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
             DatagramSocket other = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0)))
        {
            // a Binding response to another request, mapping 10.0.0.1:1000, is waiting on the socket
            byte[] late = {1, 1, 0, 12, 0x21, 0x12, (byte) 0xA4, 0x42, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
                    0, 1, 0, 8, 0, 1, 0x03, (byte) 0xE8, 10, 0, 0, 1};
            // The planted response sits in the socket's receive queue before the client starts, so
            // the client reads it first; because it answers another request, the client is
            // expected to discard it and wait for the real answer.
            other.send(new DatagramPacket(late, late.length, socket.getLocalSocketAddress()));
            InetSocketAddress[] mapped = new InetSocketAddress[1];
            // The callback writes the mapped address into mapped[0].
            new StunClient(socket, InetAddress.getByName("127.0.0.1"), 3478,
                    new StunMappingCallback(System.currentTimeMillis(), mapped), 3000).start(true);
            assertEquals("coturn's answer", socket.getLocalSocketAddress(), mapped[0]);
        }
    }

    @Test
    public void registersAndCallsOverTcp() throws Exception
    {
        assertTrue(PhoneCommands.initTransport(TransportType.TCP, "127.0.0.1", null, null));
        register(TransportType.TCP, "127.0.0.1", "127.0.0.1", SipServers.SIP_PORT);
        try (SipTestAgent bob = new SipTestAgent("bob", "bobpw"))
        {
            assertEquals(200, bob.register(60));
            assertTrue(PhoneCommands.makeCall("bob", "bob", false));
            SipTestAgent.Msg invite = bob.nextRequest("INVITE", 10);
            assertNotNull(invite);
            // A proxy adds its own Via on top when it forwards, so the phone's Via is expected
            // second, at index 1, and its SIP/2.0/TCP transport shows the phone sent the INVITE
            // over TCP.
            assertTrue("sent to kamailio over TCP", invite.headers.get("via").get(1).contains("SIP/2.0/TCP"));
        }
    }

    /**
     * A name server for the test domain pico.test: SRV _sip._udp to sip.pico.test:SIP_PORT, A 127.0.0.1,
     * and two NAPTR records for SIP+D2U, of order 40000 and 10.
     */
    private void nameServer() throws Exception
    {
        server = new DatagramSocket(new InetSocketAddress("127.0.0.62", 53));
        Thread t = new Thread(() -> {
            // Each query is read into one 512-byte buffer, the classic size limit of a DNS message
            // over UDP.
            byte[] buf = new byte[512];
            while (!server.isClosed())
            {
                try
                {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    server.receive(p);
                    // Only the received length is parsed, because the shared buffer can still hold
                    // bytes from a longer earlier packet.
                    Message query = new Message(java.util.Arrays.copyOf(p.getData(), p.getLength()));
                    Record question = query.getQuestion();
                    // The answer reuses the query's ID, sets the QR flag and echoes the question,
                    // so the resolver can match it as the response; a question that matches none
                    // of the three cases gets an answer with no records.
                    Message answer = new Message(query.getHeader().getID());
                    answer.getHeader().setFlag(Flags.QR);
                    answer.addRecord(question, Section.QUESTION);
                    Name name = question.getName();
                    // Names are compared in absolute form with the trailing dot, as
                    // Name.fromString builds them here.
                    if (question.getType() == Type.SRV && name.equals(Name.fromString("_sip._udp.pico.test.")))
                        answer.addRecord(new SRVRecord(name, DClass.IN, 60, 0, 0, SipServers.SIP_PORT, Name.fromString("sip.pico.test.")), Section.ANSWER);
                    if (question.getType() == Type.A && name.equals(Name.fromString("sip.pico.test.")))
                        answer.addRecord(new ARecord(name, DClass.IN, 60, InetAddress.getByName("127.0.0.1")), Section.ANSWER);
                    if (question.getType() == Type.NAPTR && name.equals(Name.fromString("pico.test.")))
                        for (int order : new int[] {40000, 10})
                            answer.addRecord(new NAPTRRecord(name, DClass.IN, 60, order, 0, "s", "SIP+D2U", "",
                                    Name.fromString("_sip._udp.pico.test.")), Section.ANSWER);
                    byte[] out = answer.toWire();
                    server.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                }
                catch (Exception e)
                {
                    // Any exception, including the one receive throws once the socket is closed in
                    // end, ends the thread.
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if the socket is never closed.
        t.setDaemon(true);
        t.start();
    }

    @Test
    public void theServerIsFoundThroughSrvAndARecords() throws Exception
    {
        nameServer();
        // The third argument is the address of this test's name server.
        assertTrue(PhoneCommands.initTransport(TransportType.UDP, "127.0.0.1", "127.0.0.62", null));
        // Port 0 leaves the server to DNS: SRV for _sip._udp.pico.test gives sip.pico.test on
        // SIP_PORT, and A for sip.pico.test gives 127.0.0.1.
        register(TransportType.UDP, "pico.test", "pico.test", 0);
        assertEquals("sip.pico.test's address", InetAddress.getByName("127.0.0.1"),
                account().resolveTargetInfo().getCurrentRemoteAddress().address);
        // NAPTR orders are unsigned 16-bit: 40000 comes after 10
        DNS_NAPTRRecord[] naptr = new DNSHandler().searchNAPTRRecords("pico.test", "SIP+D2U", "127.0.0.62", null);
        // Both NAPTR records come back sorted by order; read as a signed 16-bit value, 40000 would
        // become 40000 - 65536 = -25536 and sort first.
        assertEquals(2, naptr.length);
        assertEquals(10, naptr[0].getOrder());
        assertEquals(40000, naptr[1].getOrder());
        // "." as the replacement field, so the next hop comes from the regexp, here an empty one
        assertEquals("", new DNS_NAPTRRecord("10 0 u E2U+sip !^.*$!! .").getNextHop("sip:alice@pico.test"));
    }

    @Test
    public void udpKeepAliveGoesToTheRegistrar() throws Exception
    {
        // a registrar that takes every REGISTER and counts the CRLF keep-alives it gets
        server = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        // The responder thread increments the counter while the test thread reads it, so it is
        // atomic.
        AtomicInteger keepAlives = new AtomicInteger();
        Thread t = new Thread(() -> {
            byte[] buf = new byte[4096];
            while (!server.isClosed())
            {
                try
                {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    server.receive(p);
                    String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                    // A datagram of only whitespace, such as a bare CRLF, is counted as a
                    // keep-alive and gets no answer.
                    if (text.trim().isEmpty())
                    {
                        keepAlives.incrementAndGet();
                        continue;
                    }
                    SipTestAgent.Msg r = new SipTestAgent.Msg(text);
                    StringBuilder sb = new StringBuilder("SIP/2.0 200 OK\r\n");
                    // Copies Via, From, To, Call-ID, CSeq and Contact from the request into the
                    // 200 OK and adds a tag to To, so the phone can match the response to its
                    // REGISTER.
                    for (String h : new String[] {"via", "from", "to", "call-id", "cseq", "contact"})
                        for (String v : r.headers.get(h))
                            sb.append(h).append(": ").append(v).append(h.equals("to") ? ";tag=reg" : "").append("\r\n");
                    // Expires 60 accepts the registration; the empty body is declared with
                    // Content-Length 0.
                    sb.append("Expires: 60\r\nContent-Length: 0\r\n\r\n");
                    byte[] out = sb.toString().getBytes(StandardCharsets.UTF_8);
                    server.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                }
                catch (Exception e)
                {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        // The interval is set before initTransport and registration run, and end sets it back to
        // 0.
        RegistrationClient.setKeepAliveInterval(300);
        assertTrue(PhoneCommands.initTransport(TransportType.UDP, "127.0.0.1", null, null));
        // The registrar is this responder's own port, so REGISTER and keep-alives come here and
        // not to the shared server.
        register(TransportType.UDP, "127.0.0.1", "127.0.0.1", server.getLocalPort());
        // At least two keep-alives are required within await's ten seconds, so a single empty
        // datagram is not enough to pass.
        await("keep-alives sent", () -> keepAlives.get() >= 2);
    }
}
