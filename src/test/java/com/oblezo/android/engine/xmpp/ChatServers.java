/*
 * Brings up the XMPP server and the content-sharing server the chat tests need, and opens plain
 * second-user connections. start probes each port over TCP and starts a server only when nothing
 * answers there, so a server left by another copy of this class or by an earlier run is reused.
 */
package com.oblezo.android.engine.xmpp;

import com.oblezo.stub.contentsharing.ContentSharingServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The servers the chat jobs talk to, started once for the test run: prosody on 127.0.0.1:5322
 * (stubs/prosody, unless one is already listening) and the content-sharing stand-in on the port
 * the chat values name (18580), each only when nothing listens on its port yet: Robolectric's
 * tests and plain ones load their own copies of this class in one JVM.
 */
public final class ChatServers {
    /**
     * Set only in the class copy that started the server; copies that did not start it rely on the
     * port check.
     */
    static ContentSharingServer contentSharing;

    private ChatServers() {
    }

    /**
     * synchronized, so two callers of one class copy cannot both launch servers.
     */
    public static synchronized void start() throws Exception {
        if (!listening(5322)) {
            // Standard error is merged into standard output, and both go to the log file under
            // target.
            final Process prosody = new ProcessBuilder("prosody", "-F", "--config", "stubs/prosody/prosody.cfg.lua")
                    .redirectErrorStream(true).redirectOutput(new File("target/prosody.log")).start();
            // The hook ends the server process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(prosody::destroy));
            // Polls up to 100 times at 100 ms, about 10 s, and returns even if the port never
            // opens.
            for (int i = 0; i < 100 && !listening(5322); i++) {
                Thread.sleep(100);
            }
        }
        if (contentSharing == null && !listening(18580)) {
            contentSharing = new ContentSharingServer(18580, null, null);
            contentSharing.start();
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            // 300 ms connect timeout; a refusal or a timeout counts as nothing listening.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A second chat user on its own plain connection, the other phone of the conversation. */
    public static XMPPConnection login(String user, String password) throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5322, "localhost");
        // Security disabled, so no TLS is negotiated on this connection.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setDebuggerEnabled(false);
        // Sends initial presence on login, so bob is online for alice's roster and receipts.
        config.setSendPresence(true);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        connection.login(user, password, "test");
        return connection;
    }
}
