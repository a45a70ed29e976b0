/*
 * Drives the program's XMPP chat jobs end to end. Before each test, alice signs in through
 * XmppAdapter with server settings given as login attributes, and bob is added to her roster and
 * her contacts table. A plain Smack connection then logs in as bob and collects every Message he
 * receives in bobInbox. Tests act either on the adapter directly or on real screens built with
 * Robolectric, chaining screens by popping each started intent with next(). They then check bob's
 * inbox, or alice's MessagesTable and ContactsTable. Waiting goes through await, which polls a
 * condition for up to 20 s while running the main looper's posted work, because the results arrive
 * from other threads.
 */
package com.oblezo.android.engine.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.oblezo.android.engine.xmpp.conversation.ChatMessage;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.engine.xmpp.presence.PresenceStatus;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawingActivity;
import com.oblezo.android.pico.MainScreen;
import com.oblezo.android.pico.ShareActivity;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.contentsharing.ContentBytes;
import com.oblezo.android.pico.contentsharing.ContentSharingClient;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.location.MapsActivity;
import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.xmpp.XMPPConversationActivity;
import com.oblezo.android.pico.xmpp.XmppAttachingActivity;
import com.oblezo.android.pico.xmpp.XmppSearchContactsListActivity;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BClientAttribute;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;
import com.welvelix.mcast.MulticastMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat jobs against prosody: the program signs in as alice with the XMPP settings a login
 * hands on, and bob is the other phone, a plain XMPP client.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    private static final String BOB = "bob@localhost";
    private Context context;
    /**
     * bob's own connection, opened at the end of signIn and closed in signOut.
     */
    private XMPPConnection bob;
    /**
     * A copy-on-write list, because Smack's listener thread appends to it while the test thread
     * iterates; each iteration walks a snapshot without a ConcurrentModificationException.
     */
    private final List<Message> bobInbox = new CopyOnWriteArrayList<Message>();

    @Before
    public void signIn() throws Exception {
        ChatServers.start();
        context = RuntimeEnvironment.getApplication();
        AppContext.configure(context, true);
        // The XMPP host, port, domain, jid and password reach the program as login attributes, and
        // they are set before startXmpp runs.
        BCombinedLoginResultWrapper login = new BCombinedLoginResultWrapper();
        login.addDa(new BClientAttribute("com.oblezo.xmpp.host", "127.0.0.1"));
        login.addDa(new BClientAttribute("com.oblezo.xmpp.port", "5322"));
        login.addDa(new BClientAttribute("com.oblezo.xmpp.domain", "localhost"));
        login.addDa(new BClientAttribute("com.oblezo.xmpp.jid", "alice"));
        login.addDa(new BClientAttribute("com.oblezo.xmpp.password", "alicepw"));
        LoginManager.setLoginResult(login);
        XmppAdapter.startXmpp();
        // bob is in alice's roster, so that the program keeps him as a contact
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The short-circuit tries the roster add only once alice is logged in, and the
                // poll retries it until it reports success.
                return XmppAdapter.getInstance().isLoggedIn() && XmppAdapter.getInstance().addRosterEntry(BOB, "Bob");
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ContactsTable.getInstance().findContact(BOB) != null;
            }
        });
        // bob logs in only after alice is set up. The Message filter makes the cast in the
        // listener hold for every packet it gets.
        bob = ChatServers.login("bob", "bobpw");
        bob.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                bobInbox.add((Message) packet);
            }
        }, new PacketTypeFilter(Message.class));
    }

    @After
    public void signOut() {
        XmppAdapter.getInstance().disconnect(true);
        bob.disconnect();
    }

    @Test
    public void messagesGoBothWaysWithReceipts() throws Exception {
        // bob answers any message that requests a receipt with a received-receipt that carries the
        // original packet id.
        bob.addPacketListener(new PacketListener() {
            public void processPacket(Packet packet) {
                if (packet.getExtension("request", "urn:xmpp:receipts") != null) {
                    ReceiptExtension receipt = new ReceiptExtension(false);
                    receipt.setReceiptId(packet.getPacketID());
                    Message reply = new Message(packet.getFrom(), Message.Type.chat);
                    reply.addExtension(receipt);
                    bob.sendPacket(reply);
                }
            }
        }, new PacketTypeFilter(Message.class));
        assertTrue(XmppAdapter.getInstance().sendChat(BOB, "hello bob", false));
        // The stored outgoing row is the last one in bob's conversation.
        final ChatMessage sent = last(MessagesTable.getInstance().listByConversation(BOB));
        assertEquals("hello bob", sent.body);
        awaitMessage("hello bob");
        // Waits for bob's receipt to raise the stored row's received field to 2.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return MessagesTable.getInstance().findByMessageId(sent.messageId).received == 2;
            }
        });

        final Message toAlice = new Message("alice@localhost", Message.Type.chat);
        toAlice.setBody("hello alice");
        toAlice.addExtension(new ReceiptExtension(true));
        bob.sendPacket(toAlice);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return MessagesTable.getInstance().findByMessageId(toAlice.getPacketID()) != null;
            }
        });
        assertEquals("hello alice", MessagesTable.getInstance().findByMessageId(toAlice.getPacketID()).body);
        // alice must in turn send bob a receipt naming his message's packet id.
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Message message : bobInbox) {
                    ReceiptExtension receipt = (ReceiptExtension) message.getExtension("received", "urn:xmpp:receipts");
                    if (receipt != null && toAlice.getPacketID().equals(receipt.getReceiptId())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // bob's message has not been read, so the unread total is above zero.
        assertTrue(ContactsTable.getInstance().getTotalUnreadCount() > 0);
    }

    @Test
    public void messageWrittenOfflineIsSentAndKeptOnceOnReconnect() throws Exception {
        // The timestamp makes the body unique, so messages from earlier runs cannot match it.
        String body = "while offline " + System.currentTimeMillis();
        XmppAdapter.getInstance().disconnect(true);
        // Sending while disconnected returns false, yet after reconnecting bob must get the
        // message.
        assertFalse(XmppAdapter.getInstance().sendChat(BOB, body, false));
        XmppAdapter.startXmpp();
        awaitMessage(body);
        // Exactly one stored row proves the resend on reconnect did not duplicate the message.
        int stored = 0;
        for (Object message : MessagesTable.getInstance().listByConversation(BOB)) {
            stored += body.equals(((ChatMessage) message).body) ? 1 : 0;
        }
        assertEquals(1, stored);
    }

    @Test
    public void contactCardFromBobArrives() throws Exception {
        final Message card = new Message("alice@localhost", Message.Type.chat);
        card.setBody("carol's card");
        // The extension's toXML supplies the raw contact-card element; the test only checks that
        // alice stores a message under its packet id.
        card.addExtension(new PacketExtension() {
            public String getElementName() {
                return "x";
            }

            public String getNamespace() {
                return "urn:ixlator:xmpp:contact";
            }

            public String toXML() {
                return "<x xmlns=\"urn:ixlator:xmpp:contact\"><first_name>Carol</first_name><middle_name></middle_name>"
                        + "<last_name>Smith</last_name><phones><phone phone_number=\"5551234\" phone_type=\"1\" /></phones>"
                        + "<emails><email email_address=\"carol@example.com\" email_type=\"0\" /></emails></x>";
            }
        });
        bob.sendPacket(card);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return MessagesTable.getInstance().findByMessageId(card.getPacketID()) != null;
            }
        });
    }

    @Test
    public void groupMessageReachesTheMembers() throws Exception {
        XmppAdapter alice = XmppAdapter.getInstance();
        // getNickname gives the id that serves as the room's conversation, which is then created
        // with no initial members and bob invited.
        String roomId = alice.getNickname("team");
        alice.addRoomMembers(roomId, "team", new ArrayList());
        assertTrue(alice.inviteToRoom(roomId, Collections.singletonList(BOB)));
        assertTrue(alice.sendChat(roomId, "hello team", true));
        Message received = awaitMessage("hello team");
        assertEquals(Message.Type.groupchat, received.getType());
        // bob's copy arrives as groupchat, with the room id in the groupId of its x-mcast
        // extension.
        assertEquals(roomId, ((DefaultPacketExtension) received.getExtension("x-mcast", "urn:ixlator:xmpp:mcast:message")).getValue("groupId"));

        // bob's reply goes to the mcast address with alice as a recipient. alice must store it in
        // the room's conversation as incoming.
        MulticastMessage reply = new MulticastMessage(roomId, "urn:ixlator:xmpp:mcast:message");
        reply.body = "hello alice and all";
        reply.addRecipient("alice@localhost");
        reply.setTo("mcast@localhost");
        bob.sendPacket(reply);
        final String room = roomId;
        await(new Callable<Boolean>() {
            public Boolean call() {
                ChatMessage last = last(MessagesTable.getInstance().listByConversation(room));
                return last != null && "hello alice and all".equals(last.body) && !last.outgoing;
            }
        });
    }

    @Test
    public void imagePickedOnTheAttachingScreenReachesBob() throws Exception {
        // A 40x30 image, so the width bob downloads can be checked against 40.
        File image = jpeg("picked.jpg", 40, 30);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final XmppAttachingActivity attaching = Robolectric.buildActivity(XmppAttachingActivity.class, new Intent(context, XmppAttachingActivity.class)
                .putExtra(BaseToolbarActivity.jidExtra, BOB).putExtra("ATTACHMENT_TYPE", "IMAGE")).setup().get();
        // Setting up the attaching screen makes it ask for a GET_CONTENT pick, which is answered
        // with the file's URI.
        Intent pick = shadowOf(attaching).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(attaching).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The preview's tag is set once the picked image has loaded, and the test waits
                // for it before sending.
                return attaching.findViewById(ViewIds.previewImage).getTag() != null;
            }
        });
        ViewGroup screen = (ViewGroup) ((ViewGroup) attaching.findViewById(android.R.id.content)).getChildAt(0);
        // Relies on the send control being the last child of the content root's first view.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertEquals(40, downloadedImage().getWidth());
    }

    @Test
    public void drawingReachesBob() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, new Intent(context, DrawingActivity.class)
                .putExtra(BaseToolbarActivity.jidExtra, BOB)).setup().visible().get();
        View canvas = drawing.findViewById(ViewIds.DRAWING_VIEW);
        // One stroke: down at (10,10), move to (60,80), up there. Saving must upload the drawing
        // and finish the screen.
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 80, 0));
        drawing.findViewById(ViewIds.SAVE_BUTTON).performClick();
        assertTrue(downloadedImage().getWidth() > 0);
        assertTrue(drawing.isFinishing());
    }

    @Test
    public void locationFromTheMapScreenReachesBob() throws Exception {
        // bob's conversation is set up, then paused and stopped, so it sits below the map screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // bob's conversation, under the map screen that it opens
        Robolectric.buildActivity(XMPPConversationActivity.class, new Intent(context, XMPPConversationActivity.class)
                .putExtra(BaseToolbarActivity.jidExtra, BOB)).setup().pause().stop();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A GPS fix is simulated before the map screen starts, so the location it sends is that
        // fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0853);
        fix.setLongitude(34.7818);
        shadowOf(locationManager).simulateLocation(fix);
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, new Intent(context, MapsActivity.class)
                .putExtra("path", ContentSharingUtils.getOutputPath(context, ContentType.IMAGE))).setup().get();
        map.findViewById(ViewIds.actionLayout).performClick();
        LocationExtension location = (LocationExtension) awaitExtension("ac-location", "urn:ixlator:xmpp:location");
        // The content id joins latitude and longitude with '@', and getLatLng()[1] is the
        // longitude, matched exactly.
        assertEquals("32.0853@34.7818", location.toOobData().getContentId());
        assertEquals(34.7818, location.toOobData().getLatLng()[1], 0);
        assertTrue(map.isFinishing());
    }

    @Test
    public void contactAddedFromChatKeepsTheOthers() throws Exception {
        // erin and fred are offline, so that no presence of theirs brings a lost row back
        long run = System.currentTimeMillis();
        String erin = "erin" + run + "@localhost";
        String fred = "fred" + run + "@localhost";
        addAndAwaitUpdate(erin);
        addAndAwaitUpdate(fred);
        // Smack hands packets to the listeners on one thread: once bob's message is stored, the
        // roster updates before it have been handled too
        final Message toAlice = new Message("alice@localhost", Message.Type.chat);
        toAlice.setBody("fred is added");
        bob.sendPacket(toAlice);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return MessagesTable.getInstance().findByMessageId(toAlice.getPacketID()) != null;
            }
        });
        // Both earlier contacts must still exist after fred's add, which shows the second add did
        // not drop the first.
        assertTrue(ContactsTable.getInstance().findContact(fred) != null);
        assertTrue(ContactsTable.getInstance().findContact(erin) != null);
    }

    /** Adds the contact from chat, and waits for the server's update of it that the subscription request brings. */
    private static void addAndAwaitUpdate(final String jid) throws Exception {
        // Uses the jid as the display name too, then waits until the server reports the entry as
        // subscription-pending.
        assertTrue(XmppAdapter.getInstance().addRosterEntry(jid, jid));
        await(new Callable<Boolean>() {
            public Boolean call() {
                RosterEntry entry = XmppAdapter.getInstance().getRoster().getEntry(jid);
                return entry != null && entry.getStatus() == RosterPacket.ItemStatus.SUBSCRIPTION_PENDING;
            }
        });
    }

    /** The image that bob is offered, as he downloads it from the content-sharing server. */
    private Bitmap downloadedImage() throws Exception {
        // Takes the first oob offer in bob's inbox and downloads it with its access token and
        // content id. decodeByteArray returns null when the bytes are not an image.
        OobExtension oob = (OobExtension) awaitExtension("x", "urn:ixlator:xmpp:oob");
        ContentBytes download = new ContentBytes();
        assertEquals(200, ContentSharingClient.getInstance().getContent(oob.getOobData().getAccessToken(), oob.getOobData().getContentId(), null, null, download));
        return BitmapFactory.decodeByteArray(download.bytes, 0, download.bytes.length);
    }

    @Test
    public void presenceChangesAreSeenOnBothSides() throws Exception {
        // bob accepts alice's subscription and adds her, so he receives her presence.
        bob.getRoster().setSubscriptionMode(org.jivesoftware.smack.Roster.SubscriptionMode.accept_all);
        bob.getRoster().createEntry("alice@localhost", "Alice", null);
        assertTrue(XmppAdapter.getInstance().getAvailabilityManager().sendPresence(PresenceStatus.AWAY, "out"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // every resource of alice, as another run's alice may share the server
                for (Iterator<Presence> it = bob.getRoster().getPresences("alice@localhost"); it.hasNext();) {
                    if (it.next().getMode() == Presence.Mode.away) {
                        return true;
                    }
                }
                return false;
            }
        });
        // bob goes dnd with priority 1, and alice's ping scheduler must show him as DND.
        Presence dnd = new Presence(Presence.Type.available, "busy", 1, Presence.Mode.dnd);
        bob.sendPacket(dnd);
        await(new Callable<Boolean>() {
            public Boolean call() {
                Contact contact = XmppAdapter.getInstance().getPingScheduler().getContact(BOB);
                return contact != null && contact.getPresenceStatus() == PresenceStatus.DND;
            }
        });
        // Puts alice back to available after the away status sent above.
        XmppAdapter.getInstance().getAvailabilityManager().sendPresence(PresenceStatus.AVAILABLE, null);
    }

    /** A picture of the given size saved as a JPEG file in the app's cache. */
    private File jpeg(String name, int width, int height) throws Exception {
        // A blank ARGB bitmap stored as a JPEG at quality 90, overwriting any earlier file of that
        // name.
        File image = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return image;
    }

    /**
     * Another app shares one image: the main screen opens a conversation with no jid, the user
     * picks bob from the chat contacts, and the attaching screen sends the image to him.
     */
    @Test
    public void imageSharedFromAnotherAppReachesThePickedContact() throws Exception {
        File image = jpeg("shared.jpg", 24, 24);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // a user past the first address-book sync, which would clear the chat contacts
        Prefs.setBoolean(PrefKey.FIRST_SYNC_FLAG, false);
        // Each next() call below takes the next started activity off the queue and checks its
        // class, so the screens must be driven in exactly this order.
        MainScreen screen = MainScreen.open(StartTabType.XMPP_RECENTS);
        // Creating ShareActivity starts the start tab, whose intent the main screen then receives
        // as a new intent. That in turn starts bob's conversation screen with no jid.
        Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))).create();
        screen.controller.newIntent(next(PicoStartTab.class));
        ActivityController<XMPPConversationActivity> conversation = Robolectric.buildActivity(XMPPConversationActivity.class,
                next(XMPPConversationActivity.class)).setup();

        Intent pick = next(XmppSearchContactsListActivity.class);
        final XmppSearchContactsListActivity picker = Robolectric.buildActivity(XmppSearchContactsListActivity.class, pick).setup().get();
        // The picker's first ListView fills from another thread, hence the wait for rows.
        final ListView contacts = find(picker.findViewById(android.R.id.content), ListView.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0;
            }
        });
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            if (BOB.equals(((Contact) contacts.getAdapter().getItem(i)).jid)) {
                // Builds bob's row view and clicks it, which sets the picker's result.
                contacts.getAdapter().getView(i, null, contacts).performClick();
            }
        }
        // The picker's result is handed back to the conversation as if it had returned, which must
        // make bob the current chat.
        shadowOf(conversation.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(BOB, XmppCallbackHandler.currentChatJid);

        final XmppAttachingActivity attaching = Robolectric.buildActivity(XmppAttachingActivity.class,
                next(XmppAttachingActivity.class)).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return attaching.findViewById(ViewIds.previewImage).getTag() != null;
            }
        });
        // The first Button in the attaching screen is the one that sends.
        find(attaching.findViewById(android.R.id.content), Button.class).performClick();
        OobExtension oob = (OobExtension) awaitExtension("x", "urn:ixlator:xmpp:oob");
        ContentBytes download = new ContentBytes();
        assertEquals(200, ContentSharingClient.getInstance().getContent(oob.getOobData().getAccessToken(), oob.getOobData().getContentId(), null, null, download));
        assertTrue(BitmapFactory.decodeByteArray(download.bytes, 0, download.bytes.length) != null);
        // the chat left, as later tests count bob's messages unread
        conversation.pause();
    }

    private static Intent next(Class<?> screen) {
        // If no activity was started, intent is null and the class check throws rather than
        // failing as an assertion.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The first view of that type in the tree, depth first. */
    private static <T extends View> T find(View view, Class<T> type) {
        // The view itself is checked first; null means nothing in the tree matched.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test stops the loop on leaf views before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Message awaitMessage(final String body) throws Exception {
        // Returns the first message in arrival order with exactly that body.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return find(body) != null;
            }
        });
        return find(body);
    }

    private Message find(String body) {
        // A message with no body never matches, since body.equals(null) is false.
        for (Message message : bobInbox) {
            if (body.equals(message.getBody())) {
                return message;
            }
        }
        return null;
    }

    private Object awaitExtension(final String element, final String namespace) throws Exception {
        // A one-element array lets the anonymous Callable hand out what it found. The loop stops
        // at the first message that carries the extension, so non-matching messages only ever
        // leave null behind.
        final Object[] found = new Object[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Message message : bobInbox) {
                    found[0] = message.getExtension(element, namespace);
                    if (found[0] != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /**
     * Raw list as the tables return it; null when it is empty.
     */
    private static ChatMessage last(List messages) {
        return messages.isEmpty() ? null : (ChatMessage) messages.get(messages.size() - 1);
    }

    /** Waits up to 20 s for the condition, running the main looper's posted work meanwhile. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so one that holds at once needs no idling.
        // The error does not say which condition timed out.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
