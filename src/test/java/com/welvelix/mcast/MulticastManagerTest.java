/*
 * Checks, against the chat servers that ChatServers starts, that two logged-in users'
 * MulticastManagers exchange group traffic through mcast@localhost. Alice's invite and her message
 * must reach bob, and bob's reply must reach alice. connect registers the addresses extension
 * parser and a JID resolver before either user logs in. Each manager feeds its own inbox list, and
 * await polls that list because packets are delivered on connection threads rather than the test
 * thread.
 */
package com.welvelix.mcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblezo.android.engine.xmpp.ChatServers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.provider.MultipleAddressesProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A group's messages go through the multicast service (prosody's mcast@localhost) to every other
 * member, each member's MulticastManager handing them on as MulticastMessages.
 */
public class MulticastManagerTest {
    private XMPPConnection alice;
    private XMPPConnection bob;
    /**
     * Copy-on-write, so a listener thread can add while await iterates over the same list without
     * a ConcurrentModificationException.
     */
    private final List<MulticastMessage> aliceInbox = new CopyOnWriteArrayList<MulticastMessage>();
    private final List<MulticastMessage> bobInbox = new CopyOnWriteArrayList<MulticastMessage>();

    @Before
    public void connect() throws Exception {
        ChatServers.start();
        // Registered before login, so the multiple-addresses element of any stanza either
        // connection receives is parsed into its extension object.
        ProviderManager.getInstance().addExtensionProvider("addresses", "http://jabber.org/protocol/address", new MultipleAddressesProvider());
        // An identity resolver: every address given to it comes back exactly as it was passed in.
        MulticastManager.setJidResolver(new JidResolver() {
            public String resolve(String to) {
                return to;
            }
        });
        alice = ChatServers.login("alice", "alicepw");
        bob = ChatServers.login("bob", "bobpw");
    }

    @After
    public void disconnect() {
        alice.disconnect();
        bob.disconnect();
    }

    private static PacketListener into(final List<MulticastMessage> inbox) {
        return new PacketListener() {
            public void processPacket(Packet packet) {
                // The cast assumes only MulticastMessage packets reach this listener; any other
                // packet would throw ClassCastException on the delivering thread.
                inbox.add((MulticastMessage) packet);
            }
        };
    }

    @Test
    public void groupMessagesReachTheOtherMember() throws Exception {
        MulticastManager aliceGroups = new MulticastManager(alice, "mcast@localhost", into(aliceInbox));
        MulticastManager bobGroups = new MulticastManager(bob, "mcast@localhost", into(bobInbox));
        String room = aliceGroups.createSession("team");
        assertTrue(aliceGroups.inviteMembers(room, new ArrayList<String>(Arrays.asList("bob@localhost"))));
        String sent = aliceGroups.sendMessage(room, "hello team", null);
        // Bob sets up the same room locally, with alice as its member, without waiting for the
        // invite that alice sent to arrive first.
        bobGroups.addSession(room, "team", new ArrayList<String>(Arrays.asList("alice@localhost")));
        bobGroups.sendMessage(room, "hello alice", null);

        MulticastMessage invite = await(bobInbox, "urn:ixlator:xmpp:mcast:invite");
        assertEquals(room, invite.groupId);
        assertEquals(Arrays.asList("bob@localhost"), invite.newRecipients);
        MulticastMessage toBob = await(bobInbox, "urn:ixlator:xmpp:mcast:message");
        assertEquals("hello team", toBob.body);
        assertEquals("team", toBob.subject);
        // The id that alice's sendMessage returned must be the id bob sees, so a packet id
        // survives the trip through the service.
        assertEquals(sent, toBob.getPacketID());
        // Only the bare part is fixed, so the check holds whatever resource alice's login got.
        assertTrue(toBob.getFrom().startsWith("alice@localhost/"));
        MulticastMessage toAlice = await(aliceInbox, "urn:ixlator:xmpp:mcast:message");
        assertEquals("hello alice", toAlice.body);
        assertEquals(room, toAlice.groupId);
    }

    private static MulticastMessage await(List<MulticastMessage> inbox, String namespace) throws InterruptedException {
        // 200 polls, 50 ms apart, give each awaited message about 10 seconds before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            for (MulticastMessage message : inbox) {
                // Returns the earliest message with that namespace. Inboxes start empty in each
                // test because JUnit builds a new instance for every test method.
                if (namespace.equals(message.namespace)) {
                    return message;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + namespace + " message");
    }
}
