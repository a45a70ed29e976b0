package com.oblezo.android.engine.xmpp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.oblezo.android.engine.xmpp.avatar.AvatarQueue;
import com.oblezo.android.engine.xmpp.cache.ContactStore;
import com.oblezo.android.engine.xmpp.conversation.ChatMessage;
import com.oblezo.android.engine.xmpp.conversation.ConversationManager;
import com.oblezo.android.engine.xmpp.tables.ContactsTable;
import com.oblezo.android.engine.xmpp.tables.GroupsTable;
import com.oblezo.android.engine.xmpp.tables.MessagesTable;
import com.oblezo.android.engine.xmpp.tables.MucsTable;
import com.oblezo.android.engine.xmpp.tables.PresencesTable;
import com.oblezo.android.engine.xmpp.presence.Contact;
import com.oblezo.android.engine.xmpp.presence.LocalUser;
import com.oblezo.android.engine.xmpp.presence.Roster;

import com.oblezo.android.engine.xmpp.presence2.XmppPrefs;
import com.oblezo.android.engine.xmpp.db.DatabaseSchema;
import com.oblezo.android.engine.xmpp.db.XmppDatabase;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.support.NameCount;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.paltel.AddressBookSync;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.social.SocialContactsDao;
import com.oblezo.android.pico.sync.BaseSyncContacts;
import com.oblezo.android.pico.sync.SyncContactsTable;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;
import com.welvelix.mcast.McastSession;
import com.welvelix.mcast.MulticastManager;
import com.welvelix.mcast.MulticastMessage;
import com.welvelix.mcast.MulticastRoomsIq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.net.ssl.SSLSocketFactory;

import org.c.a.aj;
import org.c.a.am;
import org.c.a.an;
import org.c.a.ao;
import org.c.a.ap;
import org.c.b.c.ar;
import org.c.b.c.au;
import org.c.b.c.ay;
import org.c.b.c.bd;
import org.c.b.d.f;
import org.c.b.d.g;

/**
 * Wrapper around the smack XMPP connections.
 */

public final class XmppAdapter {
    private static XmppAdapter instance;
    private Timer keepAliveTimer;
    int connectAttempts;
    String password;
    private ao pendingFilter;
    boolean keepAliveReceived;
    private an secondConnection;
    String username;
    private int presencePriority;
    public XmppCallback listener;
    public String kickedText;
    protected an connection;
    private Roster pingScheduler;
    private org.c.a.s pongResponder;
    private boolean tlsEnabled;
    public String roomStatusText;
    private List queuedMessages;
    public String inviteText;
    public String leaveText;
    private LocalUser availabilityManager;
    private org.c.b.b.a_2 sessionListener;
    List serverList;
    private org.c.a.m connectionListener;
    private MulticastManager mucManager;
    private org.c.a.c_2 chatManager;
    protected Map pendingPackets;
    String keepAlivePacketId;
    private boolean initialized;
    protected String multicastJid;
    String domain;
    private AvatarQueue dataManager;
    private boolean dualConnection;
    private org.c.a.ab roster;
    private ConversationManager messageStore;
    private org.c.a.s pongListener;
    int serverIndex;
    private ContactStore messageSender;
    private McastMessageListener mucMessageListener;
    private XmppChatListener packetListener;
    private aj rosterChangeListener;
    private String localJid;
    private XmppPrefs resourceStore;
    private List scheduledTimers;

    private void sendNonSentMessages()
    {
        MessagesTable messagesTable = MessagesTable.getInstance();
        StringBuilder clause = messagesTable.localJidClause();
        MessagesTable.appendCondition(clause, true, "id", true, "defaultMessageId");
        List unsent = new ArrayList();
        messagesTable.hasRecordInList(new ChatMessage(), unsent, clause);
        AppLogger.debug("XmppAdapter", "sendNonSentMessages: " + unsent.size());
        if(!unsent.isEmpty())
        {
            MessagesTable unsentTable = MessagesTable.getInstance();
            StringBuilder unsentClause = unsentTable.localJidClause();
            MessagesTable.appendCondition(unsentClause, true, "id", true, "defaultMessageId");
            // Delete the stored unsent rows before resending. Each sendChat call below stores a
            // new row, whether it succeeds or fails, so keeping the old rows would duplicate every
            // message.
            unsentTable.deleteRows(unsentClause);
            for(ChatMessage message : (List<ChatMessage>) unsent)
                sendChat(message.conversationId, message.body, message.groupChat);
        }

        // The resend limit comes from a string resource. A non-numeric value throws
        // NumberFormatException, and zero or a negative value turns resending off.
        int resendLimit = Integer.parseInt(AppContext.getContext().getString(StringIds.resendLimit));
        if(resendLimit > 0)
        {
            MessagesTable resendTable = MessagesTable.getInstance();
            StringBuilder resendClause = resendTable.localJidClause();
            MessagesTable.appendCondition(resendClause, true, "recived", true, "0");
            resendClause.append(" AND RESEND_TIMES < '").append(resendLimit).append("'");
            // This picks messages that are not yet acknowledged and were attempted at least once
            // but fewer than resendLimit times.
            StringBuilder limitedClause = resendClause.append(" AND RESEND_TIMES > '0'");
            List toResend = new ArrayList();
            resendTable.hasRecordInList(new ChatMessage(), toResend, limitedClause);
            if(!toResend.isEmpty())
            {
                for(ChatMessage message : (List<ChatMessage>) toResend)
                {
                    // A message with an empty body is not sent again. Only its counter grows, so
                    // it leaves this query once the counter reaches resendLimit.
                    if(message.body != null && !message.body.equals(""))
                    {
                        // Passing the stored id as resendId reuses that id. No new row is stored,
                        // and a failure returns false without saving anything.
                        sendChatInternal(message.conversationId, message.body, message.groupChat, null, message.messageId);
                        continue;
                    }
                    MessagesTable.getInstance().incrementResendTimes(message.messageId);
                }
            }
        }

        MessagesTable sharingTable = MessagesTable.getInstance();
        StringBuilder sharingClause = sharingTable.localJidClause();
        MessagesTable.appendCondition(sharingClause, true, "id", true, "CS_TEMP_ID");
        List pendingSharing = new ArrayList();
        sharingTable.hasRecordInList(new ChatMessage(), pendingSharing, sharingClause);
        if(!pendingSharing.isEmpty())
        {
            for(ChatMessage message : (List<ChatMessage>) pendingSharing)
            {
                // A content-sharing message without an access token cannot be sent. Its row is
                // moved to CS_FAILED_ID and the conversation is refreshed so the UI shows the
                // failure.
                OobData oobData = message.resolveContact();
                if(oobData.getAccessToken() != null)
                {
                    sendChatInternal(message.conversationId, message.body, message.groupChat, message.resolveContact(), null);
                    continue;
                }
                MessagesTable.getInstance().updateId(oobData.timestamp, "CS_FAILED_ID");
                messageStore.refresh(message.conversationId);
            }
        }
    }

    private XmppAdapter()
    {
        connectAttempts = 0;
        // The map is wrapped so that single calls on it are serialized across threads. Iterating
        // over it still needs a lock on the map.
        pendingPackets = Collections.synchronizedMap(new HashMap());
        queuedMessages = new ArrayList();
        initialized = false;
        multicastJid = null;
        resourceStore = new XmppPrefs();
        scheduledTimers = new ArrayList();
        // The field is always null inside the constructor, so these helpers are built exactly once
        // for the singleton.
        if(availabilityManager == null)
        {
            availabilityManager = new LocalUser(this);
            pingScheduler = new Roster(this);
            // This starts the refresh at 3000 ms. connect() restarts it with refreshSeconds *
            // 1000.
            pingScheduler.startRefresh(3000);
            dataManager = new AvatarQueue(this);
            messageStore = new ConversationManager(this);
            messageSender = new ContactStore(this);
            packetListener = new XmppChatListener(this);
            rosterChangeListener = new RosterListener(this);
            pongResponder = new PresenceSubscribeListener(this);
            sessionListener = new XmppListenerHolder(this);
            mucMessageListener = new McastMessageListener(this);
        }
    }

    private MulticastManager createMucManager()
    {
        multicastJid = "mcast@" + domain;
        MulticastManager multicastManager = new MulticastManager(connection, multicastJid, mucMessageListener);
        MucsTable mucsTable = MucsTable.getInstance();
        StringBuilder clause = mucsTable.localJidClause();
        List mucs = new ArrayList();
        mucsTable.hasRecordInTable("muc", mucs, clause, "muc");
        for(String muc : (List<String>) mucs)
            multicastManager.addSession(muc, ContactsTable.getInstance().getContactName(muc), MucsTable.getInstance().getContactJidsByMuc(muc));
        return multicastManager;
    }

    /**
     * The database is opened only when the singleton is first created.
     */
    public static XmppAdapter getInstance()
    {
        if(instance == null)
        {
            instance = new XmppAdapter();
            XmppDatabase.openDatabase();
        }
        return instance;
    }

    /**
     * Reads the photo hash from a vcard-temp:x:update presence extension. It returns null when the
     * extension is absent, has no XML, or has an empty <photo/>. It returns "NO_HASH" when the
     * photo tags are missing. For example, "<x><photo>ab12</photo></x>" gives "ab12".
     */
    public static String extractPhotoHash(org.c.a.c.l presence)
    {
        String hash = null;
        org.c.a.c.k extension = presence.i("vcard-temp:x:update");
        if(extension != null)
        {
            String xml = extension.c();
            if(xml != null)
            {
                int start = xml.indexOf("<photo>");
                if(start == -1)
                {
                    hash = "NO_HASH";
                } else
                {
                    int end = xml.indexOf("</photo>", start);
                    if(end == -1)
                    {
                        hash = "NO_HASH";
                    } else
                    {
                        String value = xml.substring(start + "<photo>".length(), end);
                        // an empty photo element leaves the hash null
                        if(value.length() != 0)
                            hash = value;
                    }
                }
            }
        }
        return hash;
    }

    /**
     * All three actions must be cancelled before they are scheduled again, so that no stale
     * repeating alarm survives a restart.
     */
    private static void cancelAllAlarms(Context context)
    {
        cancelAlarm(context, "XMPPAlarmFailover");
        cancelAlarm(context, "XMPPAlarmKeepAlive");
        cancelAlarm(context, "XMPPAlarm");
    }

    /**
     * The action string goes into the intent data. Intents that differ only in extras would match
     * the same PendingIntent, so the data is what keeps the three alarms apart. The first alarm
     * fires right away and then repeats. For example, intervalSeconds 60 gives a period of 60000
     * ms.
     */
    private static void scheduleAlarm(Context context, long intervalSeconds, String action)
    {
        AppLogger.info("XmppAdapter", "set Alarm. interval: " + intervalSeconds + " seconds.");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        Intent intent = new Intent(context, XMPPAlarmReceiver.class);
        intent.setData(Uri.parse(action));
        // 0x10000000 is PendingIntent.FLAG_UPDATE_CURRENT. It reuses and updates an existing
        // matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0x10000000);
        alarmManager.setRepeating(0, System.currentTimeMillis(), intervalSeconds * 1000L, pendingIntent);
    }

    /**
     * The intent must match the one built in scheduleAlarm (same component, same data), or
     * cancel() removes nothing.
     */
    private static void cancelAlarm(Context context, String action)
    {
        AppLogger.info("XmppAdapter", "cancle Alarm");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        Intent intent = new Intent(context, XMPPAlarmReceiver.class);
        intent.setData(Uri.parse(action));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0x10000000);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Gives nested listener classes access to the private setAvailable.
     */
    static void access$1500(XmppAdapter adapter, boolean available)
    {
        adapter.setAvailable(available);
    }

    /**
     * Does nothing while a connection is already up. It is synchronized with disconnect() so that
     * the two cannot run at the same time.
     */
    final synchronized void connect(String host, String xmppDomain, int port, String user, String userPassword, int refreshSeconds) throws ap
    {
        if(!isConnected(connection))
        {
            // Stops timers left over from the previous session, so their callbacks cannot fire
            // against the new connection.
            cancelPendingTimers();
            // register the IQ and extension providers used by the client
            org.c.a.d.d providers = org.c.a.d.d.a();
            providers.a("query", "jabber:iq:private", new org.c.b.q());
            try
            {
                providers.a("query", "jabber:iq:time", Class.forName("org.c.b.c.bc"));
            }
            catch(ClassNotFoundException classNotFound) { AppLogger.warning("TestClient", "Can't load class for org.jivesoftware.smackx.packet.Time"); }
            providers.b("x", "jabber:x:roster", new org.c.b.d.x());
            providers.b("x", "jabber:x:event", new org.c.b.d.u());
            providers.b("active", "http://jabber.org/protocol/chatstates", new org.c.b.c.k());
            providers.b("composing", "http://jabber.org/protocol/chatstates", new org.c.b.c.k());
            providers.b("paused", "http://jabber.org/protocol/chatstates", new org.c.b.c.k());
            providers.b("inactive", "http://jabber.org/protocol/chatstates", new org.c.b.c.k());
            providers.b("gone", "http://jabber.org/protocol/chatstates", new org.c.b.c.k());
            providers.b("html", "http://jabber.org/protocol/xhtml-im", new org.c.b.d.ab());
            providers.b("x", "jabber:x:conference", new org.c.b.j());
            providers.a("query", "http://jabber.org/protocol/disco#items", new org.c.b.d.m());
            providers.a("query", "http://jabber.org/protocol/disco#info", new org.c.b.d.l());
            providers.b("x", "jabber:x:data", new org.c.b.d.i());
            providers.b("x", "http://jabber.org/protocol/muc#user", new org.c.b.d.t());
            providers.a("query", "http://jabber.org/protocol/muc#admin", new org.c.b.d.r());
            providers.a("query", "http://jabber.org/protocol/muc#owner", new org.c.b.d.s());
            providers.b("x", "jabber:x:delay", new org.c.b.d.j());
            providers.b("request", "urn:xmpp:receipts", new ReceiptRequestProvider(this));
            providers.b("received", "urn:xmpp:receipts", new ReceiptProvider(this));
            providers.b("x", "urn:ixlator:xmpp:oob", new OobExtensionProvider(this));
            providers.b("ac-location", "urn:ixlator:xmpp:location", new XmlExtensionProvider(this));
            providers.b("server-ack", "urn:ixlator:ack", new SimpleExtensionProvider(this));
            providers.b("x", "urn:ixlator:xmpp:contact", new ParsingExtensionProvider(this));
            try
            {
                providers.a("query", "jabber:iq:version", Class.forName("org.c.b.c.bn"));
            }
            catch(ClassNotFoundException classNotFound) { }
            providers.a("vCard", "vcard-temp", new org.c.b.d.z());
            providers.a("offline", "http://jabber.org/protocol/offline", new au());
            providers.b("offline", "http://jabber.org/protocol/offline", new ar());
            providers.a("query", "jabber:iq:last", new org.c.b.c.ab());
            providers.a("query", "jabber:iq:search", new org.c.b.e.c());
            providers.a("sharedgroup", "http://www.jivesoftware.org/protocol/sharedgroup", new ay());
            providers.b("addresses", "http://jabber.org/protocol/address", new org.c.b.d.v());
            providers.a("si", "http://jabber.org/protocol/si", new org.c.b.d.y());
            providers.a("query", "http://jabber.org/protocol/bytestreams", new g());
            providers.a("open", "http://jabber.org/protocol/ibb", new org.c.b.d.q());
            providers.a("close", "http://jabber.org/protocol/ibb", new org.c.b.d.o());
            providers.b("data", "http://jabber.org/protocol/ibb", new org.c.b.d.p());
            providers.a("query", "jabber:iq:privacy", new org.c.a.d.c());
            providers.a("command", "http://jabber.org/protocol/commands", new org.c.b.d.a_2());
            providers.b("malformed-action", "http://jabber.org/protocol/commands", new org.c.b.d.e());
            providers.b("bad-locale", "http://jabber.org/protocol/commands", new org.c.b.d.b());
            providers.b("bad-payload", "http://jabber.org/protocol/commands", new org.c.b.d.c());
            providers.b("bad-sessionid", "http://jabber.org/protocol/commands", new org.c.b.d.d());
            providers.b("session-expired", "http://jabber.org/protocol/commands", new f());
            // Packets tracked for the previous session are dropped before the new one starts.
            pendingPackets.clear();
            setLocalJid(user, xmppDomain);
            pingScheduler.startRefresh(refreshSeconds * 1000);
            AppLogger.debug("XmppAdapter", "opening connection, host=" + host + " domain=" + xmppDomain + " port=" + port + " user=" + user);
            an.b = true;
            org.c.a.j config = createConnectionConfig();
            config.a(true);
            int keepAliveSeconds = Integer.parseInt(AppContext.getContext().getString(StringIds.internalKeepAliveSeconds));
            AppLogger.debug("XmppAdapter", "internal keep alive " + keepAliveSeconds + " seconds");
            // The keep-alive resource is in seconds and this call takes milliseconds. For example,
            // 30 gives 30000.
            am.a(keepAliveSeconds * 1000);
            connection = new an(config);
            chatManager = connection.j();
            chatManager.a(packetListener);
            applyPendingFilter(connection);
            connection.w();
            AppLogger.debug("XmppAdapter", "XMPP connected");
            try
            {
                // A stored resource is reused across logins. A new one is written back only after
                // a successful login, so a failed login never replaces the stored value.
                String resource = resourceStore.getResource();
                if(resource == null)
                {
                    resource = "MV-BSFT-Android." + Build.VERSION.SDK + "." + Build.VERSION.RELEASE + "-" + org.c.a.g.i.a(8);
                    AppLogger.debug("XmppAdapter", "Created new resource -> " + resource);
                }
                AppLogger.debug("XmppAdapter", "trying XMPP login -> " + resource);
                connection.a(user, userPassword, resource);
                resourceStore.setResource(resource);
                AppLogger.debug("XmppAdapter", "XMPP login sucessfull -> " + resource);
            }
            catch(Throwable throwable)
            {
                // On login failure the connection is closed and set to null, so isConnected() is
                // false and a later connect() starts over. The error is then rethrown to the
                // caller.
                connection.m();
                connection = null;
                throw throwable;
            }
            if(!isConnected(connection))
            {
                AppLogger.debug("XmppAdapter", "listenToPong - not connected");
            } else
            {
                // The previous pong listener is removed before a new one is added, so that
                // reconnecting never leaves two listeners on the same connection.
                if(pongListener != null)
                {
                    AppLogger.debug("XmppAdapter", "listenToPong - refresh listener");
                    connection.a(pongListener);
                    pongListener = null;
                }
                org.c.a.b.b pongFilter = new org.c.a.b.b(org.c.a.c.e.c);
                pongListener = new PongListener(this);
                connection.a(pongListener, pongFilter);
            }
            PresencesTable.getInstance().clearPresences();
            GroupsTable groupsTable = GroupsTable.getInstance();
            groupsTable.hasRows(groupsTable.localJidClause());
            // A second connection is opened only when dual connections are enabled and no live
            // second connection exists.
            if(dualConnection && !isConnected(secondConnection))
            {
                org.c.a.j secondConfig = createConnectionConfig();
                secondConfig.a(false);
                secondConnection = new an(secondConfig);
                applyPendingFilter(connection);
                secondConnection.w();
                AppLogger.debug("XmppAdapter", "XMPP 2 connected");
                try
                {
                    String secondResource = resourceStore.getSecondResource();
                    if(secondResource == null)
                    {
                        secondResource = "MV-BSFT-Android." + Build.VERSION.SDK + "." + Build.VERSION.RELEASE + "-" + org.c.a.g.i.a(8);
                        AppLogger.debug("XmppAdapter", "Created new resource for XMPP 2 -> " + secondResource);
                    }
                    AppLogger.debug("XmppAdapter", "Trying XMPP 2 login -> " + secondResource);
                    secondConnection.a(user, userPassword, secondResource);
                    resourceStore.setSecondResource(secondResource);
                    AppLogger.debug("XmppAdapter", "XMPP 2 login sucessfull -> " + secondResource);
                }
                catch(Throwable throwable)
                {
                    // A failed second login throws out of connect() after the first connection is
                    // already logged in.
                    secondConnection.m();
                    secondConnection = null;
                    throw throwable;
                }
            }
            registerConnectionListener();
            setAvailable(true);
            mucManager = createMucManager();
            // groupCount is the sum of IS_GROUP over the local contacts. It stays 0 when the
            // cursor is null or empty.
            int groupCount = 0;
            ContactsTable contactsTable = ContactsTable.getInstance();
            Cursor cursor = contactsTable.queryRows(contactsTable.localJidClause(), null, new String[] {
                "sum(IS_GROUP)"
            });
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                    groupCount = cursor.getInt(0);
                cursor.close();
            }
            AppLogger.debug("XmppAdapter", "groupCount " + groupCount);
            // Rooms are queried only when no group contacts are stored and the disable flag is
            // off.
            if(!PicoUtils.getFlagResource(StringIds.flagDisableRoomQuery) && mucManager != null && groupCount == 0)
            {
                AppLogger.debug("XmppAdapter", "do roomsQuerying");
                mucManager.sendStanza(new MulticastRoomsIq());
            }
            MulticastManager.setJidResolver(new JidTransformer(this));
            connection.a(pongResponder, new PresenceFilter(this));
            // Resending needs the connection, listeners and MUC manager set up above.
            // sendChatInternal stores messages again when it is not connected.
            sendNonSentMessages();
            new org.c.b.x(connection);
            // When no presence is stored for the local user and no avatar decodes, the photo is
            // cleared before the presence is built.
            if(!PresencesTable.getInstance().hasEntry(localJid))
            {
                ContactsTable avatarTable = ContactsTable.getInstance();
                byte[] avatar = avatarTable.getAvatarBytes(localJid);
                Bitmap photo = null;
                if(avatar != null && avatar.length != 0)
                    photo = avatarTable.decodeAvatar(avatar);
                if(photo == null)
                    availabilityManager.setPhoto(null);
            }
            // Presence is sent before the roster is read, so the roster listener is attached only
            // afterwards.
            sendPresence(availabilityManager.buildPresence());
            roster = connection.k();
            roster.a(org.c.a.ag.c);
            Collection entries = roster.b();
            roster.a(rosterChangeListener);
            pingScheduler.updateEntries(entries);
        }
    }

    private void applyPendingFilter(an xmppConnection)
    {
        if(pendingFilter != null)
            xmppConnection.a(pendingFilter);
    }

    /**
     * With resendId null, a failure stores the message under "defaultMessageId", and
     * sendNonSentMessages picks it up on the next connect. With resendId set, nothing is stored,
     * and only false is returned.
     */
    private boolean sendChatInternal(String conversationId, String body, boolean groupChat, OobData oobData, String resendId)
    {
        boolean sent;
        if(!isConnected(connection))
        {
            if(resendId != null)
            {
                sent = false;
            } else
            {
                AppLogger.error("XmppAdapter", "not connected");
                messageStore.saveMessage(conversationId, localJid, body, true, true, localJid, "defaultMessageId", groupChat, true, oobData);
                sent = false;
            }
        } else
        {
            try
            {
                String messageId;
                if(groupChat)
                {
                    if(oobData != null)
                    {
                        String sharingType = oobData.getSharingType().toString();
                        String content = oobData.getSharingType() == ContentType.LOCATION ? oobData.getLocation() : sharingType;
                        messageId = getMucManager().sendOobMessage(conversationId, body, content, oobData.getContentId(), oobData.getAccessToken(), resendId);
                        // Group messages with an empty id count as failures and go to the catch
                        // below.
                        if(messageId.equals("") || messageId == null)
                            throw new Exception();
                    } else
                    {
                        messageId = getMucManager().sendMessage(conversationId, body, resendId);
                        if(messageId.equals("") || messageId == null)
                            throw new Exception();
                    }
                } else
                {
                    org.c.a.b_2 chat = chatManager.a(BaseSyncContacts.normalizeJid(conversationId));
                    org.c.a.c.f message = new org.c.a.c.f(chat.a(), org.c.a.c.i.chat);
                    message.a(new org.c.b.c.j(org.c.b.b_2.active));
                    if(body == null)
                        message.c("");
                    else
                        message.b(null, body);
                    message.a(new DeliveryReceiptRequest(true));
                    if(oobData != null)
                    {
                        message.a(new OobExtension(oobData));
                        if(oobData.getSharingType() == ContentType.LOCATION)
                            message.a(new LocationExtension(oobData.getLatLng()));
                    }
                    message.f(resendId);
                    messageId = message.e();
                    chat.a(message);
                }
                // A resend does not store a second row, because its row already exists.
                if(resendId == null)
                    messageStore.saveMessage(conversationId, localJid, body, true, true, localJid, messageId, groupChat, true, oobData);
                // The timeout resource is in seconds. For example, 20 gives 20000 ms.
                int timeout = Integer.parseInt(AppContext.getContext().getString(StringIds.messageTimeoutSeconds)) * 1000;
                // Every send attempt increments the counter that sendNonSentMessages compares with
                // resendLimit.
                MessagesTable.getInstance().incrementResendTimes(messageId);
                if(PicoUtils.getFlagResource(StringIds.flagUseTimerSend))
                {
                    Timer timer = new Timer();
                    // The timer is tracked so that cancelPendingTimers can stop it on connect or
                    // disconnect.
                    scheduledTimers.add(timer);
                    timer.schedule(new AckCheckTask(this, messageId), timeout);
                } else
                {
                    getInstance().messageStore.markRead(conversationId, messageId);
                }
                sent = true;
            }
            catch(Throwable throwable)
            {
                if(resendId != null)
                    return false;
                AppLogger.debugWithThrowable("XmppAdapter", "cannot send message", throwable);
                messageStore.saveMessage(conversationId, localJid, body, true, true, localJid, "defaultMessageId", groupChat, true, oobData);
                return false;
            }
        }
        return sent;
    }

    /**
     * Listeners are told about the state change in both cases, after the local user state is
     * updated.
     */
    private void setAvailable(boolean available)
    {
        if(!available)
            availabilityManager.flushListeners();
        else
            availabilityManager.buildPresence();
        if(listener != null)
            listener.onConnectionChanged(available);
    }

    /**
     * Used by nested classes. It marks the keep-alive reply as received.
     */
    static boolean access$1600(XmppAdapter adapter)
    {
        adapter.keepAliveReceived = true;
        return true;
    }

    /**
     * Returns true only for a non-null connection on which both checks pass.
     */
    private static boolean isConnected(an xmppConnection)
    {
        return xmppConnection != null && xmppConnection.g() && xmppConnection.h();
    }

    /**
     * Used by nested classes. It clears the outstanding keep-alive id.
     */
    static String access$1700(XmppAdapter adapter)
    {
        adapter.keepAlivePacketId = null;
        return null;
    }

    /**
     * Returns the part before '@'. For example, "bob@host/res" gives "bob", and a string without
     * '@' is returned unchanged.
     */
    public static String getUsername(String jid)
    {
        int index = jid.indexOf('@');
        if(index != -1)
            return jid.substring(0, index);
        else
            return jid;
    }

    /**
     * Cuts at the first '/'. For example, "bob@host/res" gives "bob@host". A string without '/' is
     * returned unchanged.
     */
    public static String stripResource(String jid)
    {
        int index = jid.indexOf('/');
        if(index != -1)
            return jid.substring(0, index);
        else
            return jid;
    }

    public static String trimResource(String jid)
    {
        int index = jid.indexOf('/');
        if(index != -1)
            return jid.substring(0, index);
        else
            return jid;
    }

    /**
     * XMPP starts only when the feature flag is on and the address-book and first-sync conditions
     * allow it. Otherwise this returns after setting the local jid.
     */
    public static void startXmpp()
    {
        ContentSharingUtils.showRecipientPicker(AppContext.getContext());
        CmsSettings.getInstance();
        getInstance().setLocalJid(CmsSettings.getXmppJid(), CmsSettings.getXmppDomain());
        if(!PicoUtils.getFlagResource(StringIds.flagSingleConnection) || !Prefs.getBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK) || !AddressBookSync.firstSync)
        {
            boolean firstSyncDone = Prefs.getBoolean(PrefKey.FIRST_SYNC_FLAG);
            if(!PicoUtils.getFlagResource(StringIds.flagFirstSyncRequired) || !BaseSyncContacts.firstSyncInProgress && !firstSyncDone)
            {
                boolean xmppEnabled = PicoUtils.getFlagResource(StringIds.flagXmppEnabled);
                if(xmppEnabled)
                {
                    new SslSocketConfigurator();
                    List servers = new ArrayList();
                    if(CmsSettings.getXmppHost() != null)
                    {
                        servers.add(new NameCount(CmsSettings.getXmppHost(), CmsSettings.getXmppPort()));
                    }
                    if(CmsSettings.getXmppSecondaryHost() != null)
                    {
                        servers.add(new NameCount(CmsSettings.getXmppSecondaryHost(), CmsSettings.getXmppSecondaryPort()));
                    }
                    getInstance().roomStatusText = AppContext.getContext().getString(StringIds.roomStatusTextId);
                    getInstance().inviteText = AppContext.getContext().getString(StringIds.inviteTextId);
                    getInstance().leaveText = AppContext.getContext().getString(StringIds.leaveTextId);
                    getInstance().kickedText = AppContext.getContext().getString(StringIds.kickedTextId);
                    int failoverSeconds = Integer.parseInt(AppContext.getContext().getString(StringIds.failoverAlarmSeconds));
                    int keepAliveSeconds = Integer.parseInt(AppContext.getContext().getString(StringIds.keepAliveAlarmSeconds));
                    XmppAdapter adapter = getInstance();
                    Context context = AppContext.getContext();
                    String xmppDomain = CmsSettings.getXmppDomain();
                    String user = CmsSettings.getXmppJid();
                    String userPassword = CmsSettings.getXmppPassword();
                    boolean tlsEnable = CmsSettings.isXmppTlsEnabled();
                    int priority = CmsSettings.getXmppPresencePriority();
                    boolean useSecondConnection = !PicoUtils.getFlagResource(StringIds.flagSingleConnection);
                    XmppCallbackHandler callbackHandler = new XmppCallbackHandler();
                    AppLogger.debug("XmppAdapter", "start XMPP,  domain=" + xmppDomain + " user=" + user + " tlsEnable=" + tlsEnable);
                    adapter.serverList = servers;
                    adapter.domain = xmppDomain;
                    adapter.username = user;
                    adapter.password = userPassword;
                    adapter.connectAttempts = 0;
                    adapter.dualConnection = useSecondConnection;
                    // A priority of zero or below falls back to 25.
                    adapter.presencePriority = priority <= 0 ? 25 : priority;
                    adapter.tlsEnabled = tlsEnable;
                    adapter.pendingFilter = null;
                    adapter.listener = callbackHandler;
                    adapter.resourceStore.init(user + "@" + xmppDomain);
                    // When already connected, the settings above are updated but no new connect or
                    // alarm is scheduled.
                    if(isConnected(adapter.connection))
                    {
                        AppLogger.warning("XmppAdapter", "already connected");
                    } else
                    {
                        getInstance();
                        cancelAllAlarms(AppContext.getContext());
                        if(PicoUtils.getFlagResource(StringIds.flagKeepAliveAlarm))
                        {
                            // The pong listener is set to null here, so the next connect registers
                            // a new one without removing the old one.
                            adapter.pongListener = null;
                            scheduleAlarm(context, keepAliveSeconds, "XMPPAlarmKeepAlive");
                        }
                        scheduleAlarm(context, failoverSeconds, "XMPPAlarmFailover");
                        adapter.scheduleReconnect();
                    }
                }
            }
        }
    }

    public static void restartXmpp()
    {
        boolean xmppEnabled = PicoUtils.getFlagResource(StringIds.flagXmppEnabled);
        if(xmppEnabled)
        {
            XmppAdapter adapter = getInstance();
            cancelAllAlarms(AppContext.getContext());
            // The refresh is stopped here, and the reconnect runs on a new thread so the caller is
            // not blocked.
            adapter.pingScheduler.cancelRefresh();
            (new Thread(new ReconnectRunnable(adapter))).start();
        }
    }

    private void cancelPendingTimers()
    {
        for(Timer timer : (List<Timer>) scheduledTimers)
        {
            if(timer == null)
                continue;
            timer.cancel();
            timer.purge();
        }

        scheduledTimers.clear();
    }

    final void cancelKeepAlive()
    {
        if(keepAliveTimer != null)
        {
            keepAliveTimer.cancel();
            keepAliveTimer.purge();
            keepAliveTimer = null;
        }
    }

    private org.c.a.j createConnectionConfig()
    {
        // serverIndex must be a valid index into serverList. An empty list throws
        // IndexOutOfBoundsException.
        org.c.a.j config = new org.c.a.j(((NameCount)serverList.get(serverIndex)).label, ((NameCount)serverList.get(serverIndex)).count);
        if(domain != null)
            config.a(domain);
        config.k();
        config.a(org.c.a.k.b);
        if(tlsEnabled)
            config.a((SSLSocketFactory) SSLSocketFactory.getDefault());
        config.h();
        config.i();
        config.p();
        config.q();
        config.m();
        config.o();
        return config;
    }

    private MulticastManager getMucManager()
    {
        // The manager is built on first use. multicastJid depends on domain at that moment.
        if(mucManager == null)
            mucManager = createMucManager();
        return mucManager;
    }

    private synchronized void registerConnectionListener()
    {
        connectionListener = new XmppConnectionListener(this);
        connection.a(connectionListener);
    }

    public final String sendKickMessage(String roomId, String kickedBy, String kickedUser)
    {
        String text = kickedUser + " " + kickedText + " \"" + kickedBy + "\"";
        messageStore.saveMessage(roomId, "ROOM_ADMIN", text, false, true, localJid, "", true, true, null);
        return text;
    }

    /**
     * Returns without changes when either argument is null. A user value that already contains '@'
     * is used as the full jid.
     */
    public final void setLocalJid(String user, String xmppDomain)
    {
        if(user == null || xmppDomain == null)
            return;
        String jid;
        if(user.contains("@"))
            jid = user;
        else
            jid = user + "@" + xmppDomain;
        // Removes rows for this jid from every table each time it is called, before the new jid is
        // set.
        DatabaseSchema.getInstance().deleteFromAll(jid);
        localJid = jid;
        if(availabilityManager != null)
            availabilityManager.initialize(jid);
        resourceStore.init(jid);
        String storedUser = Prefs.getString(PrefKey.XMPP_LOCAL_USERNAME);
        String storedDomain = Prefs.getString(PrefKey.XMPP_DOMAIN);
        // When a different user or domain was stored before, the data for the new jid is reset. On
        // the first run nothing is stored yet, so no reset happens.
        if(storedUser != null && (!user.equals(storedUser) || !xmppDomain.equals(storedDomain)))
        {
            AppLogger.debug("XmppAdapter", "replace LocalJid!!!");
            DatabaseSchema.getInstance().resetForJid(jid);
        }
        Prefs.setString(PrefKey.XMPP_LOCAL_USERNAME, user);
        Prefs.setString(PrefKey.XMPP_DOMAIN, xmppDomain);
    }

    public final void addRoomMembers(String roomId, String roomName, List members)
    {
        getMucManager().addSession(roomId, roomName, members);
        Contact contact = new Contact(roomId, roomName);
        contact.group = true;
        ContactsTable.getInstance().saveContact(contact);
        for(String member : (List<String>) members)
            notifyRoomInvite(roomId, member);
    }

    public final void respondSubscription(org.c.a.c.l request, boolean accept)
    {
        if(!isConnected(connection))
        {
            AppLogger.error("XmppAdapter", "xmpp is not connected");
            return;
        }
        org.c.a.c.l reply = new org.c.a.c.l(accept ? org.c.a.c.n.subscribed : org.c.a.c.n.unsubscribed);
        reply.g(request.g());
        connection.a((org.c.a.c.j) reply);
        if(accept)
            addRosterEntry(request.g(), getUsername(request.g()));
    }

    /**
     * With immediate set, the connection is closed at once. Otherwise the other close call is
     * used. Errors while removing listeners are only logged, so the close still happens.
     */
    public final synchronized void disconnect(boolean immediate)
    {
        cancelPendingTimers();
        if(connection != null)
        {
            AppLogger.debug("XmppAdapter", "Disconnect XMPP connection");
            try
            {
                if(connection != null)
                {
                    cancelKeepAlive();
                    if(pongListener != null)
                        connection.a(pongListener);
                    pongListener = null;
                    chatManager.b(packetListener);
                    connection.a(pongResponder);
                    if(chatManager != null)
                    {
                        chatManager.b(packetListener);
                        chatManager = null;
                    }
                    if(roster != null)
                        roster.b(rosterChangeListener);
                    connection.b(connectionListener);
                }
            }
            catch(Throwable throwable)
            {
                AppLogger.debugWithThrowable("XmppAdapter", "faild remove listeners", throwable);
            }
            if(immediate)
            {
                connection.m();
            } else
            {
                org.c.a.g_2 currentConnection = connection;
                new org.c.a.c.l(org.c.a.c.n.unavailable);
                currentConnection.n();
            }
            // Clearing multicastJid and connection makes isConnected() false for every later call.
            multicastJid = null;
            connection = null;
            AppLogger.debug("XmppAdapter", "XMPP connection is disconnected");
        }
        if(secondConnection != null)
        {
            AppLogger.debug("XmppAdapter", "Disconnect XMPP 2 connection");
            secondConnection.m();
            secondConnection = null;
            AppLogger.debug("XmppAdapter", "XMPP connection 2 is disconnected");
        }
    }

    /**
     * Only the received id and the URL are copied into the outgoing message.
     */
    public final boolean sendRoomMessage(MulticastMessage multicastMessage)
    {
        MulticastManager multicastManager = getMucManager();
        MulticastMessage copy = new MulticastMessage();
        copy.receivedId = multicastMessage.getReceivedId();
        copy.setUrl(multicastMessage.getUrl());
        return multicastManager.send(copy);
    }

    public final boolean unsubscribe(String jid)
    {
        boolean sent;
        if(!isConnected(connection))
        {
            AppLogger.error("XmppAdapter", "xmpp is not connected");
            sent = false;
        } else
        {
            org.c.a.c.l presence = new org.c.a.c.l(org.c.a.c.n.unsubscribe);
            presence.g(jid);
            connection.a((org.c.a.c.j) presence);
            sent = true;
        }
        return sent;
    }

    public final boolean sendChat(String conversationId, String body, boolean groupChat)
    {
        return sendChatInternal(conversationId, body, groupChat, null, null);
    }

    public final boolean sendChatWithData(String conversationId, String body, boolean groupChat, OobData oobData)
    {
        return sendChatInternal(conversationId, body, groupChat, oobData, null);
    }

    public final boolean inviteToRoom(String roomId, List members)
    {
        boolean invited = false;
        if(isConnected(connection) && getMucManager().inviteMembers(roomId, members))
        {
            for(String member : (List<String>) members)
                notifyRoomInvite(roomId, member);
            invited = true;
        }
        return invited;
    }

    public final boolean sendChatState(String jid, boolean composing)
    {
        boolean sent = false;
        if(!isConnected(connection))
        {
            AppLogger.error("XmppAdapter", "not connected");
        } else
        {
            try
            {
                org.c.a.b_2 chat = chatManager.a(BaseSyncContacts.normalizeJid(jid));
                org.c.a.c.f message = new org.c.a.c.f(chat.a(), org.c.a.c.i.chat);
                if(composing)
                    message.a(new org.c.b.c.j(org.c.b.b_2.composing));
                else
                    message.a(new org.c.b.c.j(org.c.b.b_2.paused));
                chat.a(message);
                sent = true;
            }
            catch(Throwable throwable)
            {
                AppLogger.debugWithThrowable("XmppAdapter", "cannot send message", throwable);
            }
        }
        return sent;
    }

    public final void reloadRoster()
    {
        if(roster != null)
            try
            {
                roster.a();
            }
            catch(Throwable throwable) { }
    }

    public final boolean removeRosterEntry(String jid)
    {
        boolean removed = false;
        if(!isConnected(connection))
        {
            AppLogger.error("XmppAdapter", "xmpp is not connected");
        } else
        if(roster == null)
        {
            AppLogger.error("XmppAdapter", "roster is not set");
        } else
        {
            org.c.a.ah entry = roster.a(jid);
            if(entry == null)
            {
                AppLogger.error("XmppAdapter", "cannot remove, no such user in Roster jid=" + jid);
            } else
            {
                try
                {
                    roster.a(entry);
                    removed = true;
                }
                catch(Throwable throwable)
                {
                    AppLogger.errorWithThrowable("XmppAdapter", "cannot remove user jid=" + jid, throwable);
                }
            }
        }
        return removed;
    }

    public final boolean addRosterEntry(String jid, String name)
    {
        boolean added = false;
        if(isConnected(connection) && roster != null)
        {
            if(roster == null)
            {
                AppLogger.error("XmppAdapter", "roster is not set");
            } else
            {
                try
                {
                    roster.a(jid, name);
                    added = true;
                }
                catch(Throwable throwable)
                {
                    AppLogger.errorWithThrowable("XmppAdapter", "cannot add user jid=" + jid + " name=" + name, throwable);
                }
            }
        } else
        {
            AppLogger.error("XmppAdapter", "xmpp is not connected");
        }
        return added;
    }

    /**
     * The priority and the local full jid are applied every time, even when offline. The presence
     * is sent only while connected.
     */
    public final boolean sendPresence(org.c.a.c.l presence)
    {
        boolean sent = false;
        presence.a(presencePriority);
        // For example, "bob@host" with resource "r1" gives "bob@host/r1". With no stored resource
        // this gives "/null".
        String fullJid = localJid + "/" + resourceStore.getResource();
        availabilityManager.applyPresence(presence, fullJid);
        if(isConnected(connection))
        {
            AppLogger.debug("XmppAdapter", "Sending presence: " + presence.g_());
            connection.a((org.c.a.c.j) presence);
            sent = true;
        }
        return sent;
    }

    public final synchronized bd queryServerInfo(String jid)
    {
        bd result = null;
        try
        {
            if(isConnected(secondConnection))
            {
                bd info;
                if(secondConnection.h())
                {
                    info = new bd();
                    info.a(secondConnection, jid);
                } else
                {
                    info = null;
                }
                result = info;
            }
        }
        catch(Throwable throwable) { }
        return result;
    }

    /**
     * Only one keep-alive may be outstanding, because a new ping is sent only while keepAliveTimer
     * is null.
     */
    public final void startKeepAlive()
    {
        if(keepAliveTimer == null)
        {
            keepAliveTimer = new Timer();
            // The timeout resource is in seconds and is converted to milliseconds.
            int timeout = Integer.parseInt(AppContext.getContext().getString(StringIds.keepAliveTimeoutSeconds)) * 1000;
            keepAliveReceived = false;
            String packetId;
            if(!isConnected(connection))
            {
                packetId = null;
            } else
            {
                org.c.a.c.d ping = new PingPacket(this);
                ping.a(org.c.a.c.e.a);
                packetId = ping.e();
                connection.a(ping);
            }
            keepAlivePacketId = packetId;
            AppLogger.debug("XmppAdapter", "xmpp send keep alive " + keepAlivePacketId);
            // When no ping could be sent, the timer is dropped again so the next call can retry.
            if(keepAlivePacketId != null)
                keepAliveTimer.schedule(new KeepAliveTask(this), timeout);
            else
                cancelKeepAlive();
        }
    }

    public final void notifyRoomInvite(String roomId, String member)
    {
        // Nothing is written when saveMuc returns false or room queries are disabled.
        if(MucsTable.getInstance().saveMuc(member, roomId) && !PicoUtils.getFlagResource(StringIds.flagDisableRoomQuery))
        {
            McastSession session = getRoomOccupant(roomId);
            getInstance();
            String memberName = getUsername(member);
            XmppAdapter adapter = getInstance();
            String groupId = session.groupId;
            String text = resolveDisplayName(memberName) + " " + adapter.leaveText;
            adapter.messageStore.saveMessage(groupId, "ROOM_ADMIN", text, false, true, adapter.localJid, "", true, true, null);
        }
    }

    /**
     * The domain is loaded from the settings only once, the first time it is needed.
     */
    public final String getDomain()
    {
        if(domain == null)
        {
            CmsSettings.getInstance();
            domain = CmsSettings.getXmppDomain();
        }
        return domain;
    }

    public final org.c.b.c.aa getLastActivity(String jid)
    {
        org.c.b.c.aa activity = null;
        try
        {
            activity = org.c.b.k.a(connection, jid);
        }
        catch(ap xmppException)
        {
            AppLogger.debugWithThrowable("XmppAdapter", "cant get last activity", xmppException);
        }
        return activity;
    }

    public final void notifyRoomLeave(String roomId, String memberName)
    {
        String text = memberName + " " + inviteText;
        messageStore.saveMessage(roomId, "ROOM_ADMIN", text, false, true, localJid, "", true, true, null);
    }

    public final int getPresencePriority()
    {
        return presencePriority;
    }

    public final boolean isInRoom(String roomId, String subject)
    {
        return getMucManager().updateSubject(roomId, subject);
    }

    public final String getLocalJid()
    {
        return localJid;
    }

    public final String toJid(String user)
    {
        return user + "@" + domain;
    }

    public final void refreshCredentials()
    {
        CmsSettings.getInstance();
        setLocalJid(CmsSettings.getXmppJid(), CmsSettings.getXmppDomain());
    }

    public final void resetResource()
    {
        if(resourceStore != null)
            resourceStore.clear();
    }

    public final LocalUser getAvailabilityManager()
    {
        return availabilityManager;
    }

    public final String getNickname(String roomId)
    {
        return getMucManager().createSession(roomId);
    }

    public final Roster getPingScheduler()
    {
        return pingScheduler;
    }

    public final boolean isContactAvailable(String roomId)
    {
        return !isConnected(connection) ? false : getMucManager().leaveSession(roomId);
    }

    public final AvatarQueue getDataManager()
    {
        return dataManager;
    }

    /**
     * Names are looked up in this order: synced contacts, social contacts, synced contacts by the
     * raw user, stored contacts, and finally the part before '@'. A user without '@' gets the
     * current domain appended.
     */
    public final String resolveDisplayName(String user)
    {
        String jid = BaseSyncContacts.normalizeJid(!user.contains("@") ? user + "@" + domain : user);
        String name = SyncContactsTable.getInstance().findDisplayName(jid);
        if(name == null)
        {
            name = SocialContactsDao.getInstance().getDisplayNameByXmppUsername(jid);
            if(name == null)
            {
                name = SyncContactsTable.getInstance().getDisplayNameForJid(user);
                if(name == null)
                {
                    name = ContactsTable.getInstance().getContactName(jid);
                    if(name == null)
                    {
                        getInstance();
                        name = getUsername(jid);
                    }
                }
            }
        }
        return name;
    }

    public final McastSession getRoomOccupant(String roomId)
    {
        return getMucManager().getSession(roomId);
    }

    public final ConversationManager getMessageStore()
    {
        return messageStore;
    }

    /**
     * Does nothing when not connected. Otherwise it drops the connection at once and schedules a
     * new connect.
     */
    public final void reconnectIfConnected()
    {
        if(isConnected(connection))
        {
            disconnect(true);
            scheduleReconnect();
        }
    }

    /**
     * No-op until startXmpp has set serverList.
     */
    public final void scheduleReconnect()
    {
        if(serverList != null)
            (new XmppConnectThread(this)).start();
    }

    public final void clearResource()
    {
        resourceStore.markMucQuery();
    }

    public final boolean isLoggedIn()
    {
        return isConnected(connection);
    }

    public final org.c.a.ab getRoster()
    {
        return roster;
    }

    public final String getMulticastJid()
    {
        return multicastJid;
    }

    public final boolean isInitialized()
    {
        return initialized;
    }

}
