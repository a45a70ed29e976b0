package com.oblezo.sip;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.sdp.Codec;
import com.oblezo.transport.TransportType;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.shadows.ShadowLooper;

/**
 * Test helper: starts Debian's kamailio (stubs/kamailio, on port 5162) and coturn (stubs/coturn)
 * on 127.0.0.1 when they are not running yet, and points the phone at its own SIP port. Written
 * for the tests only.
 */
public final class SipServers
{
    /** The port of the SIP tests' own kamailio, apart from one that other runs may share on 5060. */
    public static final int SIP_PORT = 5162;
    /** The phone's own SIP port (CMS setting sip.src.port), off the 5060-5080 range it searches else. */
    public static final int PHONE_PORT = 5164;
    /**
     * kamailio writes its process id here through -P. The first startServers of a later process
     * reads it to kill that registrar.
     */
    private static final Path PID = Path.of("/tmp/kamailio-pico-sip.pid");
    /**
     * Set by the first startServers of this process, so later calls keep the registrar this
     * process started.
     */
    private static boolean fresh;

    private SipServers()
    {
    }

    /**
     * Binding succeeds only when nothing holds the port. try-with-resources closes the probe
     * socket at once, so a server can take the port next.
     */
    private static boolean udpPortFree(int port)
    {
        try (DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.1", port)))
        {
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Returns at once when the port is taken, and takes a server already there as running.
     * Otherwise it waits for the command to exit, then polls every 100 ms, up to 50 times, until
     * the port is busy.
     */
    private static void start(int port, String... command) throws Exception
    {
        if (!udpPortFree(port))
            return;
        Process p = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File(System.getProperty("java.io.tmpdir"), "sipservers.log")).start();
        p.waitFor();
        for (int i = 0; i < 50 && udpPortFree(port); i++)
            Thread.sleep(100);
    }

    public static void ensureRunning() throws Exception
    {
        startServers();
        if (LoginManager.getLoginResult() == null)
            LoginManager.setLoginResult(new BCombinedLoginResultWrapper());
        LoginManager.getLoginResult().setAttribute("sip.src.port", String.valueOf(PHONE_PORT));
    }

    /** kamailio and coturn alone, for a test whose login sets the phone up as the program does. */
    public static void startServers() throws Exception
    {
        if (!fresh && Files.exists(PID))
        {
            // a registrar of an earlier run is restarted, so that no binding of that run is left
            new ProcessBuilder("kill", Files.readString(PID).trim()).start().waitFor();
            // Waits up to 50 times 100 ms for the killed process to free SIP_PORT, so the start
            // below finds it free and launches a new one.
            for (int i = 0; i < 50 && !udpPortFree(SIP_PORT); i++)
                Thread.sleep(100);
        }
        fresh = true;
        start(SIP_PORT, "kamailio", "-f", "stubs/kamailio/kamailio.cfg", "-A", "SIP_PORT=" + SIP_PORT, "-P", PID.toString());
        // Probed on 3478 in the same way as kamailio on SIP_PORT.
        start(3478, "turnserver", "-c", "stubs/coturn/turnserver.conf", "-o");
    }

    /** The phone registered at the tests' kamailio as alice over UDP, offering PCMU. */
    public static void registerAlice() throws Exception
    {
        if (!PhoneCommands.isInitialized())
            PhoneCommands.initSipStack();
        // The codec list is cleared before PCMU/8000 is added with payload 0, so a list from an
        // earlier test does not remain.
        PhoneCommands.sipEngine.clearAudioCodecs();
        PhoneCommands.sipEngine.addAudioCodec(new Codec("PCMU/8000", 0));
        // set now, or kept from an earlier test of this process
        PhoneCommands.initTransport(TransportType.UDP, "127.0.0.1", null, null);
        // With the same arguments as just set, the transport must not count as changed.
        assertFalse(PhoneCommands.isTransportChanged(TransportType.UDP, "127.0.0.1", null, null));
        PhoneCommands.registerAccount("alice", "alice", "alicepw", "Alice", "127.0.0.1", TransportType.UDP, "127.0.0.1", SIP_PORT);
        PhoneCommands.login(false);
        // Up to 100 rounds of 100 ms. Each round runs the main looper's pending work, so the
        // stack's results posted there can mark the phone logged in.
        for (int i = 0; i < 100 && !PhoneCommands.isLoggedIn(); i++)
        {
            // what the stack's threads hand to the main thread runs here
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue("alice registered", PhoneCommands.isLoggedIn());
    }
}
