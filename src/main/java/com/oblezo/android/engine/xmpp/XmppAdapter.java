/*
 * Keeps one process-wide XMPP session for the app and the local storage behind it. startXmpp reads
 * server, credential and flag settings, arms repeating failover and keep-alive alarms and starts a
 * connect thread; connect registers stanza providers, logs in the main connection (and, unless
 * single-connection mode is on, a second connection used for vCard loads), then attaches
 * listeners, presence, the roster and the multicast room manager. Outgoing chat goes through
 * sendChatInternal, which stores each message in MessagesTable and tracks it with a resend counter
 * and optional acknowledgement timers; sendNonSentMessages replays stored failures after login.
 * The helper listeners built in the constructor each receive this adapter and share its
 * connection, localJid and message store, and disconnect undoes what connect attached.
 */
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

import com.oblezo.android.engine.xmpp.presence.XmppPrefs;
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
import java.util.TimerTask;

import javax.net.ssl.SSLSocketFactory;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.packet.OfflineMessageInfo;
import org.jivesoftware.smackx.packet.OfflineMessageRequest;
import org.jivesoftware.smackx.packet.SharedGroupsInfo;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.AdHocCommandDataProvider;
import org.jivesoftware.smackx.bytestreams.socks5.provider.BytestreamsProvider;

/**
 * Wrapper around the smack XMPP connections.
 */

public final class XmppAdapter {
    /**
     * Single adapter for the process, created by the first getInstance call.
     */
    private static XmppAdapter instance;
    /**
     * Non-null only while a keep-alive ping is outstanding; startKeepAlive does nothing while it
     * is set, and cancelKeepAlive clears it.
     */
    private Timer keepAliveTimer;
    int connectAttempts;
    String password;
    private SslSocketConfigurator pendingFilter;
    /**
     * Set to false when a ping goes out in startKeepAlive and to true through access$1600.
     */
    boolean keepAliveReceived;
    /**
     * Opened only when dualConnection is set; queryServerInfo loads vCards over it, and it never
     * loads the roster.
     */
    private XMPPConnection secondConnection;
    String username;
    /**
     * Priority put on every outgoing presence by sendPresence; startXmpp turns a configured value
     * of zero or below into 25.
     */
    private int presencePriority;
    public XmppCallback listener;
    public String kickedText;
    /**
     * Main connection, null whenever no session is open; isConnected is the test used before every
     * send.
     */
    protected XMPPConnection connection;
    private Roster pingScheduler;
    private org.jivesoftware.smack.PacketListener pongResponder;
    private boolean tlsEnabled;
    public String roomStatusText;
    private List queuedMessages;
    public String inviteText;
    public String leaveText;
    private LocalUser availabilityManager;
    private XmppListenerHolder sessionListener;
    List<NameCount> serverList;
    private org.jivesoftware.smack.ConnectionListener connectionListener;
    private MulticastManager mucManager;
    private org.jivesoftware.smack.ChatManager chatManager;
    /**
     * Synchronized map that connect empties at the start of each session.
     */
    protected Map pendingPackets;
    /**
     * Id of the ping IQ awaiting an answer, or null; cleared through access$1700.
     */
    String keepAlivePacketId;
    private boolean initialized;
    /**
     * Room service address built as "mcast@" plus the domain in createMucManager, and reset to
     * null by disconnect.
     */
    protected String multicastJid;
    String domain;
    private AvatarQueue dataManager;
    /**
     * True unless the single-connection flag resource is set, as decided in startXmpp.
     */
    private boolean dualConnection;
    private org.jivesoftware.smack.Roster roster;
    private ConversationManager messageStore;
    private org.jivesoftware.smack.PacketListener pongListener;
    /**
     * Index into serverList that createConnectionConfig uses to pick host and port; this class
     * never changes it.
     */
    int serverIndex;
    private ContactStore messageSender;
    private McastMessageListener mucMessageListener;
    private XmppChatListener packetListener;
    private RosterListener rosterChangeListener;
    private String localJid;
    private XmppPrefs resourceStore;
    /**
     * Acknowledgement timers started by sendChatInternal; every access is synchronized on the list
     * itself.
     */
    private List scheduledTimers;

    /**
     * Replays stored messages after login in three passes: rows saved with the placeholder id by
     * failed sends, rows that were sent but never confirmed received, and content-sharing rows
     * waiting for upload.
     */
    private void sendNonSentMessages()
    {
        MessagesTable messagesTable = MessagesTable.getInstance();
        StringBuilder clause = messagesTable.localJidClause();
        // Picks rows whose id is the "defaultMessageId" placeholder, the value sendChatInternal
        // stores when a new message cannot be sent.
        MessagesTable.appendCondition(clause, true, "id", true, "defaultMessageId");
        List unsent = new ArrayList();
        messagesTable.hasRecordInList(new ChatMessage(), unsent, clause);
        AppLogger.debug("XmppAdapter", "sendNonSentMessages: " + unsent.size());
        if(!unsent.isEmpty())
        {
            MessagesTable unsentTable = MessagesTable.getInstance();
            StringBuilder unsentClause = unsentTable.localJidClause();
            MessagesTable.appendCondition(unsentClause, true, "id", true, "defaultMessageId");
            // The placeholder rows are deleted before resending, because sendChat stores a fresh
            // row for each message; keeping the old ones would show every message twice.
            unsentTable.deleteRows(unsentClause);
            for(ChatMessage message : (List<ChatMessage>) unsent)
                sendChat(message.conversationId, message.body, message.groupChat);
        }

        // Resend limit from string resources; zero or below skips the unconfirmed-message pass
        // entirely.
        int resendLimit = Integer.parseInt(AppContext.getContext().getString(StringIds.resendLimit));
        if(resendLimit > 0)
        {
            MessagesTable resendTable = MessagesTable.getInstance();
            StringBuilder resendClause = resendTable.localJidClause();
            MessagesTable.appendCondition(resendClause, true, "recived", true, "0");
            // Selects unreceived rows that were attempted at least once but fewer than resendLimit
            // times; with a limit of 3, rows tried once or twice qualify.
            resendClause.append(" AND RESEND_TIMES < '").append(resendLimit).append("'");
            StringBuilder limitedClause = resendClause.append(" AND RESEND_TIMES > '0'");
            List toResend = new ArrayList();
            resendTable.hasRecordInList(new ChatMessage(), toResend, limitedClause);
            if(!toResend.isEmpty())
            {
                for(ChatMessage message : (List<ChatMessage>) toResend)
                {
                    if(message.body != null && !message.body.equals(""))
                    {
                        // The stored messageId is passed as resendId, so sendChatInternal reuses
                        // that id, saves no new row and only bumps the resend counter.
                        sendChatInternal(message.conversationId, message.body, message.groupChat, null, message.messageId);
                        continue;
                    }
                    // An empty body is not sent, but its counter still grows so the row eventually
                    // falls out of the resend range.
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
                // Content-sharing rows carry their upload data; only ones holding an access token
                // can be sent.
                OobData oobData = message.resolveContact();
                if(oobData.getAccessToken() != null)
                {
                    sendChatInternal(message.conversationId, message.body, message.groupChat, message.resolveContact(), null);
                    continue;
                }
                // Without a token the row is moved to the "CS_FAILED_ID" id and its conversation
                // refreshed so the failure shows.
                MessagesTable.getInstance().updateId(oobData.timestamp, "CS_FAILED_ID");
                messageStore.refresh(message.conversationId);
            }
        }
    }

    private XmppAdapter()
    {
        // Each helper below gets this adapter, so they must be created after the shared
        // collections above.
        connectAttempts = 0;
        pendingPackets = Collections.synchronizedMap(new HashMap());
        queuedMessages = new ArrayList();
        initialized = false;
        multicastJid = null;
        resourceStore = new XmppPrefs();
        scheduledTimers = new ArrayList();
        if(availabilityManager == null)
        {
            availabilityManager = new LocalUser(this);
            pingScheduler = new Roster(this);
            // Starts the refresh at 3000 until connect restarts it with the configured interval.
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

    /**
     * Builds a room manager on the current connection and restores one session for each room
     * stored for the local jid, with its contact name and member jids from MucsTable.
     */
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

    public static XmppAdapter getInstance()
    {
        // The database is opened right after the first construction; the constructor itself does
        // not use it.
        if(instance == null)
        {
            instance = new XmppAdapter();
            XmppDatabase.openDatabase();
        }
        return instance;
    }

    /**
     * Returns the photo hash advertised in a presence: null when there is no "vcard-temp:x:update"
     * extension, its XML is null, or the photo element is empty; "NO_HASH" when the photo element
     * or its closing tag is missing. For "<x><photo>abc</photo></x>" the result is "abc".
     */
    public static String extractPhotoHash(org.jivesoftware.smack.packet.Presence presence)
    {
        String hash = null;
        org.jivesoftware.smack.packet.PacketExtension extension = presence.getExtension("vcard-temp:x:update");
        if(extension != null)
        {
            String xml = extension.toXML();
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

    private static void cancelAllAlarms(Context context)
    {
        // Cancels all three alarm actions; startXmpp schedules the keep-alive and failover ones.
        cancelAlarm(context, "XMPPAlarmFailover");
        cancelAlarm(context, "XMPPAlarmKeepAlive");
        cancelAlarm(context, "XMPPAlarm");
    }

    private static void scheduleAlarm(Context context, long intervalSeconds, String action)
    {
        AppLogger.info("XmppAdapter", "set Alarm. interval: " + intervalSeconds + " seconds.");
        // "alarm" is the value of Context.ALARM_SERVICE.
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        Intent intent = new Intent(context, XMPPAlarmReceiver.class);
        // The action is put in the data URI because Intent equality compares data, so each action
        // gets its own PendingIntent and alarm.
        intent.setData(Uri.parse(action));
        // FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent and makes a new
        // one. From Android 12 on the intent must also say it is immutable.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Repeats from now, waking the device; intervalSeconds is turned into milliseconds, so 300
        // becomes 300000.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalSeconds * 1000L, pendingIntent);
    }

    private static void cancelAlarm(Context context, String action)
    {
        AppLogger.info("XmppAdapter", "cancle Alarm");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService("alarm");
        Intent intent = new Intent(context, XMPPAlarmReceiver.class);
        intent.setData(Uri.parse(action));
        // The rebuilt intent has the same component, data and request code 0, so
        // AlarmManager.cancel matches the alarm set by scheduleAlarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    static void access$1500(XmppAdapter adapter, boolean available)
    {
        // Lets helper classes reach the private setAvailable.
        adapter.setAvailable(available);
    }

    /**
     * Opens and logs in the session unless the main connection is already authenticated. Any
     * failed login closes what was opened, leaves the fields null and rethrows to the caller.
     * Synchronized with disconnect and queryServerInfo so they do not interleave with a half-built
     * connection.
     */
    final synchronized void connect(String host, String xmppDomain, int port, String user, String userPassword, int refreshSeconds) throws XMPPException
    {
        if(!isConnected(connection))
        {
            // Stops acknowledgement timers left from the previous session before anything new is
            // sent.
            cancelPendingTimers();
            // register the IQ and extension providers used by the client
            org.jivesoftware.smack.provider.ProviderManager providers = org.jivesoftware.smack.provider.ProviderManager.getInstance();
            // ProviderManager is process-wide, so registering again on each connect replaces the
            // earlier providers for the same element and namespace.
            providers.addIQProvider("query", "jabber:iq:private", new org.jivesoftware.smackx.PrivateDataManager.PrivateDataIQProvider());
            try
            {
                providers.addIQProvider("query", "jabber:iq:time", Class.forName("org.jivesoftware.smackx.packet.Time"));
            }
            catch(ClassNotFoundException classNotFound) { AppLogger.warning("TestClient", "Can't load class for org.jivesoftware.smackx.packet.Time"); }
            providers.addExtensionProvider("x", "jabber:x:roster", new org.jivesoftware.smackx.provider.RosterExchangeProvider());
            providers.addExtensionProvider("x", "jabber:x:event", new org.jivesoftware.smackx.provider.MessageEventProvider());
            providers.addExtensionProvider("active", "http://jabber.org/protocol/chatstates", new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
            providers.addExtensionProvider("composing", "http://jabber.org/protocol/chatstates", new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
            providers.addExtensionProvider("paused", "http://jabber.org/protocol/chatstates", new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
            providers.addExtensionProvider("inactive", "http://jabber.org/protocol/chatstates", new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
            providers.addExtensionProvider("gone", "http://jabber.org/protocol/chatstates", new org.jivesoftware.smackx.packet.ChatStateExtension.Provider());
            providers.addExtensionProvider("html", "http://jabber.org/protocol/xhtml-im", new org.jivesoftware.smackx.provider.XHTMLExtensionProvider());
            providers.addExtensionProvider("x", "jabber:x:conference", new org.jivesoftware.smackx.GroupChatInvitation.Provider());
            providers.addIQProvider("query", "http://jabber.org/protocol/disco#items", new org.jivesoftware.smackx.provider.DiscoverItemsProvider());
            providers.addIQProvider("query", "http://jabber.org/protocol/disco#info", new org.jivesoftware.smackx.provider.DiscoverInfoProvider());
            providers.addExtensionProvider("x", "jabber:x:data", new org.jivesoftware.smackx.provider.DataFormProvider());
            providers.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new org.jivesoftware.smackx.provider.MUCUserProvider());
            providers.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new org.jivesoftware.smackx.provider.MUCAdminProvider());
            providers.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new org.jivesoftware.smackx.provider.MUCOwnerProvider());
            providers.addExtensionProvider("x", "jabber:x:delay", new org.jivesoftware.smackx.provider.DelayInformationProvider());
            // The receipt, OOB, location, ack and contact providers get this adapter so parsed
            // extensions can reach the session state.
            providers.addExtensionProvider("request", "urn:xmpp:receipts", new ReceiptRequestProvider(this));
            providers.addExtensionProvider("received", "urn:xmpp:receipts", new ReceiptProvider(this));
            providers.addExtensionProvider("x", "urn:ixlator:xmpp:oob", new OobExtensionProvider(this));
            providers.addExtensionProvider("ac-location", "urn:ixlator:xmpp:location", new XmlExtensionProvider(this));
            providers.addExtensionProvider("server-ack", "urn:ixlator:ack", new SimpleExtensionProvider(this));
            providers.addExtensionProvider("x", "urn:ixlator:xmpp:contact", new ParsingExtensionProvider(this));
            try
            {
                providers.addIQProvider("query", "jabber:iq:version", Class.forName("org.jivesoftware.smackx.packet.Version"));
            }
            catch(ClassNotFoundException classNotFound) { }
            providers.addIQProvider("vCard", "vcard-temp", new org.jivesoftware.smackx.provider.VCardProvider());
            providers.addIQProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageRequest.Provider());
            providers.addExtensionProvider("offline", "http://jabber.org/protocol/offline", new OfflineMessageInfo.Provider());
            providers.addIQProvider("query", "jabber:iq:last", new org.jivesoftware.smackx.packet.LastActivity.Provider());
            providers.addIQProvider("query", "jabber:iq:search", new org.jivesoftware.smackx.search.UserSearch.Provider());
            providers.addIQProvider("sharedgroup", "http://www.jivesoftware.org/protocol/sharedgroup", new SharedGroupsInfo.Provider());
            providers.addExtensionProvider("addresses", "http://jabber.org/protocol/address", new org.jivesoftware.smackx.provider.MultipleAddressesProvider());
            providers.addIQProvider("si", "http://jabber.org/protocol/si", new org.jivesoftware.smackx.provider.StreamInitiationProvider());
            providers.addIQProvider("query", "http://jabber.org/protocol/bytestreams", new BytestreamsProvider());
            providers.addIQProvider("open", "http://jabber.org/protocol/ibb", new org.jivesoftware.smackx.bytestreams.ibb.provider.OpenIQProvider());
            providers.addIQProvider("close", "http://jabber.org/protocol/ibb", new org.jivesoftware.smackx.bytestreams.ibb.provider.CloseIQProvider());
            providers.addExtensionProvider("data", "http://jabber.org/protocol/ibb", new org.jivesoftware.smackx.bytestreams.ibb.provider.DataPacketProvider());
            providers.addIQProvider("query", "jabber:iq:privacy", new org.jivesoftware.smack.provider.PrivacyProvider());
            providers.addIQProvider("command", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider());
            providers.addExtensionProvider("malformed-action", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider.MalformedActionError());
            providers.addExtensionProvider("bad-locale", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider.BadLocaleError());
            providers.addExtensionProvider("bad-payload", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider.BadPayloadError());
            providers.addExtensionProvider("bad-sessionid", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider.BadSessionIDError());
            providers.addExtensionProvider("session-expired", "http://jabber.org/protocol/commands", new AdHocCommandDataProvider.SessionExpiredError());
            // Packets tracked by the last session are dropped so answers from a new session cannot
            // match them.
            pendingPackets.clear();
            // The local jid must be bound before the table calls below, because the tables build
            // their clauses from it.
            setLocalJid(user, xmppDomain);
            // refreshSeconds is converted to milliseconds; 60 becomes 60000.
            pingScheduler.startRefresh(refreshSeconds * 1000);
            AppLogger.debug("XmppAdapter", "opening connection, host=" + host + " domain=" + xmppDomain + " port=" + port + " user=" + user);
            XMPPConnection.DEBUG_ENABLED = true;
            org.jivesoftware.smack.ConnectionConfiguration config = createConnectionConfig();
            config.setRosterLoadedAtLogin(true);
            // Keep-alive seconds from resources, converted to milliseconds for a Smack-wide
            // setting; "30" gives 30000.
            int keepAliveSeconds = Integer.parseInt(AppContext.getContext().getString(StringIds.internalKeepAliveSeconds));
            AppLogger.debug("XmppAdapter", "internal keep alive " + keepAliveSeconds + " seconds");
            SmackConfiguration.setKeepAliveInterval(keepAliveSeconds * 1000);
            connection = new XMPPConnection(config);
            chatManager = connection.getChatManager();
            // The chat listener is attached before connecting so chats opened by the server right
            // after login are not missed.
            chatManager.addChatListener(packetListener);
            applyPendingFilter(connection);
            connection.connect();
            AppLogger.debug("XmppAdapter", "XMPP connected");
            try
            {
                // A stored resource is reused so the server sees the same full jid across logins;
                // a new one is the platform version plus 8 random characters.
                String resource = resourceStore.getResource();
                if(resource == null)
                {
                    resource = "MV-BSFT-Android." + Build.VERSION.SDK + "." + Build.VERSION.RELEASE + "-" + org.jivesoftware.smack.util.StringUtils.randomString(8);
                    AppLogger.debug("XmppAdapter", "Created new resource -> " + resource);
                }
                AppLogger.debug("XmppAdapter", "trying XMPP login -> " + resource);
                connection.login(user, userPassword, resource);
                // The resource is saved only after login succeeds, so a failed attempt leaves no
                // unused resource stored.
                resourceStore.setResource(resource);
                AppLogger.debug("XmppAdapter", "XMPP login sucessfull -> " + resource);
            }
            catch(Throwable throwable)
            {
                // Closing and nulling the connection makes isConnected report false, so a later
                // connect starts over.
                connection.disconnect();
                connection = null;
                throw throwable;
            }
            if(!isConnected(connection))
            {
                AppLogger.debug("XmppAdapter", "listenToPong - not connected");
            } else
            {
                // An earlier pong listener is removed first so only one is attached to the
                // connection.
                if(pongListener != null)
                {
                    AppLogger.debug("XmppAdapter", "listenToPong - refresh listener");
                    connection.removePacketListener(pongListener);
                    pongListener = null;
                }
                // The filter passes every IQ result, so PongListener receives all of them, not
                // only ping answers.
                org.jivesoftware.smack.filter.IQTypeFilter pongFilter = new org.jivesoftware.smack.filter.IQTypeFilter(org.jivesoftware.smack.packet.IQ.Type.RESULT);
                pongListener = new PongListener(this);
                connection.addPacketListener(pongListener, pongFilter);
            }
            // Cached presences and the local jid's groups are cleared so nothing from the last
            // session is shown as current.
            PresencesTable.getInstance().clearPresences();
            GroupsTable groupsTable = GroupsTable.getInstance();
            groupsTable.deleteRows(groupsTable.localJidClause());
            // The second connection is opened only in dual mode and only when it is not already
            // logged in.
            if(dualConnection && !isConnected(secondConnection))
            {
                org.jivesoftware.smack.ConnectionConfiguration secondConfig = createConnectionConfig();
                secondConfig.setRosterLoadedAtLogin(false);
                secondConnection = new XMPPConnection(secondConfig);
                applyPendingFilter(connection);
                secondConnection.connect();
                AppLogger.debug("XmppAdapter", "XMPP 2 connected");
                try
                {
                    String secondResource = resourceStore.getSecondaryResource();
                    if(secondResource == null)
                    {
                        secondResource = "MV-BSFT-Android." + Build.VERSION.SDK + "." + Build.VERSION.RELEASE + "-" + org.jivesoftware.smack.util.StringUtils.randomString(8);
                        AppLogger.debug("XmppAdapter", "Created new resource for XMPP 2 -> " + secondResource);
                    }
                    AppLogger.debug("XmppAdapter", "Trying XMPP 2 login -> " + secondResource);
                    secondConnection.login(user, userPassword, secondResource);
                    resourceStore.setSecondaryResource(secondResource);
                    AppLogger.debug("XmppAdapter", "XMPP 2 login sucessfull -> " + secondResource);
                }
                catch(Throwable throwable)
                {
                    // A failed second login closes both connections and throws out of connect(),
                    // so a later connect() starts over.
                    secondConnection.disconnect();
                    secondConnection = null;
                    connection.disconnect();
                    connection = null;
                    throw throwable;
                }
            }
            // The connection listener is added only after both logins succeed, so failed attempts
            // never reach it.
            registerConnectionListener();
            // Reports the session as up to the callback set by startXmpp.
            setAvailable(true);
            mucManager = createMucManager();
            int groupCount = 0;
            ContactsTable contactsTable = ContactsTable.getInstance();
            // sum(IS_GROUP) counts stored group contacts; with no rows the sum is null and getInt
            // returns 0.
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
            // Rooms are requested from the server only when no group contact is stored yet and the
            // flag does not disable room queries.
            if(!PicoUtils.getFlagResource(StringIds.flagDisableRoomQuery) && mucManager != null && groupCount == 0)
            {
                AppLogger.debug("XmppAdapter", "do roomsQuerying");
                mucManager.sendStanza(new MulticastRoomsIq());
            }
            MulticastManager.setJidResolver(new JidTransformer(this));
            connection.addPacketListener(pongResponder, new PresenceFilter(this));
            // Replayed here because sendChatInternal needs an authenticated connection.
            sendNonSentMessages();
            // Constructing the discovery manager is what binds it to this connection.
            new org.jivesoftware.smackx.ServiceDiscoveryManager(connection);
            // With no presence cached for our own jid, a stored avatar that is missing or cannot
            // be decoded is reset to null.
            if(!PresencesTable.getInstance().hasPresence(localJid))
            {
                ContactsTable avatarTable = ContactsTable.getInstance();
                byte[] avatar = avatarTable.getAvatar(localJid);
                Bitmap photo = null;
                if(avatar != null && avatar.length != 0)
                    photo = avatarTable.decodeBitmap(avatar);
                if(photo == null)
                    avatarTable.setAvatar(localJid, null);
            }
            // The configuration turns off Smack's automatic presence, so the first presence is
            // sent here, after all listeners are in place.
            sendPresence(availabilityManager.buildPresence());
            roster = connection.getRoster();
            // Manual mode leaves subscription requests unanswered until respondSubscription
            // replies.
            roster.setSubscriptionMode(org.jivesoftware.smack.Roster.SubscriptionMode.manual);
            // The current entries are handed to pingScheduler after the roster listener is
            // attached.
            Collection entries = roster.getEntries();
            roster.addRosterListener(rosterChangeListener);
            pingScheduler.loadContacts(entries);
        }
    }

    private void applyPendingFilter(XMPPConnection xmppConnection)
    {
        // Smack has no hook that hands each TLS socket to a configurator; startXmpp always leaves
        // pendingFilter null, so there is nothing to apply.
    }

    /**
     * Sends a chat or room message and returns true once it is handed off. resendId is null for
     * new messages: a failure then stores the message under the "defaultMessageId" placeholder for
     * sendNonSentMessages. A non-null resendId marks a replay of a stored row, which on failure
     * just returns false and stores nothing.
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
                // Offline new messages are stored with the placeholder id and picked up after the
                // next login.
                messageStore.saveMessage(conversationId, localJid, body, true, true, localJid, "defaultMessageId", groupChat, true, oobData);
                sent = false;
            }
        } else
        {
            try
            {
                String messageId;
                org.jivesoftware.smack.Chat chat = null;
                org.jivesoftware.smack.packet.Message message = null;
                // Room messages go out through the multicast manager, which sends them and returns
                // the id it used.
                if(groupChat)
                {
                    if(oobData != null)
                    {
                        String sharingType = oobData.getSharingType().toString();
                        // For a location share the location text is sent as content; for other
                        // types the sharing type's name is.
                        String content = oobData.getSharingType() == ContentType.LOCATION ? oobData.getLocation() : sharingType;
                        messageId = getMucManager().sendOobMessage(conversationId, body, content, oobData.getContentId(), oobData.getAccessToken(), resendId);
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
                    // The participant jid is normalized so the chat matches the contact's stored
                    // form.
                    chat = chatManager.createChat(BaseSyncContacts.normalizeJid(conversationId), null);
                    message = new org.jivesoftware.smack.packet.Message(chat.getParticipant(), org.jivesoftware.smack.packet.Message.Type.chat);
                    // Each one-to-one message carries the active chat state and a receipt request.
                    message.addExtension(new org.jivesoftware.smackx.packet.ChatStateExtension(org.jivesoftware.smackx.ChatState.active));
                    // A null body is sent as an empty body; otherwise the body is added with no
                    // language tag.
                    if(body == null)
                        message.setBody("");
                    else
                        message.addBody(null, body);
                    message.addExtension(new ReceiptExtension(true));
                    if(oobData != null)
                    {
                        message.addExtension(new OobExtension(oobData));
                        if(oobData.getSharingType() == ContentType.LOCATION)
                            message.addExtension(new LocationExtension(oobData.getLatLng()));
                    }
                    // When resendId is null, Smack's getPacketID assigns a fresh id, which becomes
                    // the stored row id.
                    message.setPacketID(resendId);
                    messageId = message.getPacketID();
                }
                // Only new messages get a row; a replay already has one.
                if(resendId == null)
                    messageStore.saveMessage(conversationId, localJid, body, true, true, localJid, messageId, groupChat, true, oobData);
                // Acknowledgement timeout in milliseconds; "30" gives 30000.
                int timeout = Integer.parseInt(AppContext.getContext().getString(StringIds.messageTimeoutSeconds)) * 1000;
                // Every attempt, the first included, raises the row's resend count, which is what
                // lets the replay pass pick up rows with a count above zero.
                MessagesTable.getInstance().incrementResendTimes(messageId);
                // With the timer flag, AckCheckTask runs once after the timeout; without it,
                // markRead is called at once.
                if(PicoUtils.getFlagResource(StringIds.flagUseTimerSend))
                {
                    final Timer timer = new Timer();
                    final TimerTask ackTask = new AckCheckTask(this, messageId);
                    // The timer is tracked so that cancelPendingTimers can stop it on connect or
                    // disconnect. It stops itself once the check has run.
                    synchronized(scheduledTimers)
                    {
                        scheduledTimers.add(timer);
                    }
                    timer.schedule(new TimerTask() {
                        public void run()
                        {
                            try
                            {
                                ackTask.run();
                            }
                            finally
                            {
                                timer.cancel();
                                synchronized(scheduledTimers)
                                {
                                    scheduledTimers.remove(timer);
                                }
                            }
                        }
                    }, timeout);
                } else
                {
                    // getInstance() returns this same adapter, so this is its own message store.
                    getInstance().messageStore.markRead(conversationId, messageId);
                }
                // A one-to-one message goes out once its row is stored and marked, so that a receipt
                // that comes back at once finds the row and is not overwritten.
                if(chat != null)
                    chat.sendMessage(message);
                // Room messages were already sent by the multicast manager above.
                sent = true;
            }
            catch(Throwable throwable)
            {
                // A failed replay returns false with no new row; a failed new message is stored
                // under the placeholder id.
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
     * Going offline flushes the availability listeners; coming online rebuilds the presence, whose
     * result is not used here. Either way the callback, if set, is told the new state.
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
     * Marks the outstanding keep-alive as answered and always returns true.
     */
    static boolean access$1600(XmppAdapter adapter)
    {
        adapter.keepAliveReceived = true;
        return true;
    }

    /**
     * A connection counts only when it is non-null, open and authenticated, so a socket that is
     * open but not logged in is treated as disconnected.
     */
    private static boolean isConnected(XMPPConnection xmppConnection)
    {
        return xmppConnection != null && xmppConnection.isConnected() && xmppConnection.isAuthenticated();
    }

    /**
     * Clears the outstanding ping id and always returns null.
     */
    static String access$1700(XmppAdapter adapter)
    {
        adapter.keepAlivePacketId = null;
        return null;
    }

    public static String getUsername(String jid)
    {
        int index = jid.indexOf('@');
        if(index != -1)
            return jid.substring(0, index);
        else
            return jid;
    }

    public static String stripResource(String jid)
    {
        int index = jid.indexOf('/');
        if(index != -1)
            return jid.substring(0, index);
        else
            return jid;
    }

    /**
     * Gives the same result as stripResource.
     */
    public static String trimResource(String jid)
    {
        int index = jid.indexOf('/');
        if(index != -1)
            return jid.substring(0, index);
        else
            return jid;
    }

    /**
     * Entry point that reads settings into the adapter and, if not yet connected, arms the alarms
     * and starts a connect thread. It stops early in three cases: single-connection mode with
     * address-book access and the address-book first sync all set; a required first sync that is
     * running or already done; or XMPP disabled.
     */
    public static void startXmpp()
    {
        ContentSharingUtils.showRecipientPicker(AppContext.getContext());
        CmsSettings.getInstance();
        getInstance().setLocalJid(CmsSettings.getXmppJid(), CmsSettings.getXmppDomain());
        // Continues unless all three of the single-connection flag, address-book permission and
        // AddressBookSync.firstSync are true.
        if(!PicoUtils.getFlagResource(StringIds.flagSingleConnection) || !Prefs.getBoolean(PrefKey.PALTEL_ALLOW_ADDRESSBOOK) || !AddressBookSync.firstSync)
        {
            boolean firstSyncDone = Prefs.getBoolean(PrefKey.FIRST_SYNC_FLAG);
            // When the first-sync flag is required, continues only if no sync is running and the
            // first-sync preference is still false.
            if(!PicoUtils.getFlagResource(StringIds.flagFirstSyncRequired) || !BaseSyncContacts.firstSyncInProgress && !firstSyncDone)
            {
                boolean xmppEnabled = PicoUtils.getFlagResource(StringIds.flagXmppEnabled);
                if(xmppEnabled)
                {
                    new SslSocketConfigurator();
                    List servers = new ArrayList();
                    // The primary server comes first in the list, so serverIndex 0 picks it; each
                    // host is added only when set.
                    if(CmsSettings.getXmppHost() != null)
                    {
                        servers.add(new NameCount(CmsSettings.getXmppHost(), CmsSettings.getXmppPort()));
                    }
                    if(CmsSettings.getXmppSecondaryHost() != null)
                    {
                        servers.add(new NameCount(CmsSettings.getXmppSecondaryHost(), CmsSettings.getXmppSecondaryPort()));
                    }
                    // Room system texts are loaded from resources on each start.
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
                    // Dual connection is the default; the single-connection flag turns the second
                    // connection off.
                    boolean useSecondConnection = !PicoUtils.getFlagResource(StringIds.flagSingleConnection);
                    XmppCallbackHandler callbackHandler = new XmppCallbackHandler();
                    AppLogger.debug("XmppAdapter", "start XMPP,  domain=" + xmppDomain + " user=" + user + " tlsEnable=" + tlsEnable);
                    adapter.serverList = servers;
                    adapter.domain = xmppDomain;
                    adapter.username = user;
                    adapter.password = userPassword;
                    adapter.connectAttempts = 0;
                    adapter.dualConnection = useSecondConnection;
                    // A configured priority of 0 or below becomes 25.
                    adapter.presencePriority = priority <= 0 ? 25 : priority;
                    adapter.tlsEnabled = tlsEnable;
                    adapter.pendingFilter = null;
                    adapter.listener = callbackHandler;
                    // Binds the resource store to the full user jid before any login reads or
                    // writes a resource.
                    adapter.resourceStore.init(user + "@" + xmppDomain);
                    // An existing session is left alone and no alarms are touched.
                    if(isConnected(adapter.connection))
                    {
                        AppLogger.warning("XmppAdapter", "already connected");
                    } else
                    {
                        getInstance();
                        // Old alarms are cancelled so repeated starts do not leave duplicate
                        // schedules.
                        cancelAllAlarms(AppContext.getContext());
                        if(PicoUtils.getFlagResource(StringIds.flagKeepAliveAlarm))
                        {
                            // The pong listener reference is dropped before the keep-alive alarm
                            // is armed.
                            adapter.pongListener = null;
                            scheduleAlarm(context, keepAliveSeconds, "XMPPAlarmKeepAlive");
                        }
                        scheduleAlarm(context, failoverSeconds, "XMPPAlarmFailover");
                        // Does nothing unless serverList is set, which the code above always does.
                        adapter.scheduleReconnect();
                    }
                }
            }
        }
    }

    /**
     * Cancels the alarms and stops pingScheduler's refresh, then runs ReconnectRunnable on a new
     * thread; no alarm is armed again here.
     */
    public static void restartXmpp()
    {
        boolean xmppEnabled = PicoUtils.getFlagResource(StringIds.flagXmppEnabled);
        if(xmppEnabled)
        {
            XmppAdapter adapter = getInstance();
            cancelAllAlarms(AppContext.getContext());
            adapter.pingScheduler.cancelRefresh();
            (new Thread(new ReconnectRunnable(adapter))).start();
        }
    }

    private void cancelPendingTimers()
    {
        // Cancelling happens under the list lock, the same lock a finishing timer takes to remove
        // itself, so the list is never changed during the loop.
        synchronized(scheduledTimers)
        {
            for(Timer timer : (List<Timer>) scheduledTimers)
            {
                if(timer == null)
                    continue;
                timer.cancel();
                timer.purge();
            }

            // Cleared so the next session starts with no tracked timers.
            scheduledTimers.clear();
        }
    }

    /**
     * Stops a pending KeepAliveTask and clears the timer so the next startKeepAlive can send a new
     * ping.
     */
    final void cancelKeepAlive()
    {
        if(keepAliveTimer != null)
        {
            keepAliveTimer.cancel();
            keepAliveTimer.purge();
            keepAliveTimer = null;
        }
    }

    /**
     * Builds a configuration for serverList at serverIndex, using its label as host and count as
     * port; serverList must be set and the index in range.
     */
    private org.jivesoftware.smack.ConnectionConfiguration createConnectionConfig()
    {
        org.jivesoftware.smack.ConnectionConfiguration config = new org.jivesoftware.smack.ConnectionConfiguration(serverList.get(serverIndex).label, serverList.get(serverIndex).count);
        if(domain != null)
            config.setServiceName(domain);
        config.setSASLAuthenticationEnabled(true);
        // Security mode "enabled" uses TLS when the server offers it but does not require it.
        config.setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.enabled);
        // With TLS enabled the socket is made by the default SSL factory, so TLS starts at connect
        // time.
        if(tlsEnabled)
            config.setSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        config.setCompressionEnabled(false);
        // The adapter reconnects on its own (XmppConnectThread, alarms) and sends its own presence.
        config.setReconnectionAllowed(false);
        config.setSendPresence(false);
        // Certificate chains are verified and self-signed certificates are refused.
        config.setVerifyChainEnabled(true);
        config.setSelfSignedCertificateEnabled(false);
        // Smack's stanza debugger is a desktop window; the log shows the traffic instead.
        config.setDebuggerEnabled(false);
        return config;
    }

    /**
     * Creates the room manager on first use, so room calls work even before connect has built one.
     */
    private MulticastManager getMucManager()
    {
        if(mucManager == null)
            mucManager = createMucManager();
        return mucManager;
    }

    /**
     * Stores the listener so disconnect can remove the same instance.
     */
    private synchronized void registerConnectionListener()
    {
        connectionListener = new XmppConnectionListener(this);
        connection.addConnectionListener(connectionListener);
    }

    /**
     * Writes a room system message and returns its text; with kickedUser "bob", kickedText "was
     * removed by" and kickedBy "ann" it is: bob was removed by "ann".
     */
    public final String sendKickMessage(String roomId, String kickedBy, String kickedUser)
    {
        String text = kickedUser + " " + kickedText + " \"" + kickedBy + "\"";
        // Saved as from "ROOM_ADMIN" with an empty id, so it is a local note and never sent.
        messageStore.saveMessage(roomId, "ROOM_ADMIN", text, false, true, localJid, "", true, true, null);
        return text;
    }

    /**
     * Sets the local jid and rebinds the tables and resource store to it; a null user or domain
     * leaves everything unchanged.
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
        // Binds every table's queries to this jid (lower-cased); no row is deleted.
        DatabaseSchema.getInstance().deleteFromAll(jid);
        localJid = jid;
        if(availabilityManager != null)
            availabilityManager.initialize(jid);
        resourceStore.init(jid);
        // The stored user and domain are the raw arguments from the previous call, not the
        // combined jid.
        String storedUser = Prefs.getString(PrefKey.XMPP_LOCAL_USERNAME);
        String storedDomain = Prefs.getString(PrefKey.XMPP_DOMAIN);
        // Per-user data is reset only when a user was stored before and the user or domain now
        // differs; the first run has nothing stored and resets nothing.
        if(storedUser != null && (!user.equals(storedUser) || !xmppDomain.equals(storedDomain)))
        {
            AppLogger.debug("XmppAdapter", "replace LocalJid!!!");
            DatabaseSchema.getInstance().resetForJid(jid);
        }
        Prefs.setString(PrefKey.XMPP_LOCAL_USERNAME, user);
        Prefs.setString(PrefKey.XMPP_DOMAIN, xmppDomain);
    }

    /**
     * Adds a room session locally, saves the room as a group contact and posts a room note for
     * each member through notifyRoomInvite.
     */
    public final void addRoomMembers(String roomId, String roomName, List members)
    {
        getMucManager().addSession(roomId, roomName, members);
        Contact contact = new Contact(roomId, roomName);
        contact.group = true;
        ContactsTable.getInstance().saveContact(contact);
        for(String member : (List<String>) members)
            notifyRoomInvite(roomId, member);
    }

    public final void respondSubscription(org.jivesoftware.smack.packet.Presence request, boolean accept)
    {
        if(!isConnected(connection))
        {
            AppLogger.error("XmppAdapter", "xmpp is not connected");
            return;
        }
        // Answers a subscription request with subscribed or unsubscribed, addressed to the sender.
        org.jivesoftware.smack.packet.Presence reply = new org.jivesoftware.smack.packet.Presence(accept ? org.jivesoftware.smack.packet.Presence.Type.subscribed : org.jivesoftware.smack.packet.Presence.Type.unsubscribed);
        reply.setTo(request.getFrom());
        connection.sendPacket(reply);
        // An accepted request is also added to the roster, named by the sender's local part.
        if(accept)
            addRosterEntry(request.getFrom(), getUsername(request.getFrom()));
    }

    /**
     * Removes this adapter's listeners and closes both connections; immediate skips the
     * unavailable presence. Synchronized with connect, so it waits for a connect in progress.
     */
    public final synchronized void disconnect(boolean immediate)
    {
        // Acknowledgement timers are stopped first so none fires against a closed connection.
        cancelPendingTimers();
        if(connection != null)
        {
            AppLogger.debug("XmppAdapter", "Disconnect XMPP connection");
            // Listener removal is wrapped so a failure there still lets the connection close
            // below.
            try
            {
                if(connection != null)
                {
                    cancelKeepAlive();
                    if(pongListener != null)
                        connection.removePacketListener(pongListener);
                    pongListener = null;
                    chatManager.removeChatListener(packetListener);
                    connection.removePacketListener(pongResponder);
                    if(chatManager != null)
                    {
                        chatManager.removeChatListener(packetListener);
                        chatManager = null;
                    }
                    if(roster != null)
                        roster.removeRosterListener(rosterChangeListener);
                    connection.removeConnectionListener(connectionListener);
                }
            }
            catch(Throwable throwable)
            {
                AppLogger.debugWithThrowable("XmppAdapter", "faild remove listeners", throwable);
            }
            if(immediate)
            {
                connection.disconnect();
            } else
            {
                org.jivesoftware.smack.Connection currentConnection = connection;
                // The non-immediate path sends an unavailable presence while closing.
                currentConnection.disconnect(new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.unavailable));
            }
            // Nulling the connection makes isConnected false for every other method.
            multicastJid = null;
            connection = null;
            AppLogger.debug("XmppAdapter", "XMPP connection is disconnected");
        }
        // The second connection is closed even when the main one was already null.
        if(secondConnection != null)
        {
            AppLogger.debug("XmppAdapter", "Disconnect XMPP 2 connection");
            secondConnection.disconnect();
            secondConnection = null;
            AppLogger.debug("XmppAdapter", "XMPP connection 2 is disconnected");
        }
    }

    public final boolean sendRoomMessage(MulticastMessage multicastMessage)
    {
        MulticastManager multicastManager = getMucManager();
        // Only the received id and URL are copied into the message that is sent.
        MulticastMessage copy = new MulticastMessage();
        copy.receivedId = multicastMessage.getReceivedId();
        copy.setUrl(multicastMessage.getUrl());
        return multicastManager.sendStanza(copy);
    }

    /**
     * Sends an unsubscribe presence to jid; returns false without sending when not connected.
     */
    public final boolean unsubscribe(String jid)
    {
        boolean sent;
        if(!isConnected(connection))
        {
            AppLogger.error("XmppAdapter", "xmpp is not connected");
            sent = false;
        } else
        {
            org.jivesoftware.smack.packet.Presence presence = new org.jivesoftware.smack.packet.Presence(org.jivesoftware.smack.packet.Presence.Type.unsubscribe);
            presence.setTo(jid);
            connection.sendPacket(presence);
            sent = true;
        }
        return sent;
    }

    /**
     * New message with no content data; a failure is stored for replay.
     */
    public final boolean sendChat(String conversationId, String body, boolean groupChat)
    {
        return sendChatInternal(conversationId, body, groupChat, null, null);
    }

    /**
     * New message with content data; a failure is stored for replay together with the data.
     */
    public final boolean sendChatWithData(String conversationId, String body, boolean groupChat, OobData oobData)
    {
        return sendChatInternal(conversationId, body, groupChat, oobData, null);
    }

    public final boolean inviteToRoom(String roomId, List members)
    {
        boolean invited = false;
        // Members get room notes only when connected and the multicast manager accepts the
        // invitation.
        if(isConnected(connection) && getMucManager().inviteMembers(roomId, members))
        {
            for(String member : (List<String>) members)
                notifyRoomInvite(roomId, member);
            invited = true;
        }
        return invited;
    }

    /**
     * Sends a composing or paused chat state to jid; returns false when not connected or when
     * sending throws.
     */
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
                org.jivesoftware.smack.Chat chat = chatManager.createChat(BaseSyncContacts.normalizeJid(jid), null);
                org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(chat.getParticipant(), org.jivesoftware.smack.packet.Message.Type.chat);
                if(composing)
                    message.addExtension(new org.jivesoftware.smackx.packet.ChatStateExtension(org.jivesoftware.smackx.ChatState.composing));
                else
                    message.addExtension(new org.jivesoftware.smackx.packet.ChatStateExtension(org.jivesoftware.smackx.ChatState.paused));
                chat.sendMessage(message);
                sent = true;
            }
            catch(Throwable throwable)
            {
                AppLogger.debugWithThrowable("XmppAdapter", "cannot send message", throwable);
            }
        }
        return sent;
    }

    /**
     * Reloads the roster when one exists; any exception is discarded.
     */
    public final void reloadRoster()
    {
        if(roster != null)
            try
            {
                roster.reload();
            }
            catch(Throwable throwable) { }
    }

    /**
     * Returns true only when connected, a roster exists, jid is in it and removal does not throw.
     */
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
            org.jivesoftware.smack.RosterEntry entry = roster.getEntry(jid);
            if(entry == null)
            {
                AppLogger.error("XmppAdapter", "cannot remove, no such user in Roster jid=" + jid);
            } else
            {
                try
                {
                    roster.removeEntry(entry);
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

    /**
     * Adds jid to the roster with no groups; returns false when not connected, without a roster or
     * on error.
     */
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
                    roster.createEntry(jid, name, null);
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
     * Stamps the priority and full jid onto the presence even when offline, so the availability
     * manager always sees it; it is sent only over a live connection.
     */
    public final boolean sendPresence(org.jivesoftware.smack.packet.Presence presence)
    {
        boolean sent = false;
        presence.setPriority(presencePriority);
        // The full jid uses the stored resource, the one saved after the last successful login.
        String fullJid = localJid + "/" + resourceStore.getResource();
        availabilityManager.applyPresence(presence, fullJid);
        if(isConnected(connection))
        {
            AppLogger.debug("XmppAdapter", "Sending presence: " + presence.toXML());
            connection.sendPacket(presence);
            sent = true;
        }
        return sent;
    }

    /**
     * Loads a vCard over the second connection; returns null in single-connection mode, when that
     * connection is down, or on any error.
     */
    public final synchronized VCard queryServerInfo(String jid)
    {
        VCard result = null;
        try
        {
            if(isConnected(secondConnection))
            {
                VCard info;
                if(secondConnection.isAuthenticated())
                {
                    info = new VCard();
                    info.load(secondConnection, jid);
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
     * Sends one ping IQ and schedules KeepAliveTask after the timeout; while a ping is
     * outstanding, further calls do nothing.
     */
    public final void startKeepAlive()
    {
        if(keepAliveTimer == null)
        {
            keepAliveTimer = new Timer();
            // Timeout from resources in milliseconds; "20" gives 20000.
            int timeout = Integer.parseInt(AppContext.getContext().getString(StringIds.keepAliveTimeoutSeconds)) * 1000;
            keepAliveReceived = false;
            String packetId;
            // With no live connection no ping is sent, the id stays null and the new timer is
            // cancelled right away.
            if(!isConnected(connection))
            {
                packetId = null;
            } else
            {
                org.jivesoftware.smack.packet.IQ ping = new PingPacket(this);
                ping.setType(org.jivesoftware.smack.packet.IQ.Type.GET);
                packetId = ping.getPacketID();
                connection.sendPacket(ping);
            }
            keepAlivePacketId = packetId;
            AppLogger.debug("XmppAdapter", "xmpp send keep alive " + keepAlivePacketId);
            // KeepAliveTask is scheduled only when a ping id was recorded.
            if(keepAlivePacketId != null)
                keepAliveTimer.schedule(new KeepAliveTask(this), timeout);
            else
                cancelKeepAlive();
        }
    }

    /**
     * Records the member in the room and, when saveMuc returns true and room queries are not
     * disabled, writes a room note into the session's group conversation.
     */
    public final void notifyRoomInvite(String roomId, String member)
    {
        if(MucsTable.getInstance().saveMuc(member, roomId) && !PicoUtils.getFlagResource(StringIds.flagDisableRoomQuery))
        {
            McastSession session = getRoomOccupant(roomId);
            getInstance();
            String memberName = getUsername(member);
            XmppAdapter adapter = getInstance();
            String groupId = session.groupId;
            // The note is the member's display name followed by leaveText.
            String text = resolveDisplayName(memberName) + " " + adapter.leaveText;
            adapter.messageStore.saveMessage(groupId, "ROOM_ADMIN", text, false, true, adapter.localJid, "", true, true, null);
        }
    }

    /**
     * Falls back to the CMS domain when startXmpp has not set one, and keeps it.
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

    /**
     * Asks the server for jid's last activity; returns null without a connection or when the
     * request fails.
     */
    public final org.jivesoftware.smackx.packet.LastActivity getLastActivity(String jid)
    {
        org.jivesoftware.smackx.packet.LastActivity activity = null;
        if(connection == null)
            return activity;
        try
        {
            activity = org.jivesoftware.smackx.LastActivityManager.getLastActivity(connection, jid);
        }
        catch(XMPPException xmppException)
        {
            AppLogger.debugWithThrowable("XmppAdapter", "cant get last activity", xmppException);
        }
        return activity;
    }

    /**
     * Writes a local room note of the member name followed by inviteText.
     */
    public final void notifyRoomLeave(String roomId, String memberName)
    {
        String text = memberName + " " + inviteText;
        messageStore.saveMessage(roomId, "ROOM_ADMIN", text, false, true, localJid, "", true, true, null);
    }

    public final int getPresencePriority()
    {
        return presencePriority;
    }

    /**
     * Returns the multicast manager's updateSubject result for the room.
     */
    public final boolean isInRoom(String roomId, String subject)
    {
        return getMucManager().updateSubject(roomId, subject);
    }

    public final String getLocalJid()
    {
        return localJid;
    }

    /**
     * Joins user and domain with '@'; "bob" gives "bob@" plus the domain.
     */
    public final String toJid(String user)
    {
        return user + "@" + domain;
    }

    /**
     * Re-reads jid and domain from the CMS settings; through setLocalJid this resets per-user data
     * if the user changed.
     */
    public final void refreshCredentials()
    {
        CmsSettings.getInstance();
        setLocalJid(CmsSettings.getXmppJid(), CmsSettings.getXmppDomain());
    }

    /**
     * Clears the stored resources so the next login generates a new one.
     */
    public final void resetResource()
    {
        if(resourceStore != null)
            resourceStore.clear();
    }

    public final LocalUser getAvailabilityManager()
    {
        return availabilityManager;
    }

    /**
     * Returns the multicast manager's createSession result for the room.
     */
    public final String getNickname(String roomId)
    {
        return getMucManager().createSession(roomId);
    }

    public final Roster getPingScheduler()
    {
        return pingScheduler;
    }

    /**
     * Returns false when not connected; otherwise the multicast manager's leaveSession result.
     */
    public final boolean isContactAvailable(String roomId)
    {
        return !isConnected(connection) ? false : getMucManager().leaveSession(roomId);
    }

    public final AvatarQueue getDataManager()
    {
        return dataManager;
    }

    /**
     * Finds a display name by trying, in order, synced contacts by full jid, social contacts,
     * synced contacts by the raw argument, and the contacts table, and falls back to the jid's
     * local part.
     */
    public final String resolveDisplayName(String user)
    {
        // A bare user gets the domain appended before normalizing, so "bob" is looked up as "bob@"
        // plus the domain.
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
     * Only a live session is dropped at once and a new connect thread started; otherwise nothing
     * happens.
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
     * Needs serverList from startXmpp; before that no thread starts.
     */
    public final void scheduleReconnect()
    {
        if(serverList != null)
            (new XmppConnectThread(this)).start();
    }

    /**
     * Delegates to the resource store's markMucQuery.
     */
    public final void clearResource()
    {
        resourceStore.markMucQuery();
    }

    /**
     * True only while the main connection is open and authenticated.
     */
    public final boolean isLoggedIn()
    {
        return isConnected(connection);
    }

    public final org.jivesoftware.smack.Roster getRoster()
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
