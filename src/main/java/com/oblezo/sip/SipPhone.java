/*
 * Runs a single SIP phone instance that places outgoing calls and answers incoming INVITE,
 * OPTIONS, NOTIFY, SUBSCRIBE, REGISTER and MESSAGE server transactions handed to it as a
 * TransactionHandler. Accounts, call sessions and codec lists are shared state inside the one
 * static instance; sessions draw on a fixed pool of line slots tracked in a BitSet, and the
 * accounts list is searched to route each incoming request. An outgoing call goes through
 * buildInvite, allocateSession, an optional STUN round, SDP offer creation and a client SipDialog.
 * An incoming INVITE passes an ordered chain of checks that can each send a final error, and only
 * then gets a slot, a server dialog and a no-answer timer. addListenPoint must succeed before
 * login, logout or makeCall, start must run before requests are dispatched here, and an incoming
 * listener must be set before calls can be made or answered.
 */
package com.oblezo.sip;

import com.oblezo.sdp.SdpException;
import com.oblezo.sdp.SessionDescription;
import com.oblezo.sdp.Codec;
import com.oblezo.sdp.CodecDescriptor;
import com.oblezo.sdp.OfferAnswerUtil;
import com.oblezo.rcs.tag.RcsTag;
import com.oblezo.useragent.TransactionHandler;
import com.oblezo.useragent.UaException;
import com.oblezo.useragent.UserAgent;
import com.oblezo.sip.dialog.AbstractDialog;
import com.oblezo.sip.dialog.DialogId;
import com.oblezo.sip.dialog.DialogManager;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.sip.dialog.SipDialog;
import com.oblezo.sip.dialog.SubscribeDialog;
import com.oblezo.sip.header.AcceptHeader;
import com.oblezo.sip.header.AllowHeader;
import com.oblezo.sip.header.CSeqHeader;
import com.oblezo.sip.header.ContactHeader;
import com.oblezo.sip.header.ContentTypeHeader;
import com.oblezo.sip.header.DiversionHeader;
import com.oblezo.sip.header.EventHeader;
import com.oblezo.sip.header.FromHeader;
import com.oblezo.sip.header.Header;
import com.oblezo.sip.header.MinSEHeader;
import com.oblezo.sip.header.NameAddress;
import com.oblezo.sip.header.ReferToHeader;
import com.oblezo.sip.header.ReferredByHeader;
import com.oblezo.sip.header.Replaces;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.SipURL;
import com.oblezo.sip.header.SupportedHeader;
import com.oblezo.sip.header.ToHeader;
import com.oblezo.sip.header.WarningHeader;
import com.oblezo.crypto.Credentials;
import com.oblezo.transaction.AbstractTransaction;
import com.oblezo.transaction.InviteTransactionCallbacks;
import com.oblezo.transaction.ServerInviteTransaction;
import com.oblezo.transaction.ServerTransaction;
import com.oblezo.transaction.TransactionManager;
import com.oblezo.transport.TcpTransport;
import com.oblezo.transport.TlsTransport;
import com.oblezo.transport.TransportAddress;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;
import com.oblezo.transport.TransportType;
import com.oblezo.transport.UdpTransport;
import com.oblezo.sip.session.JobTimer;
import com.oblezo.sip.session.RunnableTask;
import com.oblezo.sip.session.SipMessageFactory;
import com.oblezo.stun.client.StunClient;
import com.oblezo.log.AppLogger;
import com.oblezo.net.IpAddress;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * UserAgent.registerTransactionServer in start passes this object, so each registered method's
 * server transactions arrive at handleTransaction.
 */
public final class SipPhone
    implements TransactionHandler
{
    /**
     * Copied into every INVITE built by buildInvite; setUserAgent changes it for all later
     * requests from any thread.
     */
    public static String userAgent = "Example SIP Phone";
    /**
     * Set as the callbacks of each server transaction this class answers directly, just before its
     * response is sent.
     */
    static final InviteTransactionCallbacks transactionLogger = new SipTransactionLogger();
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * and the static helpers read their fields through it.
     */
    private static SipPhone instance = new SipPhone();
    /**
     * A SUBSCRIBE must accept one of these types or it gets 415, and the same list is echoed as
     * Accept headers in that 415.
     */
    static String[] presenceContentTypes = {
        "application/pidf+xml"
    };
    private boolean replacesSupported;
    /**
     * When true, addAllowedMethods also advertises INFO.
     */
    private boolean infoSupported;
    private boolean stunRequested;
    private boolean refreshNeeded;
    private PresenceAuthorizer presenceAuthorizer;
    /**
     * Non-null value switches call transfer on: isCallEnabled tests it, REFER is then advertised
     * and REFER handlers are wired into new dialogs.
     */
    private DialogListener transferCallbacks;
    /**
     * Pair stored by setTransferSessions and cleared together by clearSessionPair.
     */
    private SipSession primarySession;
    private SipSession secondarySession;
    boolean started;
    public int maxSessionsHint;
    /**
     * Required by createCallSession, which throws without it; an incoming INVITE gets 500 when it
     * is null.
     */
    CallListener incomingSessionListener;
    Runnable shutdownHook;
    AccountListener accountStore;
    boolean sessionReady;
    /**
     * Asked after a STUN round whether the call may go on; when null, performStun returns true
     * whatever the STUN result.
     */
    PortMatcher natChecker;
    SipAccountListener messageListener;
    /**
     * Stays null until addListenPoint succeeds; login and logout return -2 and makeCall throws
     * while it is null.
     */
    private InetAddress listenAddress;
    /**
     * Cap on concurrent sessions; allocateSession compares it with sessions.size() and uses it as
     * the modulus for slot search.
     */
    private int maxSessions;
    /**
     * One bit per line index; a set bit marks a slot owned by a live session, and releaseSession
     * clears it.
     */
    private BitSet sessionSlots;
    /**
     * Round-robin cursor for slot search; starting at -1 makes the first allocation try slot 0.
     */
    private int lastSessionSlot;
    /**
     * Media port written into the SDP offer of OPTIONS responses.
     */
    protected int mediaPort;
    protected int maxRetries;
    private int listenPort;
    /**
     * Seconds before the no-answer task fires for an incoming call whose account has no auth name.
     */
    private int unansweredTimeoutSec;
    private boolean allowRegistration;
    private int sessionExpires;
    /**
     * NOTIFY handlers keyed by lower-cased event type; its keys also form the Allow-Events list of
     * a 489 reply.
     */
    private Map eventHandlers;
    /**
     * Synchronized list; every loop over it here holds the list's own lock, as
     * Collections.synchronizedList requires for iteration.
     */
    private List accounts;
    /**
     * Live call sessions; its size, not the bitmap, decides whether allocateSession may create one
     * more.
     */
    private List sessions;
    /**
     * Audio and video codecs feed both the SDP answer check in negotiateCodecs and the offer in
     * OPTIONS responses.
     */
    public List audioCodecs;
    public List videoCodecs;
    public List supportedCodecs;
    public boolean loggingEnabled;
    private boolean ready;
    private boolean stunEnabled;
    SdpNegotiatorImpl requestFilter;
    /**
     * Factory used by createCallSession to build the SDP offer and handed out by getSdpFactory.
     */
    SdpNegotiator sdpFactory;
    long stunTimeoutMs;
    /**
     * Fixed set of method headers added to every Allow list; the optional ones below are appended
     * only when their feature is on.
     */
    private AllowHeader allowedMethods[];
    private AllowHeader infoMethod;
    private AllowHeader updateMethod;
    private AllowHeader prackMethod;
    private AllowHeader referMethod;
    /**
     * Option tags built once and reused in Supported headers by addOptionalMethods.
     */
    private SupportedHeader option100rel;
    private SupportedHeader optionTimer;
    private SupportedHeader optionReplaces;

    /**
     * Fills in the defaults: two slots, media port 40000, SIP port 5060, a 100 second no-answer
     * delay and 900 second session expiry.
     */
    private SipPhone()
    {
        maxSessions = 2;
        // The bitmap is sized from maxSessions, so setMaxSessions has to rebuild it, which it
        // does.
        sessionSlots = new BitSet(maxSessions);
        lastSessionSlot = -1;
        mediaPort = 40000;
        maxRetries = 4;
        listenPort = 5060;
        unansweredTimeoutSec = 100;
        allowRegistration = true;
        sessionExpires = 900;
        eventHandlers = new HashMap();
        accounts = Collections.synchronizedList(new ArrayList());
        sessions = Collections.synchronizedList(new ArrayList());
        audioCodecs = Collections.synchronizedList(new ArrayList());
        videoCodecs = Collections.synchronizedList(new ArrayList());
        supportedCodecs = Collections.synchronizedList(new ArrayList());
        loggingEnabled = true;
        ready = true;
        stunEnabled = false;
        requestFilter = new SdpNegotiatorImpl();
        sdpFactory = new SdpNegotiatorImpl();
        stunTimeoutMs = 40000L;
        // If any header fails to build, the error is only logged and construction finishes with
        // the remaining header fields left null.
        try
        {
            allowedMethods = (new AllowHeader[] {
                new AllowHeader("INVITE"), new AllowHeader("ACK"), new AllowHeader("CANCEL"), new AllowHeader("OPTIONS"), new AllowHeader("BYE"), new AllowHeader("SUBSCRIBE"), new AllowHeader("NOTIFY"), new AllowHeader("MESSAGE")
            });
            infoMethod = new AllowHeader("INFO");
            updateMethod = new AllowHeader("UPDATE");
            prackMethod = new AllowHeader("PRACK");
            referMethod = new AllowHeader("REFER");
            option100rel = new SupportedHeader("100rel");
            optionTimer = new SupportedHeader("timer");
            optionReplaces = new SupportedHeader("replaces");
        }
        catch(Exception e)
        {
            AppLogger.errorWithThrowable("ExamplePhone", "Can't initialize list of allow, supported", e);
        }
    }

    /**
     * Turns UPDATE on in SipDialog's defaults, so addAllowedMethods starts listing UPDATE in Allow
     * headers.
     */
    public static void stopDialogs()
    {
        SipDialog.enableUpdateByDefault();
    }

    /**
     * Resets SipDialog's static session-timer defaults: with the timer off, handleTransaction
     * skips its 422 check and addOptionalMethods leaves out the timer tag.
     */
    public static void initDialogDefaults()
    {
        SipDialog.disableSessionTimer();
        SipDialog.resetSessionExpires();
        SipDialog.disableDefaultUseMinSE();
        SipDialog.clearDefaultMinSessionExpires();
        SipDialog.disableDefaultRefresherIsUac();
        SipDialog.disableDefaultRefresher();
    }

    /**
     * Builds a MESSAGE from the account to the destination, appends any extra headers in list
     * order, and hands the request to a new SipMessageSender; the return value is the constant 0.
     */
    public static int sendMessageRequest(Account account, String destination, byte payload[], String contentType, List additionalHeaders)
        throws UaException
    {
        SipRequest req = SipMessageSender.buildRequest(account, "MESSAGE", destination, payload, contentType);
        if(additionalHeaders != null)
        {
            for(Iterator i = additionalHeaders.iterator(); i.hasNext();)
            {
                Header h = (Header)i.next();
                req.addHeader(h, false);
            }

        }
        new SipMessageSender(account, req);
        return 0;
    }

    // 1: no SDP body, 2: no common media formats, 3: call to itself, 4: acceptable
    private int negotiateCodecs(SipRequest request)
        throws SdpException
    {
        // A missing body returns 1, which handleTransaction lets through because only results 2
        // and 3 are rejected.
        byte sdpBody[] = request.getBody();
        if(sdpBody == null)
            return 1;
        // A malformed body makes parse throw SdpException, which the INVITE handler turns into a
        // 406.
        SessionDescription inSdp = new SessionDescription();
        inSdp.parse(sdpBody);
        List audioResult = new ArrayList();
        List videoResult = new ArrayList();
        List usedCodecs = new ArrayList();
        // The answer is built with fixed ports 10000 and 10002 and fixed session ids only to fill
        // the result lists; apart from its null test it is thrown away, and null means no common
        // format, result 2.
        SessionDescription out = OfferAnswerUtil.buildAnswerSdp(inSdp, IpAddress.getAddressString(listenAddress), audioCodecs, videoCodecs, 10000, null, supportedCodecs, 10002, null, audioResult, videoResult, usedCodecs, 12345L, 54321L);
        if(out == null)
            return 2;
        // Any negotiated audio codec whose remote host equals its local host means the offer
        // points back at this phone, result 3; for example an offer whose connection address is
        // this phone's own listen address.
        int i = 0;
        for(int N = audioResult.size(); i < N; i++)
        {
            CodecDescriptor cd = (CodecDescriptor)audioResult.get(i);
            if(cd.getRemoteHost().equals(cd.getLocalHost()))
            {
                AppLogger.debug("ExamplePhone", (new StringBuilder()).append("detected: call itself - according using audio codec:").append(cd).toString());
                return 3;
            }
        }

        // Same self-call test over the usedCodecs list, which the log message labels as video.
        i = 0;
        for(int N = usedCodecs.size(); i < N; i++)
        {
            CodecDescriptor cd = (CodecDescriptor)usedCodecs.get(i);
            if(cd.getRemoteHost().equals(cd.getLocalHost()))
            {
                AppLogger.debug("ExamplePhone", (new StringBuilder()).append("detected: call itself - according using video codec:").append(cd).toString());
                return 3;
            }
        }

        return 4;
    }

    /**
     * Matches the user id case-insensitively and the host after stripParams on both sides, so a
     * Request-URI host "h:5060;x=y" matches an account server "h"; accounts with a null server are
     * skipped and the first match wins.
     */
    private Account findAccount(String user, String host)
    {
        if(user == null)
            return null;
        if(host == null)
            return null;
        host = stripParams(host);
        synchronized(accounts)
        {
            for(Iterator i = accounts.iterator(); i.hasNext();)
            {
                Account a = (Account)i.next();
                String u = a.getUserId();
                String server = a.getServer();
                if(server != null)
                {
                    String h = stripParams(server);
                    if(user.equalsIgnoreCase(u) && host.equalsIgnoreCase(h))
                        return a;
                }
            }

        }
        return null;
    }

    /**
     * Looks up the session whose dialog matches a Replaces target; a tag of "0" or null is treated
     * as a wildcard, and the Call-ID must match exactly.
     */
    private SipSession findSession(String callId, String remoteTag, String localTag)
    {
        boolean b = "0".equals(remoteTag);
        if(b)
            remoteTag = null;
        b = "0".equals(localTag);
        if(b)
            localTag = null;
        synchronized(sessions)
        {
            for(Iterator i = sessions.iterator(); i.hasNext();)
            {
                SipSession candidate = (SipSession)i.next();
                SipDialog dialog = candidate.dialog;
                // Sessions without a dialog yet cannot be the target and are skipped.
                if(dialog == null)
                    continue;
                DialogId id = dialog.getDialogId();
                String query_callId = id.getCallId();
                // For an outbound dialog the stored local and remote tags are swapped before
                // comparison, so the search tags are read from the other party's point of view.
                String query_localTag = id.isInbound() ? id.getLocalTag() : id.getRemoteTag();
                String query_remoteTag = id.isInbound() ? id.getRemoteTag() : id.getLocalTag();
                if(!callId.equals(query_callId))
                    continue;
                if(remoteTag != null && !remoteTag.equals(query_remoteTag))
                {
                    AppLogger.debug("ExamplePhone", (new StringBuilder()).append("findSession: call-id: ").append(callId).append(" is matched, from-tag are differents: ").append("search=").append(remoteTag).append(" dialog=").append(query_remoteTag).toString());
                    continue;
                }
                // With the remote tag already accepted, a null local tag matches, so the first
                // session in list order whose Call-ID and remote tag fit is returned.
                if(localTag == null || localTag.equals(query_localTag))
                    return candidate;
                AppLogger.debug("ExamplePhone", (new StringBuilder()).append("findSession: call-id: ").append(callId).append(" is matched, to-tag are differents: ").append("search=").append(localTag).append(" dialog=").append(query_localTag).toString());
            }

            return null;
        }
    }

    /**
     * Replaces the whole account list with the given account, so after the call it is the only
     * entry.
     */
    public static void addAccount(Account account)
    {
        List accounts = instance.accounts;
        synchronized(accounts)
        {
            if(!accounts.isEmpty())
            {
                // Each old account has its registration client detached before the list is
                // emptied.
                for(Iterator i = accounts.iterator(); i.hasNext(); ((Account)i.next()).setSession(null));
                accounts.clear();
            }
            accounts.add(account);
        }
    }

    public static void setUserAgent(String userAgent)
    {
        SipPhone.userAgent = userAgent;
    }

    /**
     * Builds the outbound proxy URI as "sip:" plus the address, then ":port" when the port is
     * positive and ";transport=NAME" when a type is given; address "p", port 5061 and TLS give
     * "sip:p:5061;transport=TLS".
     */
    public static void createAndAddAccount(String displayName, String authName, String password, String userName, String targetName, TransportType transportType, String proxyAddress, int proxyPort, boolean relayed)
    {
        String proxy = (new StringBuilder()).append("sip:").append(proxyAddress).toString();
        if(proxyPort > 0)
            proxy = (new StringBuilder()).append(proxy).append(":").append(proxyPort).toString();
        String outboundProxy = proxy;
        if(transportType != null)
            outboundProxy = (new StringBuilder()).append(outboundProxy).append(";transport=").append(transportType.name()).toString();
        Account account = new Account(displayName, userName, targetName, outboundProxy);
        // Credentials with an empty first field and the auth name and password are added as a
        // route entry before the account is stored.
        account.addRouteEntry(new Credentials("", authName, password));
        account.setRelayed(relayed);
        addAccount(account);
    }

    /**
     * Two requests belong together when their From tags are equal, both missing counting as equal,
     * and their Call-ID and CSeq number match; the method is not compared.
     */
    private static boolean sameDialog(SipRequest incoming, SipRequest existed)
        throws UaException
    {
        String incomingTag = incoming.getFrom().getParam("tag");
        String existedTag = existed.getFrom().getParam("tag");
        return (incomingTag != null ? incomingTag.equals(existedTag) : existedTag == null)
            && incoming.getCallId().equals(existed.getCallId())
            && incoming.getCSeq().getSequenceNumber() == existed.getCSeq().getSequenceNumber();
    }

    /**
     * Reports a loop when another server INVITE transaction, other than the current one, carries
     * the same From tag, Call-ID and CSeq, for example when a proxy delivers the same INVITE twice
     * on different branches.
     */
    private static boolean hasInviteLoop(ServerInviteTransaction current)
        throws UaException
    {
        SipRequest incomingMessage = current.getRequest();
        // The shared transaction table is locked for the whole scan so entries cannot change under
        // the iterator.
        synchronized(TransactionManager.serverTransactions)
        {
            for(Iterator i = TransactionManager.serverTransactions.values().iterator(); i.hasNext();)
            {
                AbstractTransaction data = (AbstractTransaction)i.next();
                if(!(data instanceof ServerInviteTransaction))
                    continue;
                ServerInviteTransaction tr = (ServerInviteTransaction)data;
                if(tr == current)
                    continue;
                SipRequest request = tr.getRequest();
                if(sameDialog(incomingMessage, request))
                {
                    AppLogger.debug("ExamplePhone", (new StringBuilder()).append("transaction-table check - loop detected\nincoming invite:").append(incomingMessage.toString()).append("existed transaction:").append(request.toString()).toString());
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Second lookup stage: matches the user id and compares the host with every remote address the
     * account's target resolves to.
     */
    private Account findAccountByHost(String user, String host)
    {
        if(user == null)
            return null;
        if(host == null)
            return null;
        synchronized(accounts)
        {
            for(Iterator i = accounts.iterator(); i.hasNext();)
            {
                Account a = (Account)i.next();
                String u = a.getUserId();
                try
                {
                    TransportInfo ti = a.resolveTargetInfo();
                    TransportAddress addrs[] = ti.getRemoteAddresses();
                    for(TransportAddress ta : addrs)
                    {
                        String transportHost = ta.address.getHostAddress();
                        if(user.equalsIgnoreCase(u) && host.equalsIgnoreCase(transportHost))
                            return a;
                    }
                }
                catch(Throwable t)
                {
                    AppLogger.errorWithThrowable("ExamplePhone", "cannot get proxy ti", t);
                    return null;
                }
            }

        }
        return null;
    }

    /**
     * Same URI construction as createAndAddAccount, but the account is returned without being
     * added to the list.
     */
    public static Account createAccount(String displayName, String authName, String password, String userName, String targetName, TransportType transportType, String proxyAddress, int proxyPort, boolean relayed)
    {
        String proxy = (new StringBuilder()).append("sip:").append(proxyAddress).toString();
        if(proxyPort > 0)
            proxy = (new StringBuilder()).append(proxy).append(":").append(proxyPort).toString();
        String outboundProxy = proxy;
        if(transportType != null)
            outboundProxy = (new StringBuilder()).append(outboundProxy).append(";transport=").append(transportType.name()).toString();
        Account account = new Account(displayName, userName, targetName, outboundProxy);
        account.addRouteEntry(new Credentials("", authName, password));
        account.setRelayed(relayed);
        return account;
    }

    /**
     * Checks the preconditions, builds the INVITE and route before taking a slot, then owns the
     * slot until the dialog is started or an error releases it.
     */
    private SipSession createCallSession(Account account, String target, String displayName, Map mappedHeaders, Map baseHeaders, boolean videoEnabled)
        throws UaException
    {
        if(incomingSessionListener == null)
            throw new UaException("phone listener must be set");
        if(listenAddress == null)
            throw new UaException("listen point must be set");
        // An account with keep-alive on, state 0 and no sendPresence flag cannot place calls.
        if(account.isKeepAlive() && account.getState() == 0 && !account.isSendPresence())
            throw new UaException("please set flag 'makeCallIfNotRegistered' to make call in the state");
        // Building the request and choosing the route come before allocateSession, so a failure
        // here leaves no slot to release.
        SipRequest request = buildInvite(account, target, displayName);
        TransportInfo routeInfo = account.selectRoute(request);
        // Once a slot is taken, every later exit that fails has to release it; the STUN failure
        // path and the catch blocks below do so.
        SipSession session = allocateSession(account);
        if(session == null)
            throw new UaException("No free session for make call");
        // Cleared so that offer parts from an earlier use are not sent with this INVITE.
        session.offerParts = null;
        // STUN runs only when the account has a local address and its compressed flag is set; a
        // rejected STUN result frees the slot and aborts the call.
        if(account.getLocalAddress() != null && account.isCompressed() && !performStun(true, videoEnabled, session, StunStage.MAKE_CALL))
        {
            AppLogger.debug("ExamplePhone", "terminate makeCall after STUN communication");
            releaseSession(session);
            throw new UaException("closed after STUN communication");
        }
        try
        {
        account.sendPacket("INVITE", request);
        if(mappedHeaders != null)
        {
            String key;
            // The key is read in the loop body, and the update step then copies that key's value
            // into the session's headers.
            for(Iterator keys = mappedHeaders.keySet().iterator(); keys.hasNext(); session.headers.put(key, mappedHeaders.get(key)))
                key = (String)keys.next();

        }
        session.getSipHeader("INVITE", request);
        if(baseHeaders != null)
        {
            String key;
            // Only the values are used: each is a list of headers added to the request, and the
            // map keys just drive the loop.
            for(Iterator keys = baseHeaders.keySet().iterator(); keys.hasNext(); CallUtils.addHeaders(request, (List)baseHeaders.get(key)))
                key = (String)keys.next();

        }
        session.videoEnabled = videoEnabled;
        session.setUsingStun(true, true);
        session.setVideoDirection(true, true);
        byte offer[] = null;
        try
        {
            offer = instance.sdpFactory.createOffer(session);
        }
        catch(SdpException e)
        {
            AppLogger.errorWithThrowable("ExamplePhone", "makeCall: can't build offer sdp", e);
        }
        // With extra offer parts, the SDP is put first and everything is sent as multipart/mixed
        // with the fixed boundary "boundary1".
        if(!session.hasOfferParts())
            request.setBody(offer, "application/sdp");
        else
        {
            session.offerParts.add(0, new SipBody(new ContentTypeHeader("application/sdp"), offer));
            MultipartBody mp = new MultipartBody("boundary1", session.offerParts);
            request.setBody(mp.toBytes(), "multipart/mixed; boundary=\"boundary1\"");
        }
        // The dialog takes the relayed listen point and the override Contact before startClient,
        // so both apply to the first request.
        SipDialog dialog = SipDialog.createDialog();
        if(account.isRelayed())
            dialog.setListenPoint(routeInfo);
        if(account.hasOverrideAddress())
            dialog.setContact(account.resolveAddress(routeInfo));
        dialog.startClient(request, routeInfo, session);
        // The session is the listener for every dialog callback; REFER handling is wired only when
        // transfer is enabled.
        session.dialog = dialog;
        dialog.setSubscribeCallbacks(session);
        dialog.setClientCallbacks(session);
        dialog.setOpenCallbacks(session);
        dialog.setListener(session);
        if(isCallEnabled())
        {
            dialog.setReferNotifyHandler(session);
            dialog.setReferServerCallbacks(session);
        }
        }
        catch(UaException | RuntimeException e)
        {
            releaseSession(session);
            throw e;
        }
        return session;
    }

    /**
     * Cuts the string at the first ':' and then at the first ';', so "h:5060;transport=udp"
     * becomes "h".
     */
    private static String stripParams(String host)
    {
        int c = host.indexOf(':');
        String h = c != -1 ? host.substring(0, c) : host;
        c = h.indexOf(';');
        return c != -1 ? h.substring(0, c) : h;
    }

    /**
     * Runs the login of one account: with keep-alive and roster both on, it reuses an open
     * registration client or creates one, logs in and waits up to 32000 ms for the registration.
     */
    static void loginAccount(Account account)
    {
        if(account.isKeepAlive() && account.isRosterEnabled())
        {
            RegistrationClient client = account.getSession();
            if(client != null && !client.isClosed())
            {
                AppLogger.debug("ExamplePhone", "Use previous registration client");
            } else
            {
                AppLogger.debug("ExamplePhone", (new StringBuilder()).append("Create new registration client for account=").append(account).toString());
                try
                {
                    // A client that cannot be built is only logged; client stays null and the
                    // branch below logs that no client exists.
                    client = new RegistrationClient(account);
                    account.setSession(client);
                }
                catch(Throwable t)
                {
                    AppLogger.errorWithThrowable("ExamplePhone", (new StringBuilder()).append("Can't create registration client for account ").append(account).toString(), t);
                }
            }
            if(client != null)
            {
                AppLogger.debug("ExamplePhone", (new StringBuilder()).append("begin login for account=").append(account).toString());
                client.login();
                AppLogger.debug("ExamplePhone", "after login");
                client.awaitRegistration(32000);
                AppLogger.debug("ExamplePhone", (new StringBuilder()).append("end of waitLoginDone for account=").append(account).toString());
            } else
            {
                AppLogger.debug("ExamplePhone", "still no registation client !!!");
            }
        } else
        {
            // Reached only when one of the two flags is false, so the expression yields state 0
            // here.
            account.setState(!account.isRosterEnabled() || !account.isKeepAlive() ? 0 : 1);
        }
    }

    /**
     * Answers a presence SUBSCRIBE in fixed order: wrong event gets 489, no Contact gets 406, no
     * accepted content type gets 415, unknown user gets 404, and only then is a presence server
     * created.
     */
    private void handleSubscribe(ServerTransaction st)
        throws UaException
    {
        st.setCallbacks(transactionLogger);
        SipRequest request = st.getRequest();
        EventHeader event = request.getEvent();
        String type = event == null ? "" : event.getEventType();
        SipResponse response;
        if(!"presence".equalsIgnoreCase(type))
        {
            response = SipMessageFactory.createResponseWithTag(request, 489, "Bad event", null);
            response.addHeader(new Header("Allow-Events", "presence"));
            st.sendResponse(response);
            AppLogger.warning("ExamplePhone", (new StringBuilder()).append("incoming SUBSCRIBE has unknown event: ").append(type).toString());
        } else
        {
            ContactHeader contact = request.getContact();
            if(contact == null)
            {
                response = SipMessageFactory.createResponseWithTag(request, 406, "Not acceptable", null);
                response.addHeader(new WarningHeader(377, "EX", "missed Contact header"));
                st.sendResponse(response);
                AppLogger.warning("ExamplePhone", "incoming SUBSCRIBE without contact");
            } else
            {
                // Each supported type is compared case-insensitively with each Accept header's
                // media subtype; an empty Accept list leaves match false and leads to 415.
                AcceptHeader accepts[] = request.getAccepts();
                boolean match = false;
                for(String supportedType : presenceContentTypes)
                {
                    for(AcceptHeader ac : accepts)
                    {
                        if(!supportedType.equalsIgnoreCase(ac.getMediaSubType()))
                            continue;
                        match = true;
                        break;
                    }

                }
                if(!match)
                {
                    response = SipMessageFactory.createResponseWithTag(request, 415, "Unsupported Media Type", null);
                    for(String ct : presenceContentTypes)
                        response.addHeader(new AcceptHeader(ct), false);

                    st.sendResponse(response);
                    AppLogger.warning("ExamplePhone", "incoming SUBSCRIBE - unsupported media type");
                } else
                {
                    Account account = findAccountForRequest(st);
                    if(account == null)
                    {
                        st.sendResponse(SipMessageFactory.createResponseWithTag(request, 404, "User Not Found", null));
                        AppLogger.warning("ExamplePhone", "incoming SUBSCRIBE with unknown user name");
                    } else
                    {
                        SipRequest st_request = st.getRequest();
                        NameAddress from = st_request.getFrom().getNameAddress();
                        SipURL st_uri = from.getUri();
                        // The subscriber key is "user@host", with ":port" added when the port is
                        // not 5060; user "u", host "h" and port 5070 give "u@h:5070".
                        String userId = (new StringBuilder()).append(st_uri.getUser()).append("@").append(st_uri.getHost()).toString();
                        if(st_uri.getPort() != 5060)
                            userId = (new StringBuilder()).append(userId).append(":").append(st_uri.getPort()).toString();
                        PresenceServer presenceServer;
                        // If the presence server cannot be built or answer, the error is logged
                        // and nothing further is sent.
                        try
                        {
                            presenceServer = new PresenceServer(account, userId, st);
                            presenceServer.sendOkResponse(st);
                        }
                        catch(UaException e)
                        {
                            AppLogger.errorWithThrowable("ExamplePhone", "cannot create presence server", e);
                            return;
                        }
                        // Without an authorizer, no NOTIFY is sent and the server is not stored.
                        if(presenceAuthorizer != null)
                        {
                            boolean agreededToAllow = presenceAuthorizer.isAllowed();
                            if(!agreededToAllow)
                            {
                                AppLogger.debug("ExamplePhone", (new StringBuilder()).append("not agreeded to incoming SUBSCRIBE ").append(userId).toString());
                                // A refused subscription still gets a NOTIFY with a closed state
                                // and the terminated flag set.
                                presenceServer.sendNotify(new PresenceState(CallState.closed), true);
                            } else
                            {
                                // When SubscribeDialog.isUnsubscribe reports true, the server is
                                // not stored and its first NOTIFY is sent as terminated.
                                boolean isFetchSubscribe = SubscribeDialog.isUnsubscribe(request);
                                if(!isFetchSubscribe)
                                {
                                    AppLogger.debug("ExamplePhone", (new StringBuilder()).append("added new presence server, userId=").append(userId).toString());
                                    PresenceServer prevServer;
                                    synchronized(account.presenceServers)
                                    {
                                        // put under the map's lock replaces any earlier server for
                                        // the same subscriber; that earlier one is marked
                                        // terminated and its dialog closed so only one stays
                                        // active.
                                        prevServer = (PresenceServer)account.presenceServers.put(userId, presenceServer);
                                    }
                                    if(prevServer != null)
                                    {
                                        AppLogger.error("ExamplePhone", "close previous presence server");
                                        prevServer.terminated = true;
                                        if(prevServer.dialog != null)
                                            prevServer.dialog.close();
                                    }
                                } else
                                {
                                    AppLogger.debug("ExamplePhone", (new StringBuilder()).append("is fetch SUBSCRIBE, answer and forget, userId=").append(userId).toString());
                                }
                                AppLogger.debug("ExamplePhone", (new StringBuilder()).append("send notify - 1st response after subscription, terminated=").append(isFetchSubscribe).toString());
                                presenceServer.sendNotify(null, isFetchSubscribe);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same loop test as hasInviteLoop, but against the initial INVITE of each server-side
     * SipDialog already in the dialog table, so it also catches calls whose transaction has
     * finished.
     */
    private static boolean hasDialogLoop(ServerInviteTransaction current)
        throws UaException
    {
        SipRequest incomingMessage = current.getRequest();
        synchronized(DialogManager.dialogTable)
        {
            for(Iterator i = DialogManager.dialogTable.values().iterator(); i.hasNext();)
            {
                AbstractDialog data = (AbstractDialog)i.next();
                if(!(data instanceof SipDialog))
                    continue;
                SipDialog dialog = (SipDialog)data;
                if(dialog.isClientSide())
                    continue;
                ServerInviteTransaction tr = (ServerInviteTransaction)dialog.getInitialTransaction();
                if(tr == current)
                    continue;
                SipRequest request = tr.getRequest();
                if(sameDialog(incomingMessage, request))
                {
                    AppLogger.debug("ExamplePhone", (new StringBuilder()).append("dialog-table check - loop detected\nincoming invite:").append(incomingMessage.toString()).append("existed dialog:").append(request.toString()).toString());
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Tries three lookups in order and stops at the first hit: user with Request-URI host, user
     * with the packet's source address, then user alone.
     */
    private Account findAccountForRequest(ServerTransaction st)
    {
        SipRequest request = st.getRequest();
        TransportInfo target = st.getTarget();
        SipURL uri = request.getRequestUri();
        String user = uri.getUser();
        String host = uri.getHost();
        TransportAddress address = target.getCurrentRemoteAddress();
        String transportHost = address.address.getHostAddress();
        Account account = findAccount(user, host);
        if(account == null)
            account = findAccountByHost(user, transportHost);
        if(account == null)
            account = findAccountByUser(user);
        return account;
    }

    /**
     * Last fallback: first account whose user id equals the user case-insensitively, whatever its
     * server.
     */
    private Account findAccountByUser(String user)
    {
        if(user == null)
            return null;
        synchronized(accounts)
        {
            for(Iterator i = accounts.iterator(); i.hasNext();)
            {
                Account a = (Account)i.next();
                String userId = a.getUserId();
                if(user.equalsIgnoreCase(userId))
                    return a;
            }

        }
        return null;
    }

    /**
     * Synchronized on the phone, like releaseSession, so the list and the bitmap change together;
     * returns null when sessions.size() has reached maxSessions.
     */
    private synchronized SipSession allocateSession(Account account)
    {
        SipSession session = null;
        if(sessions.size() < maxSessions)
        {
            int busy = -1;
            // Round robin: with two slots, the first call takes 0 and the second 1; after 0 is
            // freed, the next search starts at (1+1)%2 = 0 and takes it.
            for(int i = 0; i < maxSessions; i++)
            {
                lastSessionSlot = (lastSessionSlot + 1) % maxSessions;
                if(!sessionSlots.get(lastSessionSlot))
                {
                    busy = lastSessionSlot;
                    sessionSlots.set(lastSessionSlot);
                    break;
                }
            }

            // Thrown only when the list has room but every bit is set, meaning the list and bitmap
            // disagree.
            if(busy == -1)
                throw new IllegalStateException("developing error, can't get sessionIndex");
            session = new SipSession(busy, account);
            sessions.add(session);
        } else
        {
            AppLogger.debug("ExamplePhone", "Too many sessions");
        }
        return session;
    }

    /**
     * Sets SipDialog's default PRACK flag, which addOptionalMethods reads to add 100rel and PRACK.
     */
    public static void setDialogTrace(boolean enabled)
    {
        SipDialog.setDefaultPrackEnabled(enabled);
    }

    /**
     * Answers OPTIONS for a known account with 200 carrying the request's Via headers, Allow and
     * Supported lists, a Contact and an SDP offer; an unknown account gets 404.
     */
    private void handleOptions(ServerTransaction st)
    {
        try
        {
            SipRequest st_request = st.getRequest();
            st.setCallbacks(transactionLogger);
            Account account = findAccountForRequest(st);
            if(account == null)
            {
                st.sendResponse(SipMessageFactory.createResponseWithTag(st_request, 404, "User Not Found", null));
            } else
            {
                SipResponse response = SipMessageFactory.createResponseWithTag(st_request, 200, "OK", null);
                response.addHeader(st_request.getViaHeaders());
                addAllowedMethods(response);
                addOptionalMethods(response);
                ContactHeader contact = account.resolveAddress(account.resolveTargetInfo());
                // The Contact's display name is blanked, and each RCS capability of the account is
                // added to it as a feature-tag parameter.
                contact.getNameAddress().setDisplayName("");
                Set capabilities = account.getCapabilities();
                for(Iterator tags = capabilities.iterator(); tags.hasNext();)
                {
                    RcsTag rcsTag = (RcsTag)tags.next();
                    contact.setParam(rcsTag.getFeatureTag(), rcsTag.getFeatureValue());
                }

                response.addHeader(contact);
                // The offer uses the listen address and mediaPort for audio with video port 0; any
                // failure in this method is logged and no response is sent.
                SessionDescription sdp = OfferAnswerUtil.buildOfferSdp(IpAddress.getAddressString(listenAddress), audioCodecs, videoCodecs, mediaPort, null, null, 0, null, 12345L, 54321L);
                byte sdpBytes[] = sdp.toByteArray();
                response.setBody(sdpBytes, "application/sdp");
                st.sendResponse(response);
            }
        }
        catch(Exception e)
        {
            AppLogger.errorWithThrowable("ExamplePhone", "Can't build OPTIONS response\n", e);
        }
    }

    /**
     * A registered handler for the lower-cased event type gets the transaction; without one,
     * presence gets 481, message-summary is answered when an MWI listener is set, and anything
     * else gets 489.
     */
    private void handleNotify(ServerTransaction st)
    {
        try
        {
            SipRequest request = st.getRequest();
            EventHeader eventHeader = request.getEvent();
            String event;
            TransactionHandler handler;
            if(eventHeader != null)
            {
                event = eventHeader.getEventType();
                handler = (TransactionHandler)eventHandlers.get(event.toLowerCase());
            } else
            {
                event = "";
                handler = null;
            }
            st.setCallbacks(transactionLogger);
            if(handler != null)
            {
                handler.handleTransaction(st);
            } else
            if("presence".equals(event))
            {
                st.sendResponse(SipMessageFactory.createResponseWithTag(request, 481, null, null));
                AppLogger.warning("ExamplePhone", "incoming presence NOTIFY to non-exist dialog");
            } else
            if("message-summary".equals(event) && mwiListener != null)
            {
                Account account = findAccountForRequest(st);
                // The response goes out before the body is parsed, so an unreadable MWI body is
                // logged after a 200 has already been sent.
                st.sendResponse(SipMessageFactory.createResponseWithTag(request, account == null ? 404 : 200, null, null));
                if(account != null)
                {
                    MessageWaitingInfo m = null;
                    try
                    {
                        byte body[] = request.getBody();
                        m = new MessageWaitingInfo(body);
                    }
                    catch(Throwable t)
                    {
                        AppLogger.errorWithThrowable("ExamplePhone", "MWI parser error", t);
                    }
                    if(m != null)
                        mwiListener.onMessageWaiting(m);
                }
            } else
            {
                // Joins the registered event names with commas for Allow-Events; an empty handler
                // map gives an empty header value.
                StringBuilder b = new StringBuilder();
                boolean first = true;
                for(Iterator events = eventHandlers.keySet().iterator(); events.hasNext();)
                {
                    String ev = (String)events.next();
                    if(!first)
                        b.append(',');
                    b.append(ev);
                    first = false;
                }

                SipResponse response = SipMessageFactory.createResponseWithTag(request, 489, "Bad event", null);
                response.addHeader(new Header("Allow-Events", b.toString()));
                st.sendResponse(response);
                AppLogger.warning("ExamplePhone", (new StringBuilder()).append("incoming NOTIFY has unknown event: ").append(event).toString());
            }
        }
        catch(Throwable e)
        {
            AppLogger.errorWithThrowable("ExamplePhone", "incoming NOTIFY check error", e);
        }
    }

    public static SdpNegotiator getSdpFactory()
    {
        return instance.sdpFactory;
    }

    public static String getUserAgent()
    {
        return userAgent;
    }

    public static SipPhone getInstance()
    {
        return instance;
    }

    /**
     * Reports SipDialog's default PRACK flag.
     */
    public static boolean isSessionEnabled()
    {
        return SipDialog.isPrackEnabledByDefault();
    }

    /**
     * Guarded by started, so repeat calls do nothing; only INVITE, OPTIONS, NOTIFY and MESSAGE are
     * registered with the UserAgent here.
     */
    public final void start()
        throws UaException
    {
        if(!started)
        {
            UserAgent.start();
            UserAgent.registerTransactionServer("INVITE", this);
            UserAgent.registerTransactionServer("OPTIONS", this);
            UserAgent.registerTransactionServer("NOTIFY", this);
            UserAgent.registerTransactionServer("MESSAGE", this);
            AbstractTransaction.setLogging(true);
            started = true;
        }
    }

    /**
     * Returns -2 without a listen point; otherwise the logout runs on a new thread and 0 is
     * returned before it ends, with completion handed to that task.
     */
    public final int logout(Account account, int timeout, Runnable completion)
    {
        AppLogger.debug("ExamplePhone", (new StringBuilder()).append("Phone logout with timeout=").append(timeout).toString());
        if(listenAddress == null)
        {
            AppLogger.error("ExamplePhone", "Phone - listen point is not set");
            return -2;
        } else
        {
            Runnable runner = new AccountLogoutWithTimeoutTask(this, account, timeout, completion);
            (new Thread(runner)).start();
            return 0;
        }
    }

    /**
     * Refuses a login while the account's session is connected (-1) before checking the listen
     * point (-2); the work then runs on its own thread and 0 only means it was started.
     */
    public final int login(Account account, boolean on)
    {
        AppLogger.debug("ExamplePhone", (new StringBuilder()).append("Phone ").append(on ? "login" : "logout").toString());
        if(on && account.isSessionConnected())
        {
            AppLogger.error("ExamplePhone", (new StringBuilder()).append("Phone, registration in progress, account=").append(account).toString());
            return -1;
        }
        if(listenAddress == null)
        {
            AppLogger.error("ExamplePhone", "Phone - listen point is not set");
            return -2;
        }
        Runnable accountTask;
        if(on)
        {
            AppLogger.debug("ExamplePhone", (new StringBuilder()).append("login: account:").append(account).toString());
            accountTask = new AccountLoginTask(this, account);
            (new Thread(accountTask)).start();
        } else
        {
            accountTask = new AccountLogoutTask(this, account);
            (new Thread(accountTask)).start();
        }
        return 0;
    }

    public final SipSession makeCall(Account account, String target, String displayName, Map mappedHeaders, Map baseHeaders, boolean videoEnabled)
        throws UaException
    {
        return createCallSession(account, target, displayName, mappedHeaders, baseHeaders, videoEnabled);
    }

    /**
     * The callee comes from the target and the caller URI is built as sip:user@server; a blank
     * caller display name becomes null so the From header gets none.
     */
    final SipRequest buildInvite(Account account, String target, String displayName)
        throws UaException
    {
        if(account == null)
            throw new UaException("makeCall: account must be set");
        NameAddress callee = CallUtils.getCallAddress(target, account);
        // The callee address is unlocked before its display name is set.
        callee.unlock();
        if(displayName != null)
            callee.setDisplayName(displayName);
        SipRequest request = new SipRequest();
        SipURL requestUri = callee.getUri();
        String server = account.getServer();
        String callerName = account.getDisplayName();
        boolean emptyCaller = callerName != null && callerName.trim().length() == 0;
        String callerDisplayName = emptyCaller ? null : callerName;
        SipURL callerUri = new SipURL();
        callerUri.setScheme("sip");
        callerUri.setHost(server);
        callerUri.setUser(account.getUserId());
        NameAddress caller = new NameAddress(callerDisplayName, callerUri);
        FromHeader from = new FromHeader(caller);
        // Fresh From tag, Call-ID and a random starting CSeq make each INVITE start a new dialog.
        from.setParam("tag", CallUtils.nextSessionId());
        request.setMethod("INVITE");
        request.setRequestUri(requestUri);
        request.addHeader(from);
        request.addHeader(new ToHeader(callee));
        request.setCallId(CallUtils.createUniqueIdWithoutPrefix());
        request.addHeader(new CSeqHeader(CallUtils.nextShortRandom(), "INVITE"));
        request.setUserAgent(userAgent);
        addAllowedMethods(request);
        addOptionalMethods(request);
        return request;
    }

    public final void setMediaPort(int mediaPort)
    {
        this.mediaPort = mediaPort;
    }

    public final void setNatChecker(PortMatcher natChecker)
    {
        this.natChecker = natChecker;
    }

    /**
     * Shares the phone's lock with allocateSession, so the list entry and the slot bit are removed
     * together.
     */
    public final synchronized void releaseSession(SipSession s)
    {
        sessions.remove(s);
        sessionSlots.clear(s.lineIndex);
    }

    public final void setTransferSessions(SipSession primarySession, SipSession secondarySession)
    {
        this.primarySession = primarySession;
        this.secondarySession = secondarySession;
    }

    /**
     * Blind transfer: needs transfer callbacks and an OPEN or MODIFYING session, then sends a
     * REFER on the session's dialog with the target in Refer-To and this account in Referred-By.
     */
    public final void transferCall(SipSession session, String target)
        throws UaException
    {
        if(transferCallbacks == null)
            throw new UaException("transferCallbacks is not set");
        DialogState sessionState = session.getDialogStateValue();
        if(sessionState != DialogState.OPEN && sessionState != DialogState.MODIFYING)
            throw new UaException((new StringBuilder()).append("transfer  current session wrong state=").append(sessionState.name()).toString());
        Account account = session.account;
        SipRequest req = new SipRequest();
        req.setMethod("REFER");
        ReferToHeader refer = new ReferToHeader();
        refer.setTarget(CallUtils.getCallAddress(target, account));
        req.addHeader(refer);
        // The server string is parsed into a URI and cloned before the user is set.
        SipURL fromUri = new SipURL(account.getServer());
        fromUri.setScheme("sip");
        SipURL from = (SipURL)fromUri.clone();
        from.setUser(account.getUserId());
        NameAddress fromAddress = new NameAddress(account.getDisplayName(), from);
        ReferredByHeader referredBy = new ReferredByHeader();
        referredBy.setRoute(fromAddress);
        req.addHeader(referredBy);
        session.dialog.sendRefer(req);
    }

    public final void setTransferCallbacks(DialogListener transferCallbacks)
    {
        this.transferCallbacks = transferCallbacks;
    }

    public final void setMessageListener(SipAccountListener listener)
    {
        messageListener = listener;
    }

    public final void setMwiListener(MwiListener mwiListener)
    {
        this.mwiListener = mwiListener;
    }

    private MwiListener mwiListener;

    public final void setIncomingListener(CallListener l)
    {
        incomingSessionListener = l;
    }

    public final void addAudioCodec(Codec codec)
    {
        audioCodecs.add(codec);
    }

    /**
     * Writes the eight base methods, then INFO, UPDATE and REFER only when their switches are on.
     */
    public final void addAllowedMethods(SipMessage message)
        throws UaException
    {
        message.addHeaders(allowedMethods);
        if(infoSupported)
            message.addHeader(infoMethod, false);
        if(SipDialog.isUpdateEnabledByDefault())
            message.addHeader(updateMethod, false);
        if(isCallEnabled())
            message.addHeader(referMethod, false);
    }

    @Override
    public final void handleTransaction(ServerTransaction st)
    {
        // Dispatches by method; only INVITE takes the long path below, and each other method is
        // handled by its own helper or branch.
        String method = st.getRequest().getMethod();
        try
        {
            if("INVITE".equals(method))
            {
                ServerInviteTransaction inviteTransaction = (ServerInviteTransaction)st;
                SipRequest initialInvite = inviteTransaction.getRequest();
                AppLogger.debug("ExamplePhone", (new StringBuilder()).append("incoming transaction INVITE:\n").append(initialInvite).toString());
                // With session timers on, a Session-Expires below the minimum is refused with 422
                // and a Min-SE header carrying that minimum.
                if(SipDialog.isSessionTimerEnabled() && initialInvite.hasSessionExpires() && initialInvite.getSessionExpires().getExpires() < SipDialog.getDefaultMinSessionExpires())
                {
                    SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 422, "Session Interval Too Small", null);
                    MinSEHeader minSe = new MinSEHeader(SipDialog.getDefaultMinSessionExpires());
                    resp.addHeader(minSe);
                    inviteTransaction.setCallbacks(transactionLogger);
                    inviteTransaction.sendResponse(resp);
                    return;
                }
                Account account = findAccountForRequest(inviteTransaction);
                if(account == null)
                {
                    SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 404, "User Not Found", null);
                    inviteTransaction.setCallbacks(transactionLogger);
                    inviteTransaction.sendResponse(resp);
                    return;
                }
                // An initial INVITE that already carries a To tag gets 481, since no dialog here
                // can match it.
                if(initialInvite.getTo().hasParam("tag"))
                {
                    SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 481, "Call/Transaction Does Not Exist", null);
                    inviteTransaction.setCallbacks(transactionLogger);
                    resp.addHeader(new WarningHeader(399, "ExamplePhone", "initial INVITE with to-tag"));
                    inviteTransaction.sendResponse(resp);
                    return;
                }
                try
                {
                    // Only results 2 and 3 are refused; a missing body (1) goes on like an
                    // acceptable offer (4).
                    int error = negotiateCodecs(initialInvite);
                    if(error == 2)
                    {
                        SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 488, "Not Acceptable Here", null);
                        resp.addHeader(new WarningHeader(399, "ExamplePhone", "No common media formats"));
                        inviteTransaction.setCallbacks(transactionLogger);
                        inviteTransaction.sendResponse(resp);
                        return;
                    }
                    if(error == 3)
                    {
                        SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 488, "Not Acceptable Here", null);
                        resp.addHeader(new WarningHeader(399, "ExamplePhone", "You cannot call yourself"));
                        inviteTransaction.setCallbacks(transactionLogger);
                        inviteTransaction.sendResponse(resp);
                        return;
                    }
                }
                catch(SdpException se)
                {
                    SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 406, "Not acceptable", null);
                    resp.addHeader(new WarningHeader(399, "ExamplePhone", "SDP parsing error"));
                    inviteTransaction.setCallbacks(transactionLogger);
                    inviteTransaction.sendResponse(resp);
                    return;
                }
                // While a keep-alive account is in state 0 and not auto-subscribing, calls are
                // refused with 410.
                if(account.isKeepAlive() && account.getState() == 0 && !account.isAutoSubscribe())
                {
                    SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 410, "Gone", null);
                    resp.addHeader(new WarningHeader(399, "ExamplePhone", "waiting proxy registration"));
                    inviteTransaction.setCallbacks(transactionLogger);
                    inviteTransaction.sendResponse(resp);
                    return;
                }
                // A non-null label redirects the call there with 302, adding a Diversion header
                // that names the original Request-URI as unconditional.
                if(account.getLabel() != null)
                {
                    SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 302, "Moved Temporarily", null);
                    NameAddress destinationAddress = CallUtils.getCallAddress(account.getLabel(), account);
                    ContactHeader contact = new ContactHeader(destinationAddress);
                    resp.addHeader(contact);
                    DiversionHeader div = new DiversionHeader(initialInvite.getRequestUri(), "unconditional");
                    resp.addHeader(div, true);
                    inviteTransaction.setCallbacks(transactionLogger);
                    inviteTransaction.sendResponse(resp);
                    return;
                }
                // The transaction-table check runs first and the dialog-table scan only when it
                // finds nothing.
                boolean hasLoop = hasInviteLoop(inviteTransaction) || hasDialogLoop(inviteTransaction);
                if(hasLoop)
                {
                    SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 482, "Loop detected", null);
                    resp.addHeader(new WarningHeader(399, "ExamplePhone", "proxy call phone multiply times for the same call"));
                    inviteTransaction.setCallbacks(transactionLogger);
                    inviteTransaction.sendResponse(resp);
                    return;
                }
                if(incomingSessionListener == null)
                {
                    AppLogger.error("ExamplePhone", "Can't accept incoming call because not set IncomingSessionListener");
                    SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 500, "Server Internal Error", null);
                    resp.addHeader(new WarningHeader(399, "Example Miniphone 2.0", "Not set IncomingSessionListener"));
                    inviteTransaction.setCallbacks(transactionLogger);
                    inviteTransaction.sendResponse(resp);
                    return;
                }
                SipSession replacesSession = null;
                // A Replaces header must name an existing session; otherwise 481 is sent, built
                // without a To tag.
                if(initialInvite.hasReplaces())
                {
                    Replaces replaces = initialInvite.getReplaces();
                    String callId = replaces.getCallId();
                    String remoteTag = replaces.getParam("from-tag");
                    boolean b = "0".equals(remoteTag);
                    if(b)
                        remoteTag = null;
                    String localTag = replaces.getParam("to-tag");
                    b = "0".equals(localTag);
                    if(b)
                        localTag = null;
                    replacesSession = findSession(callId, remoteTag, localTag);
                    if(replacesSession == null)
                    {
                        AppLogger.warning("ExamplePhone", "incoming INVITE with Replaces, replaces session is not found");
                        SipResponse resp = SipMessageFactory.createResponse(initialInvite, 481);
                        resp.addHeader(new WarningHeader(399, "Example Miniphone 2.0", "Replaces session is not found"));
                        inviteTransaction.setCallbacks(transactionLogger);
                        inviteTransaction.sendResponse(resp);
                        return;
                    }
                }
                // With every slot taken the caller gets 486, after the current sessions are
                // written to the debug log.
                SipSession session = allocateSession(account);
                if(session == null)
                {
                    AppLogger.debug("ExamplePhone", "not free SIP session, existed sessions:");
                    // unmodifiableList is a read-only view over the live list, not a copy.
                    List snapshot = Collections.unmodifiableList(sessions);
                    int i = 0;
                    for(int N = snapshot.size(); i < N; i++)
                        AppLogger.debug("ExamplePhone", (new StringBuilder()).append("session#").append(i).append(" ").append(snapshot.get(i)).toString());

                    SipResponse resp = SipMessageFactory.createResponseWithTag(initialInvite, 486, "Busy Here", null);
                    inviteTransaction.setCallbacks(transactionLogger);
                    inviteTransaction.sendResponse(resp);
                    return;
                }
                AppLogger.debug("ExamplePhone", (new StringBuilder()).append("allocated SIP session, count= ").append(Collections.unmodifiableList(sessions).size()).toString());
                session.setUsingStun(true, true);
                // Server dialogs get a session listener where client dialogs get client callbacks;
                // the other callbacks match createCallSession.
                SipDialog dialog = SipDialog.createServerDialog(inviteTransaction, session);
                dialog.setSessionListener(session);
                dialog.setSubscribeCallbacks(session);
                dialog.setOpenCallbacks(session);
                dialog.setListener(session);
                if(isCallEnabled())
                {
                    dialog.setReferNotifyHandler(session);
                    dialog.setReferServerCallbacks(session);
                }
                if(account.isRelayed())
                    dialog.setListenPoint(account.resolveTargetInfo());
                if(account.hasOverrideAddress())
                    dialog.setContact(account.resolveAddress(inviteTransaction.getTarget()));
                session.dialog = dialog;
                Runnable noAnswer = new NoAnswerTask(session);
                // The delay is unansweredTimeoutSec, or the account's priority in seconds when it
                // has an auth name; 100 seconds schedules the job at 100000 ms.
                int delaySecs = unansweredTimeoutSec;
                if(account.getAuthName() != null)
                {
                    delaySecs = account.getPriority();
                    AppLogger.debug("ExamplePhone", (new StringBuilder()).append("schedule timer task, delay is ").append(delaySecs).append(" sec. to call redirect on no answer").toString());
                } else
                {
                    AppLogger.debug("ExamplePhone", (new StringBuilder()).append("schedule timer task, delay is ").append(delaySecs).append(" sec. to send response 'temporary unavailable' if user no answer").toString());
                }
                RunnableTask task = new RunnableTask(noAnswer, true);
                JobTimer.scheduleJob(task, delaySecs * 1000);
                session.lastActivityTime = System.currentTimeMillis();
                // The new session is handed to the listener together with the session it replaces,
                // which is null without Replaces.
                incomingSessionListener.onCallReplaced(session, replacesSession);
                return;
            }
            if("OPTIONS".equals(method))
            {
                handleOptions(st);
                return;
            }
            if("NOTIFY".equals(method))
            {
                handleNotify(st);
                return;
            }
            if("SUBSCRIBE".equals(method))
            {
                handleSubscribe(st);
                return;
            }
            if("REGISTER".equals(method))
            {
                try
                {
                    SipRequest request = st.getRequest();
                    st.setCallbacks(transactionLogger);
                    // REGISTER is answered 200 with a fresh To tag and a fixed Contact header,
                    // with no registrar state kept.
                    SipResponse response = SipMessageFactory.createResponseWithTag(request, 200, "OK", CallUtils.nextSessionId());
                    response.addHeader(new Header("Contact", "<sip:5550100@203.0.113.10:0;transport=udp>;expires=120;q=0.5"));
                    st.sendResponse(response);
                }
                catch(Exception e)
                {
                    AppLogger.errorWithThrowable("ExamplePhone", "Can't build REGISTER response\n", e);
                }
                return;
            }
            if("MESSAGE".equals(method))
            {
                try
                {
                    SipRequest request = st.getRequest();
                    st.setCallbacks(transactionLogger);
                    String tag = CallUtils.nextSessionId();
                    Account account = findAccountForRequest(st);
                    // MESSAGE is answered 404 or 200 by account lookup, and the listener is told
                    // in both cases, with a null account for 404.
                    SipResponse response = SipMessageFactory.createResponseWithTag(request, account == null ? 404 : 200, null, tag);
                    st.sendResponse(response);
                    SipAccountListener l = instance.messageListener;
                    if(l != null)
                        l.onIncomingRequest(account, request);
                }
                catch(Exception e)
                {
                    AppLogger.errorWithThrowable("ExamplePhone", "Can't build MESSAGE response\n", e);
                }
            }
        }
        catch(UaException e)
        {
            AppLogger.errorWithThrowable("ExamplePhone", "incomingTransaction()", e);
        }
    }

    public final void setShutdownHook(Runnable shutdownHook)
    {
        this.shutdownHook = shutdownHook;
    }

    /**
     * Closes every existing transport and listen point first, then opens new ones; a null address
     * leaves the phone without one.
     */
    public final void addListenPoint(InetAddress listenAddress, int localPort, boolean udp, boolean tcp, boolean tls)
        throws UaException
    {
        UdpTransport.closeAll();
        TcpTransport.closeAllListenPoints();
        TlsTransport.reopenListenPoints();
        TcpTransport.clearConnections();
        TlsTransport.closeAllConnections();
        this.listenAddress = null;
        if(listenAddress != null)
        {
            // Port 0 asks TransportManager for a free port; an explicit port binds UDP and TCP on
            // it and TLS on the next port, so 5060 gives TLS on 5061.
            if(localPort == 0)
                listenPort = TransportManager.findFreePort(listenAddress, udp, tcp, tls);
            else
            {
                if(udp)
                    TransportManager.addListenPoint(TransportType.UDP, listenAddress, localPort);
                if(tcp)
                    TransportManager.addListenPoint(TransportType.TCP, listenAddress, localPort);
                if(tls)
                    TransportManager.addListenPoint(TransportType.TLS, listenAddress, localPort + 1);
                listenPort = localPort;
            }
            // Set only after all binds succeed, so a failed bind leaves listenAddress null.
            this.listenAddress = listenAddress;
            AppLogger.debug("ExamplePhone", (new StringBuilder()).append("added listen point:").append(this.listenAddress).append(":").append(listenPort).toString());
        }
    }

    public final void setStunEnabled(boolean enabled)
    {
        stunEnabled = enabled;
    }

    public final boolean isReady()
    {
        return ready;
    }

    /**
     * Sends one STUN request per media type to the account's local address and blocks until the
     * results arrive or a send fails, then lets natChecker judge the result for this stage.
     */
    final boolean performStun(boolean audio, boolean video, SipSession session, int stage)
    {
        long startMillis = System.currentTimeMillis();
        // pending starts at 1 or 2; with neither audio nor video the STUN step is skipped and the
        // call is allowed.
        int pending = (audio ? 1 : 0) + (video ? 1 : 0);
        boolean allowed = true;
        if(pending == 0)
        {
            AppLogger.error("ExamplePhone", "getStunMappedAddress(audio=false, video=false). So nothing to do.");
        } else
        {
            Account account = session.account;
            InetSocketAddress sa = account.getLocalAddress();
            StunMappingListener results = new StunMappingListener(session, pending, System.currentTimeMillis());
            boolean unableToSend = false;
            if(audio)
                try
                {
                    AppLogger.debug("ExamplePhone", "sending STUN request (audio)");
                    StunClient sc = new StunClient(instance.listenAddress, session.getLocalPort(true), sa.getAddress(), sa.getPort(), results, account.getLocalPort(), Boolean.TRUE);
                    sc.start(false);
                }
                catch(Throwable t)
                {
                    unableToSend = true;
                    AppLogger.errorWithThrowable("ExamplePhone", "STUN client error (audio)", t);
                    // A failed send sets pending to 0 and result to -3, and notifyAll wakes the
                    // wait below at once.
                    synchronized(results)
                    {
                        results.pending = 0;
                        results.result = -3;
                        results.notifyAll();
                    }
                }
            // Video is skipped once audio could not be sent; a video failure also sets pending to
            // 0, ending the wait even if audio has not answered.
            if(!unableToSend && video)
                try
                {
                    AppLogger.debug("ExamplePhone", "sending STUN request (video)");
                    StunClient sc = new StunClient(instance.listenAddress, session.getLocalPort(false), sa.getAddress(), sa.getPort(), results, account.getLocalPort(), Boolean.FALSE);
                    sc.start(false);
                }
                catch(Throwable t)
                {
                    AppLogger.errorWithThrowable("ExamplePhone", "STUN client error (video)", t);
                    synchronized(results)
                    {
                        results.pending = 0;
                        results.result = -3;
                        results.notifyAll();
                    }
                }
            synchronized(results)
            {
                // The loop has no timeout and ignores interrupts, so it ends only when pending
                // reaches 0.
                while(results.pending > 0)
                    try
                    {
                        results.wait();
                    }
                    catch(InterruptedException e) { }
            }
            if(natChecker != null)
                allowed = natChecker.canAccept(stage, results.result);
        }
        return allowed;
    }

    public final DialogListener getTransferCallbacks()
    {
        return transferCallbacks;
    }

    /**
     * Rebuilding the bitmap drops the bits of live sessions, which still count in sessions.size(),
     * so their slot numbers can be handed out again.
     */
    public final void setMaxSessions(int maxSessions)
    {
        this.maxSessions = maxSessions;
        sessionSlots = new BitSet(this.maxSessions);
    }

    /**
     * Attended transfer: the session being transferred must be OPEN or MODIFYING, and the probe
     * session must be OPEN or EARLY and client side.
     */
    public final void transferWithProbe(SipSession probeOffer, SipSession probeInvite)
        throws UaException
    {
        if(transferCallbacks == null)
            throw new UaException("transferCallbacks is not set");
        DialogState transferState = probeOffer.getDialogStateValue();
        if(transferState != DialogState.OPEN && transferState != DialogState.MODIFYING)
            throw new UaException((new StringBuilder()).append("transfer current session wrong state=").append(transferState.name()).toString());
        DialogState transferToState = probeInvite.getDialogStateValue();
        if(transferToState != DialogState.OPEN && transferToState != DialogState.EARLY)
            throw new UaException((new StringBuilder()).append("transfer probe session wrong state=").append(transferToState.name()).toString());
        if(!probeInvite.dialog.isClientSide())
            throw new UaException("transfer probe session must open as client");
        Account account = probeOffer.account;
        SipDialog probeDialog = probeInvite.dialog;
        DialogId probeDialogId = probeDialog.getDialogId();
        SipRequest req = new SipRequest();
        req.setMethod("REFER");
        ReferToHeader refer = new ReferToHeader();
        // Refer-To points at the probe dialog's remote URI; the probe dialog's Call-ID and tags go
        // to matchesIgnoreCase on the same header.
        refer.setTarget(probeDialog.getRemoteUri());
        refer.matchesIgnoreCase(probeDialogId.getCallId(), probeDialogId.getRemoteTag(), probeDialogId.getLocalTagIfKnown());
        req.addHeader(refer);
        SipURL fromUri = new SipURL(account.getServer());
        fromUri.setScheme("sip");
        SipURL from = (SipURL)fromUri.clone();
        from.setUser(account.getUserId());
        NameAddress fromAddress = new NameAddress(account.getDisplayName(), from);
        ReferredByHeader referredBy = new ReferredByHeader();
        referredBy.setRoute(fromAddress);
        req.addHeader(referredBy);
        probeOffer.dialog.sendRefer(req);
    }

    public final void addVideoCodec(Codec codec)
    {
        videoCodecs.add(codec);
    }

    /**
     * Adds "timer" when session timers are on, "100rel" plus PRACK in Allow when PRACK is on, and
     * "replaces" when replacesSupported is set.
     */
    public final void addOptionalMethods(SipMessage message)
        throws UaException
    {
        if(SipDialog.isSessionTimerEnabled())
            message.addHeader(optionTimer, false);
        if(SipDialog.isPrackEnabledByDefault())
        {
            message.addHeader(option100rel, false);
            message.addHeader(prackMethod, false);
        }
        if(replacesSupported)
            message.addHeader(optionReplaces, false);
    }

    public final void setAllowRegistration(boolean value)
    {
        allowRegistration = value;
    }

    /**
     * Transfer is on exactly when transfer callbacks are set.
     */
    public final boolean isCallEnabled()
    {
        return transferCallbacks != null;
    }

    public final PresenceAuthorizer getPresenceAuthorizer()
    {
        return presenceAuthorizer;
    }

    public final boolean isStunEnabled()
    {
        return stunEnabled;
    }

    public final void markStunRequested()
    {
        stunRequested = true;
    }

    public final boolean isStunRequested()
    {
        return stunRequested;
    }

    public final SipSession getPrimarySession()
    {
        return primarySession;
    }

    public final SipSession getSecondarySession()
    {
        return secondarySession;
    }

    public final void clearSessionPair()
    {
        primarySession = null;
        secondarySession = null;
    }

    public final boolean hasPrimarySession()
    {
        return primarySession != null;
    }

    /**
     * Clears the sessionReady flag.
     */
    public final void resetRegistrationPending()
    {
        sessionReady = false;
    }

    public final boolean isAllowRegistration()
    {
        return allowRegistration;
    }

    public final void clearAudioCodecs()
    {
        audioCodecs.clear();
    }

    public final void clearVideoCodecs()
    {
        videoCodecs.clear();
    }

    public final InetAddress getListenAddress()
    {
        return listenAddress;
    }

    public final void markRefreshNeeded()
    {
        refreshNeeded = true;
    }

    /**
     * Read-and-clear: returns true once after markRefreshNeeded, then false until it is marked
     * again.
     */
    public final boolean consumeRefreshNeeded()
    {
        boolean result = refreshNeeded;
        refreshNeeded = false;
        return result;
    }

    /**
     * Empties the list without detaching registration clients, unlike addAccount.
     */
    public final synchronized void clearAccounts()
    {
        accounts.clear();
    }

    /**
     * Read-only views over the live lists, so they show later additions and removals.
     */
    public final List getAccounts()
    {
        return Collections.unmodifiableList(accounts);
    }

    public final List getSessions()
    {
        return Collections.unmodifiableList(sessions);
    }

    /**
     * Clears each account's cached target info while holding the phone's lock.
     */
    public final synchronized void refreshAccounts()
    {
        for(Iterator i = accounts.iterator(); i.hasNext(); ((Account)i.next()).clearTargetInfo());
    }

    public final int getMaxSessions()
    {
        return maxSessions;
    }

    /** Media changes are reported even when the codecs of a renegotiation stayed the same. */
    boolean alwaysCallChangedRtp;
}
