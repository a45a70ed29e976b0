package com.oblezo.sip;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

/**
 * Test helper: starts Debian's kamailio (stubs/kamailio) and coturn (stubs/coturn) on 127.0.0.1
 * when they are not running yet. Written for the tests only.
 */
public final class SipServers
{
    private SipServers()
    {
    }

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
        start(5060, "kamailio", "-f", "stubs/kamailio/kamailio.cfg", "-P", "/tmp/kamailio-pico.pid");
        start(3478, "turnserver", "-c", "stubs/coturn/turnserver.conf", "-o");
    }
}
