/*
 * Keeps one account registered with its SIP server. It builds REGISTER requests that share one
 * Call-ID, one From tag and a rising CSeq, sends each in a client transaction, and reacts to every
 * final response. A 401/407 after a fresh send is answered once with digest credentials. A
 * successful login schedules a refresh at three quarters of the granted expiry by default;
 * failures report a state change and, for logins, schedule a relogin after a delay. Timer tasks
 * call back into sendRegister, and close or logout set closed so later sends stop.
 */
package com.oblezo.sip;

import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.dialog.DialogManager;
import com.oblezo.sip.header.AuthorizationHeader;
import com.oblezo.sip.header.CSeqHeader;
import com.oblezo.sip.header.ContactHeader;
import com.oblezo.sip.header.ExpiresHeader;
import com.oblezo.sip.header.FromHeader;
import com.oblezo.sip.header.Header;
import com.oblezo.sip.header.NameAddress;
import com.oblezo.sip.header.PathHeader;
import com.oblezo.sip.header.ProxyAuthenticateHeader;
import com.oblezo.sip.header.ProxyAuthorizationHeader;
import com.oblezo.sip.header.Route;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.SipURL;
import com.oblezo.sip.header.ToHeader;
import com.oblezo.sip.header.WwwAuthenticateHeader;
import com.oblezo.crypto.Credentials;
import com.oblezo.crypto.DigestChallenge;
import com.oblezo.crypto.DigestCredentials;
import com.oblezo.sip.session.JobTimer;
import com.oblezo.sip.session.RunnableTask;
import com.oblezo.sip.session.SipMessageFactory;
import com.oblezo.transaction.ClientTransaction;
import com.oblezo.transaction.TransactionListener;
import com.oblezo.transaction.TransactionManager;
import com.oblezo.transaction.TransactionState;
import com.oblezo.transport.Endpoint;
import com.oblezo.transport.TimeoutListener;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;
import com.oblezo.transport.TransportType;
import com.oblezo.transport.UdpListenPoint;
import com.oblezo.transport.UdpTransport;
import com.oblezo.stun.client.StunClient;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public final class RegistrationClient
    implements TransactionListener, TimeoutListener
{
    private final Account account;

    /**
     * Next CSeq number, starting at 100. buildRegister takes it and increments it, so each
     * REGISTER of this client, authenticated retries included, carries a higher value than the one
     * before.
     */
    private long cseqCounter;
    /**
     * Call-ID and From tag are fixed in the constructor and reused by every REGISTER, so refreshes
     * and unregisters all belong to one registration.
     */
    private final String callId;
    private final String tag;
    /**
     * Server URI with its scheme forced to sip. It is the Request-URI of each REGISTER and the
     * target for transport resolution.
     */
    private SipURL sipUri;
    private NameAddress fromHeader;
    /**
     * Transaction of the most recent REGISTER; read by isRegistering, close and
     * notifyRegistrationResult.
     */
    private ClientTransaction transaction;

    /**
     * Whether the last request sent by sendRegister was a login (non-zero Expires) rather than an
     * unregister.
     */
    private boolean loginRequested;

    /**
     * Time in ms of the last sendRegister call; onResponse refuses to answer a 401/407 that
     * arrives more than 350000 ms later.
     */
    private long firstRegisterTime;

    private boolean closed;
    /**
     * True from each sendRegister until one authenticated retry has been sent. Only the first
     * 401/407 of an attempt gets credentials; a later one falls into the failure branch.
     */
    private boolean awaitingAuth;

    private SipPhone registrationManager;

    /**
     * Pending refresh or relogin task. It is replaced on each schedule and cancelled by its flag,
     * not removed from the timer.
     */
    private RegisterTimerTask reregisterTask;
    
    /**
     * Set by sendRegister and cleared by notifyRegistrationResult, which also wakes threads
     * blocked in awaitRegistration.
     */
    private boolean registering;
    private static boolean routeHeadersEnabled;
    /**
     * When non-zero, this value is applied to each new transaction's buffer size and timer H
     * interval.
     */
    private static int expiresOverride;

    /**
     * Keep-alive period, passed unchanged to the job timer; 0 disables the UDP keep-alive task.
     */
    private static int keepAliveInterval = 0;

    /**
     * Final status codes after which a failed login is not retried; scheduleRelogin scans the
     * array linearly.
     */
    private static int[] failStatusCodes = new int[0];

    /**
     * Delay in seconds before a relogin. It is multiplied by 1000 when scheduled, so the default
     * 20 becomes 20000.
     */
    private static int reloginDelaySec = 20;

    private static boolean connClosedCallbackEnabled;

    /**
     * Delay in ms before re-registering after the connection-closed callback fires.
     */
    private static int tcpReloginDelayMs = 1000;

    /**
     * Authorization or Proxy-Authorization header from the last challenge. sendRegister attaches
     * it to later REGISTERs until scheduleRelogin clears it.
     */
    private Header authHeader;

    /**
     * When non-zero, getExpiresTimeout returns this value as the refresh delay in seconds,
     * ignoring the expiry and the 10-second floor.
     */
    private static int resendIntervalOverride = 0;

    private KeepAliveTask keepAliveTask;

    /**
     * Quoted +sip.instance value and reg-id that are put on the Contact once the instance id is
     * set.
     */
    private static String sipInstanceId;
    private static String regId;

    /**
     * Public address learned via STUN. Once set, it replaces the local socket address in every
     * Contact and is not looked up again.
     */
    private InetSocketAddress stunAddress;

    public static int getKeepAliveInterval()
    {
        return keepAliveInterval;
    }

    /**
     * Keep-alive accounts reuse the account's resolved target info, so their sends stay on one
     * transport. Other accounts get a new info on each call, built from the IPv6 flag and the
     * server URI.
     */
    private static TransportInfo createTransport(final Account acc,
            final SipURL uri) throws UaException
    {
        if (acc.isKeepAlive())
        {
            return acc.resolveTargetInfo();
        }
        else
        {
            return TransportManager.createTransportInfo(acc.isIpv6(), uri);
        }
    }

    @Override
    public String toString()
    {
        return "RegistrationClient callId=" + this.callId + " account="
                + this.account.getUserId();
    }

    int[] pendingIds = new int[0];

    /**
     * Used only for log text. Any failure reading the headers yields an empty string, so logging
     * cannot break a send.
     */
    private static String describeCall(final SipRequest request)
    {
        try
        {
            return " Call-Id: " + request.getCallId() + " CSeq: "
                    + request.getCSeq().getSequenceNumber();
        }
        catch (final Throwable t)
        {
            AppLogger.errorWithThrowable("MVRegClnt",
                    "cannot get CallId: and CSeq:", t);
            return "";
        }
    }

    RegistrationClient(final Account acc)
        throws UaException
    {
        this.account = acc;
        this.callId = CallUtils.createUniqueId(acc.getInstanceTag());
        this.tag = CallUtils.nextSessionId();
        this.cseqCounter = 100L;
        this.sipUri = new SipURL(acc.getServer());
        this.sipUri.setScheme("sip");
        // The user is set on a clone, so it reaches only From/To and not the Request-URI held in
        // sipUri.
        final SipURL uri = (SipURL) this.sipUri.clone();
        uri.setUser(acc.getUserId());
        this.fromHeader = new NameAddress(acc.getDisplayName(), uri);
        this.registrationManager = SipPhone.getInstance();
        AppLogger.debug("MVRegClnt", "Going to update last client");
        AppLogger.debug("MVRegClnt", "CREATED " + toString());
    }

    public static void setRegId(final String regId)
    {
        RegistrationClient.regId = regId;
    }

    public static void setSipInstanceId(final String id)
    {
        // Wraps the id in quotes and angle brackets: id abc becomes "<urn:uuid:abc>", with the
        // quotes included.
        RegistrationClient.sipInstanceId = '"' + "<urn:uuid:" + id + ">" + '"';
    }

    /**
     * Sends one STUN request on the SIP socket and returns whatever StunMappingCallback wrote into
     * addr[0]. It returns null if nothing was written or the client threw.
     */
    private static InetSocketAddress discoverMappedAddress(
            final DatagramSocket socket, final InetSocketAddress srv,
            final int stunPort)
    {
        final long start = System.currentTimeMillis();
        // A one-element array lets the callback hand its result back to this method.
        final InetSocketAddress[] addr = new InetSocketAddress[1];
        final StunMappingCallback listener = new StunMappingCallback(start, addr);
        AppLogger.debug("MVRegClnt",
                "STUN client - send request how seen SIP host and port...");
        try
        {
            new StunClient(socket, srv.getAddress(), srv.getPort(), listener,
                    stunPort).start(true);
        }
        catch (final Throwable t)
        {
            AppLogger.errorWithThrowable("MVRegClnt",
                    "STUN client error (in SIP mapping)", t);
            addr[0] = null;
        }
        return addr[0];
    }

    public static void setExpiresOverride(final int value)
    {
        RegistrationClient.expiresOverride = value;
    }

    public static void setKeepAliveInterval(final int value)
    {
        RegistrationClient.keepAliveInterval = value;
    }

    public static void setReloginDelay(final int seconds)
    {
        RegistrationClient.reloginDelaySec = seconds;
    }

    public static void setFailStatusCodes(final int[] codes)
    {
        RegistrationClient.failStatusCodes = codes;
    }

    /**
     * Replaces the account routes with the response's Service-Route set, or clears them when the
     * set is absent. It does nothing once closed and logs failures rather than throwing.
     */
    private void applyPreconfRoutes(final SipResponse resp)
    {
        if (!this.closed)
        {
            try
            {
                if (resp.hasServiceRoute())
                {
                    final Route[] routes = SipMessageFactory
                            .wrapServiceRoutes(resp.getServiceRoutes());
                    this.account.setRoutes(routes);
                }
                else
                {
                    this.account.setRoutes(null);
                }
            }
            catch (final Throwable t)
            {
                AppLogger.errorWithThrowable("MVRegClnt",
                        "cannot update account preconf.routes ", t);
            }
        }
    }

    /**
     * Answers a 401 or 407 with a new REGISTER carrying digest credentials. It throws UaException
     * when the challenge header, the realm's credentials or the previous Expires is missing;
     * onResponse reports that as code 3.
     */
    private synchronized void handleAuthChallenge(
            final ExpiresHeader previousExpires, final SipResponse resp)
            throws UaException
    {
        final int status = resp.getStatusCode();
        DigestChallenge challenge;
        if (status == 401)
        {
            final WwwAuthenticateHeader www = resp.getWwwAuthenticate();
            if (www == null)
            {
                throw new UaException("No WWWAuthenticate in response 401");
            }
            challenge = (DigestChallenge) www.getChallenge();
        }
        else
        {
            final ProxyAuthenticateHeader proxy = resp.getProxyAuthenticate();
            if (proxy == null)
            {
                throw new UaException("No ProxyAuthenticate in response 407");
            }
            challenge = (DigestChallenge) proxy.getChallenge();
        }

        final String realm = challenge.getRealm();

        // Credentials come from the account entry that matches the challenge realm; a missing
        // entry ends the retry with an exception.
        final Credentials creds = this.account.findRouteEntry(realm);
        if (creds == null)
        {
            throw new UaException("Unknown realm:" + realm);
        }

        if (previousExpires == null)
        {
            throw new UaException("Previous REGISTER without Expires ?");
        }
        final long oldSec = previousExpires.getSeconds();
        // The retry keeps the kind of the challenged request, so Expires 0 stays an unregister;
        // buildRegister also gives it a fresh CSeq.
        final SipRequest request = buildRegister(oldSec != 0);

        TransportInfo transport;
        try
        {
            transport = createTransport(this.account, this.sipUri);
            // Routes and Path proxies stored from earlier responses are added only when
            // routeHeadersEnabled is set.
            if (routeHeadersEnabled)
            {
                if (this.account.hasRoutes())
                    request.addRoutes(this.account.getRoutes());
                if (this.account.hasProxies())
                    request.addPaths(this.account.getProxies());
            }

            final Endpoint ep = transport.getCurrentListenPoint();
            // The Contact uses the STUN-mapped address when one was found, and the local listen
            // address otherwise.
            final InetSocketAddress add = this.stunAddress != null ? this.stunAddress
                    : ep.getSocketAddress();
            final TransportType type = ep.getType();
            // A TCP listen point is advertised as UDP whenever any UDP listen points exist.
            final ContactHeader contact = TransportManager.createContact(
                    (type == TransportType.TCP && UdpTransport.getListenPoints().length > 0) ? TransportType.UDP
                            : type, add, this.account.getUserId());
            // When an instance id is set, the display name is blanked and +sip.instance is added,
            // plus reg-id if that is set too.
            if (sipInstanceId != null)
            {
                contact.getAddress().setDisplayName("");
                contact.setParameter("+sip.instance", sipInstanceId);
                if(regId != null)
                {
                    contact.setParameter("reg-id", regId);
                }
            }
            request.addHeader((Header) contact);
        }
        catch (final Throwable t)
        {
            AppLogger.errorWithThrowable("MVRegClnt", "cannot resolve dns", t);
            // Transport or Contact failures are reported as a transport error with no transaction,
            // which hasNonZeroExpires treats as a login.
            this.onTransportError(null, t);
            return;
        }

        // Built only after the Contact and routes are in place, from the finished request, the
        // challenge, and the realm's user and password.
        final DigestCredentials dc = new DigestCredentials(request, challenge,
                creds.getUser(), creds.getPassword());

        if (status == 401)
        {
            this.authHeader = new AuthorizationHeader(dc);
        }
        else
        {
            this.authHeader = new ProxyAuthorizationHeader(dc);
        }
        // The header is also kept in authHeader, so sendRegister attaches the same header to later
        // refreshes.
        request.setHeader(this.authHeader);
        this.account.sendPacket("REGISTER", request);
        // Clears the one-retry flag, so a further 401/407 for this attempt is treated as a
        // failure.
        this.awaitingAuth = false;

        // Once closed, only an unregister gets a transaction; a login retry is dropped.
        if (this.closed && oldSec != 0)
        {
            AppLogger.debug("MVRegClnt",
                    "only UnREGISTER can be send in closed state");
        }
        else
        {
            this.transaction = ClientTransaction.create(request, transport, this, true, null);
            if (expiresOverride != 0)
            {
                transaction.setMaxBufferSize(expiresOverride);
                transaction.setTimerHInterval(expiresOverride);
            }
            AppLogger.debug("MVRegClnt", "send register with authorization");
        }
    }

    /**
     * Tells whether a transaction's REGISTER was a login. A null transaction counts as a login
     * (true); an unreadable Expires counts as an unregister (false).
     */
    private static boolean hasNonZeroExpires(final ClientTransaction t)
    {
        if (t != null)
        {
            try
            {
                final SipRequest request = t.getRequest();
                final ExpiresHeader previousExpires = request.getExpires();
                return previousExpires.getSeconds() != 0L;
            }
            catch (UaException e)
            {
                AppLogger.errorWithThrowable("MVRegClnt", "response timeout, can't check register expire ", e);
                return false;
            }
        }
        return true;
    }

    /**
     * Refresh delay in seconds: 75% of the granted expiry, but at least 10. For 3600 the delay is
     * 2700; for 8 it is 6, raised to 10. A non-zero resendIntervalOverride replaces the result,
     * though the warning is still logged.
     */
    private static long getExpiresTimeout(final long expires)
    {
        long eTimeout = (long) (expires * 0.75);
        if (eTimeout < 10)
        {
            AppLogger.warning("MVRegClnt",
                    "resendRegister is less than 10 second, set 10 second");
            eTimeout = 10;
        }
        if (resendIntervalOverride != 0)
            return resendIntervalOverride;
        return eTimeout;
    }

    public static void setResendInterval(final int seconds)
    {
        resendIntervalOverride = seconds;
    }

    /**
     * Schedules a new login after reloginDelaySec unless the client is closed or the status
     * appears in failStatusCodes. Failures that have no response pass 0, which matches only if 0
     * is listed.
     */
    private void scheduleRelogin(final int responseStatus)
    {
        if (!this.closed)
        {
            boolean status = false;
            if (failStatusCodes != null)
            {
                for (int i = 0; i < failStatusCodes.length; i++)
                {
                    if (failStatusCodes[i] == responseStatus)
                    {
                        status = true;
                        break;
                    }
                }
            }
            if (status)
            {
                AppLogger.warning("MVRegClnt",
                        "proxy is failed, but we no make relogin for status code="
                                + responseStatus);
            }
            else
            {
                AppLogger.error("MVRegClnt", "proxy is failed, relogin after "
                        + reloginDelaySec + " sec");
                try
                {
                    // Dropping the stored credentials makes the relogin go out without them, so it
                    // is challenged afresh.
                    this.authHeader = null;
                    final TransportInfo ti = createTransport(this.account,
                            this.sipUri);
                    if (ti != null)
                    {
                        // Transport selection is reset to its first usable target before the
                        // retry. A failure here is logged, and the relogin is still scheduled.
                        ti.selectFirstUsable();
                    }
                }
                catch (final Throwable t)
                {
                    AppLogger.errorWithThrowable("MVRegClnt", "rebuildTI error",
                            t);
                }
                this.reregisterTask = new RegisterTimerTask(this);

                JobTimer.scheduleJob(new RunnableTask(this.reregisterTask,
                        false), reloginDelaySec * 1000L);
            }
        }
    }

    /**
     * A transaction timeout is handled the same way as a response timeout.
     */
    @Override
    public final void onTimeout(final ClientTransaction t)
    {
        onResponseTimeout(t);
    }

    @Override
    public final void onResponse(final ClientTransaction t,
            final SipResponse resp, final TransportInfo srcInfo)
    {
        final int status = resp.getStatusCode();

        // Provisional responses (below 200) are ignored; only final responses drive the
        // registration.
        if (status < 200)
        {
            return;
        }

        // When enabled, a response over TCP or TLS registers this client as the connection-closed
        // callback for that connection.
        if (connClosedCallbackEnabled
                && (srcInfo.getCurrentType() == TransportType.TCP
                || srcInfo.getCurrentType() == TransportType.TLS))
        {
            try
            {
                TransportManager.onConnectionClosed(this, srcInfo);
            }
            catch (final UaException ue)
            {
                AppLogger.errorWithThrowable("MVRegClnt",
                        "cannot set connection closed callback", ue);
            }
        }

        final SipRequest request = t.getRequest();
        ExpiresHeader previousExpires;
        try
        {
            previousExpires = request.getExpires();
        }
        catch (final UaException ue)
        {
            AppLogger.errorWithThrowable("MVRegClnt",
                    "can't get Expires from our REGISTER ", ue);
            previousExpires = null;
        }

        // Whether our request was a login is read from its own Expires, not from the response; a
        // missing Expires counts as an unregister.
        final boolean isLogin = previousExpires != null
                && previousExpires.getSeconds() != 0L;

        if (resp.isSuccess())
        {
            // Only a successful login schedules a refresh; a successful unregister schedules none.
            if (previousExpires != null && previousExpires.getSeconds() != 0L)
            {
                // -1 marks that no expiry has been found yet.
                long expires = -1;
                try
                {
                    ContactHeader contact;
                    final ContactHeader old = request.getContact();
                    final ContactHeader[] newContacts = resp.getContacts();

                    final SipURL oldSu = old.getAddress().getUri();
                    final String oldUser = oldSu.getUser();
                    final String oldHost = oldSu.getHost();

                    ContactHeader ok = null;
                    // Picks the response Contact whose host and user match the Contact we sent; a
                    // null user matches only a null user. A registrar can list other bindings of
                    // the same address-of-record.
                    for (int i = 0; i < newContacts.length; i++)
                    {
                        final ContactHeader newContact = newContacts[i];
                        final SipURL newSu = newContact.getAddress().getUri();
                        final String newUser = newSu.getUser();
                        final String newHost = newSu.getHost();

                        if (oldHost.equals(newHost))
                        {
                            if (oldUser != null ? oldUser.equals(newUser)
                                    : newUser == null)
                            {
                                ok = newContact;
                                break;
                            }
                        }
                    }
                    // Without a match, the first Contact of the response is used.
                    if (ok == null)
                    {
                        AppLogger
                                .warning(
                                        "MVRegClnt",
                                        "Can't get Contact from response corresponding REGISTER contact, use top");
                        contact = resp.getContact();
                    }
                    else
                    {
                        contact = ok;
                    }

                    if (contact != null)
                    {
                        // The contact's expires parameter takes precedence over the Expires
                        // header; if neither exists, expires stays -1.
                        if (contact.hasParameter("expires"))
                        {
                            expires = contact.getExpires();
                        }
                        else if (resp.hasExpires())
                        {
                            expires = resp.getExpires().getSeconds();
                        }
                    }
                }
                catch (final UaException ue)
                {
                    AppLogger.errorWithThrowable("MVRegClnt",
                            "Can't get Expires from REGISTER OK:" + resp, ue);
                }
                // Falls back to the account's requested expiry when the response gave none or
                // could not be parsed.
                if (expires == -1)
                {
                    AppLogger.warning("MVRegClnt",
                            "Proxy did not set expires in REGISTER response: "
                                    + resp);
                    expires = this.account.getExpiresIn();
                    AppLogger.debug("MVRegClnt",
                            "Get expires from phone account, expires (sec)="
                                    + expires);
                }
                final long timeout = getExpiresTimeout(expires);
                // Any earlier refresh task is cancelled first, so only one refresh is pending.
                cancelReregister();
                this.reregisterTask = new RegisterTimerTask(this);
                AppLogger.debug("MVRegClnt", "Next REGISTER will be sent after "
                        + timeout + " seconds");
                // Converts seconds to ms; a 2700-second delay is scheduled as 2700000.
                JobTimer.scheduleJob(new RunnableTask(this.reregisterTask,
                        false), timeout * 1000);
            }
            try
            {
                // The top Contact's gr parameter is passed to setDomain on every success,
                // unregister responses included.
                final ContactHeader ct = resp.getContact();
                if (ct != null)
                {
                    final String domain = ct.getParameter("gr");
                    this.account.setDomain(domain);
                }
            }
            catch (final Throwable e)
            {
                AppLogger.errorWithThrowable("MVRegClnt",
                        "cannot update ;gr= ", e);
            }

            // Routes and Path proxies from the success response replace or clear the stored ones.
            applyPreconfRoutes(resp);
            applyPath(resp);
            notifyRegistrationResult(isLogin, true, 1, resp);
        }
        else
        {
            // First challenge since sendRegister. The client retries with credentials unless more
            // than 350000 ms (about 5.8 minutes) have passed since the send; in that case it
            // reports code 5 and schedules a relogin.
            if ((status == 401 || status == 407) && this.awaitingAuth)
            {
                final long diff = System.currentTimeMillis()
                        - this.firstRegisterTime;
                if (diff > 350000L)
                {
                    AppLogger
                            .warning("MVRegClnt",
                                    "delta time between 1st register and autorization is "
                                            + diff + " ms (>350000 ms )");

                    notifyRegistrationResult(isLogin, false, 5, null);

                    scheduleRelogin(0);
                }
                else
                {
                    // Routes and Path from the challenge are applied before the authenticated
                    // retry, so the retry uses them.
                    if (routeHeadersEnabled)
                    {
                        applyPreconfRoutes(resp);
                        applyPath(resp);
                    }
                    try
                    {
                        handleAuthChallenge(previousExpires, resp);
                    }
                    catch (final UaException ue)
                    {
                        AppLogger.warningWithThrowable("MVRegClnt",
                                "unknown realm ", ue);

                        notifyRegistrationResult(isLogin, false, 3, null);
                    }
                }
            }
            else if (status == 423)
            {
                // Defaults to 180 seconds when Min-Expires is missing or unreadable.
                int minExpires = 180;
                try
                {
                    minExpires = (int) resp.getMinExpires().getSeconds();
                }
                catch (final Throwable th)
                {
                    AppLogger.warningWithThrowable("MVRegClnt",
                            "cannot get Min-Expires header from 423 response",
                            th);
                }
                // The minimum is stored on the account, so this resend and later logins ask for
                // that expiry.
                this.account.setExpiresIn(minExpires);
                try
                {
                    // Resending resets firstRegisterTime and re-arms the authenticated retry.
                    sendRegister(true, false);
                }
                catch (Throwable th)
                {
                    AppLogger.error("MVRegClnt",
                            "cannot send register after response 423");
                }
            }
            else if (status == 401 || status == 407)
            {
                // A repeated challenge after the credentialed retry is reported as code 3. A login
                // is retried later unless the status is in failStatusCodes.
                notifyRegistrationResult(isLogin, false, 3, resp);

                if (isLogin)
                {
                    scheduleRelogin(status);
                }
            }
            else if (status == 404)
            {
                // A 404 is reported as code 2; logins are retried like other failures.
                notifyRegistrationResult(isLogin, false, 2, resp);

                if (isLogin)
                {
                    scheduleRelogin(status);
                }
            }
            else if (resp.isRedirect()
                    && this.registrationManager.accountStore != null)
            {
                final AccountListener store = this.registrationManager.accountStore;
            }
            else
            {
                // Every other final failure is reported as code 7.
                notifyRegistrationResult(isLogin, false, 7, resp);

                if (isLogin)
                {
                    scheduleRelogin(status);
                }
            }
        }
    }

    /**
     * Stores the response's Path headers as the account proxies, or clears them when absent.
     * Unlike applyPreconfRoutes, this runs even when closed, and errors are only logged.
     */
    private void applyPath(final SipResponse resp)
    {
        try
        {
            if (resp.hasPath())
            {
                final PathHeader[] paths = resp.getPaths();
                this.account.setProxies(paths);
            }
            else
            {
                this.account.setProxies(null);
            }
        }
        catch (final Throwable e)
        {
            AppLogger.error("MVRegClnt", "cannot update account Path");
        }
    }
    
    // states: 0 - not registered, 1 - registered
    private void notifyRegistrationResult(final boolean isLogin,
            final boolean isSuccess, final int errorCode,
            final SipResponse resp)
    {
        // Clearing registering and notifying all waiters ends any awaitRegistration wait, whatever
        // the outcome.
        this.registering = false;
        synchronized (this)
        {
            this.notifyAll();
        }

        // Unregister outcomes change no state and reach no listener; only logins do.
        if (isLogin)
        {
            final int oldState = this.account.getState();
            final int newState = isSuccess ? 1 : 0;

            // The UDP keep-alive starts only on a 0-to-1 transition, with a positive interval, no
            // task already running, and a UDP current listen point.
            if (oldState == 0
                    && newState == 1
                    && keepAliveInterval > 0 && this.keepAliveTask == null)
            {
                try
                {
                    final TransportInfo info = createTransport(this.account,
                            this.sipUri);
                    final TransportType type = info.getCurrentListenPoint().getType();

                    if (type == TransportType.UDP)
                    {
                        this.keepAliveTask = new KeepAliveTask(this);
                        JobTimer.scheduleJob(
                                new RunnableTask(this.keepAliveTask, false),
                                keepAliveInterval);
                    }
                }
                catch (final Throwable th)
                {
                    AppLogger.errorWithThrowable("MVRegClnt",
                            "Cannot start UdpKeepAliveTimerTask", th);
                }
            }

            // State is written even when this client is no longer the account's session. Only the
            // current session resets dialogs or informs the listener.
            this.account.setState(newState);

            if (this.account.getSession() == this)
            {
                // consumeRefreshNeeded is called only after the state checks pass, so its flag is
                // consumed only on a new registration.
                if (newState == 1
                        && oldState == 0
                        && this.registrationManager.consumeRefreshNeeded())
                {
                    AppLogger.debug("MVRegClnt",
                            "reset dialogs listen points");
                    // Dialogs are reset to the listen points of this transaction's target.
                    DialogManager.resetDialogs(this.transaction.getTarget()
                            .getListenPoints());
                }

                this.registrationManager.incomingSessionListener
                        .onAccountResponse(this.account, newState, oldState,
                                errorCode, resp);
            }
        }
    }

    @Override
    public final void onTransportError(final ClientTransaction t,
            final Throwable e)
    {
        AppLogger.warning("MVRegClnt", "proxy transport error " + e);
        // Timers stop on any transport error. For logins, the failure is reported as code 6 and a
        // relogin is scheduled.
        cancelReregister();
        cancelKeepAlive();
        final boolean isLogin = hasNonZeroExpires(t);
        notifyRegistrationResult(isLogin, false, 6, null);
        if (isLogin)
        {
            // A SocketException on a login also runs the manager's shutdown hook, if one is set,
            // before the relogin.
            if (e instanceof SocketException)
            {
                if (this.registrationManager.shutdownHook != null)
                {
                    this.registrationManager.shutdownHook.run();
                }
            }
            scheduleRelogin(0);
        }
    }

    /**
     * Builds a REGISTER without Contact, routes or credentials, which callers add. Expires is the
     * account expiry for a login and 0 for an unregister.
     */
    private SipRequest buildRegister(final boolean login) throws UaException
    {
        final SipRequest request = new SipRequest();
        request.setRequestUri(this.sipUri);
        request.setMethod("REGISTER");
        final FromHeader fromHdr = new FromHeader(this.fromHeader);
        fromHdr.setParameter("tag", this.tag);
        request.addHeader(fromHdr);
        final ToHeader hdrTo = new ToHeader(this.fromHeader);
        request.addHeader(hdrTo);
        request.setCallId(this.callId);
        final CSeqHeader cseq = new CSeqHeader(this.cseqCounter++, "REGISTER");
        request.addHeader(cseq);
        final ExpiresHeader expires = new ExpiresHeader(
                login ? this.account.getExpiresIn() : 0L);
        request.addHeader(expires);
        request.setUserAgent(SipPhone.getUserAgent());
        return request;
    }

    @Override
    public final boolean onRequest(final SipRequest request,
            final TransportInfo srcInfo)
    {
        // Returns true for every request without looking at it.
        return true;
    }

    @Override
    public final void onResponseTimeout(final ClientTransaction t)
    {
        AppLogger.warning("MVRegClnt", "proxy response timeout");
        // Same cleanup as a transport error, but reported as code 2.
        cancelReregister();
        cancelKeepAlive();
        final boolean isLogin = hasNonZeroExpires(t);
        notifyRegistrationResult(isLogin, false, 2, null);
        if (isLogin)
        {
            scheduleRelogin(0);
        }
    }

    public final boolean isClosed()
    {
        return this.closed;
    }

    /**
     * True while the last transaction has not reached COMPLETED (by enum order) and its request
     * was a login.
     */
    public final synchronized boolean isRegistering()
    {
        return this.transaction != null
                && this.transaction.getState().ordinal() < TransactionState.COMPLETED
                        .ordinal() && this.loginRequested;
    }

    public final synchronized void login()
    {
        // Drops any pending refresh before the new login is sent; send failures are logged, not
        // thrown.
        cancelReregister();
        try
        {
            AppLogger.debug("MVRegClnt", "before send REGISTER");
            sendRegister(true, false);
            AppLogger.debug("MVRegClnt", "after send REGISTER");
        }
        catch (final UaException ue)
        {
            AppLogger.errorWithThrowable("MVRegClnt",
                    "login: Can't send REGISTER", ue);
        }
    }

    public final synchronized void logout(final boolean shortTransactionTimeout)
    {
        AppLogger.debug("MVRegClnt", "Starting logout of RegistrationClient "
                + this.account.toString());
        // Timers stop, the unregister is sent, and only then is closed set, because sendRegister
        // returns early on a closed client.
        cancelReregister();
        cancelKeepAlive();
        try
        {
            // shortTransactionTimeout makes the unregister transaction use short timers.
            sendRegister(false, shortTransactionTimeout);
        }
        catch (final UaException ue)
        {
            AppLogger.errorWithThrowable("MVRegClnt",
                    "Can't send REGISTER with Expires: 0", ue);
        }
        AppLogger.debug("MVRegClnt", "logout & close " + toString());
        this.closed = true;
        final int oldState = this.account.getState();
        this.account.setState(0);
        // Unlike notifyRegistrationResult, this tells the listener directly with state 0 and code
        // 1, whether or not this client is the account's session.
        this.registrationManager.incomingSessionListener
                .onAccountResponse(this.account, 0, oldState, 1, null);
        AppLogger.debug("MVRegClnt", "Done logout of RegistrationClient "
                + this.account.toString());
    }

	protected final synchronized void sendRegister(
            final boolean loginRequest, final boolean shortTransactionTimeout) throws UaException
    {
        // Each send restarts the challenge clock and re-arms the single authenticated retry.
        this.firstRegisterTime = System.currentTimeMillis();
        this.registering = true;
        this.awaitingAuth = true;
        
        if(this.closed)
        {
            AppLogger.debug("MVRegClnt", "sendRegister - is closed()");
            return;
        }
        
        // A client that is no longer the account's session sends nothing, so an older client's
        // timers cannot register alongside a newer one.
        if(this != this.account.getSession())
        {
            AppLogger.debug("MVRegClnt", "client is invalid, exist newer client");
            return;
        }
        
        TransportInfo transport;
        // A login send tells the listener about the account first.
        if (loginRequest)
        {
            AppLogger.debug("MVRegClnt", "login in progress...");
            this.registrationManager.incomingSessionListener
                    .onAccountChanged(this.account);
        }

        AppLogger.debug("MVRegClnt", "before create register");
        final SipRequest request = buildRegister(loginRequest);
        try
        {
            transport = createTransport(this.account, this.sipUri);
            if (routeHeadersEnabled)
            {
                if (this.account.hasRoutes())
                    request.addRoutes(this.account.getRoutes());
                if (this.account.hasProxies())
                    request.addPaths(this.account.getProxies());
            }

            final Endpoint point = transport.getCurrentListenPoint();
            // STUN is tried only for a UDP listen point, an account with a STUN server that is
            // marked encrypted, and no mapped address yet.
            if (point.getType() == TransportType.UDP
                    && this.account.getStunServerAddress() != null
                    && this.account.isEncrypted()
                    && this.stunAddress == null)
            {
            	UdpListenPoint    p = (UdpListenPoint) point;
                final DatagramSocket socket = (DatagramSocket)p.getSocket();
                /* the receiver is paused while the STUN request uses the socket */
                p.stopReceiver();
                // The result, possibly null, also becomes the account's override address; a null
                // result means the next send tries STUN again.
                this.stunAddress = discoverMappedAddress(socket,
                        this.account.getStunServerAddress(), this.account.getLocalPort());
                this.account.setOverrideAddress(this.stunAddress);
                p.restartReceiver();
            }

            final InetSocketAddress add = this.stunAddress != null ? this.stunAddress
                    : point.getSocketAddress();

            
            final TransportType type = point.getType();
            final ContactHeader contact = TransportManager.createContact(
                    (type == TransportType.TCP && UdpTransport.getListenPoints().length > 0) ? TransportType.UDP
                            : type, add, this.account.getUserId());
            if (sipInstanceId != null)
            {
                contact.getAddress().setDisplayName("");
                contact.setParameter("+sip.instance", sipInstanceId);
                if(regId != null)
                {
                    contact.setParameter("reg-id", regId);
                }
            }
            request.addHeader((Header) contact);
        }
        catch (final Throwable e)
        {
            AppLogger.errorWithThrowable("MVRegClnt", "cannot resolve dns", e);
            this.onTransportError(null, e);
            return;
        }
        AppLogger.debug("MVRegClnt", "after createRegister");

        // Credentials from the last challenge are reused; once scheduleRelogin clears them, the
        // request goes out without them.
        if (authHeader != null)
        {
            request.setHeader(this.authHeader);
        }
        this.account.sendPacket("REGISTER", request);

        if (this.closed)
        {
            AppLogger.error("MVRegClnt",
                    "the client was closed during preparation...");
            final Account firstAcc = (Account) this.registrationManager.getAccounts().get(0);
            try
            {
                this.registrationManager.login(firstAcc, loginRequest);
            }
            catch (final Throwable th)
            {
                AppLogger.errorWithThrowable("MVRegClnt",
                        "failed when trying use newer registration client", th);
                onTransportError(null, th);
            }
        }

        // The transaction is kept for isRegistering and close, and loginRequested records which
        // kind of request it carries.
        this.transaction = ClientTransaction.create(request, transport, this, false, null);
        this.loginRequested = loginRequest;
        // Short timers take priority over expiresOverride.
        if (shortTransactionTimeout)
            this.transaction.useShortTimers();
        else if (expiresOverride != 0)
        {
            this.transaction.setMaxBufferSize(expiresOverride);
            this.transaction.setTimerHInterval(expiresOverride);
        }
        AppLogger.debug("MVRegClnt", "before start initial request");
        this.transaction.start();

        AppLogger.debug("MVRegClnt",
                new StringBuilder().append("SEND ")
                .append(loginRequest ? "REGISTER" : "UnREGISTER")
                .append(describeCall(request)).toString());
    }

    /**
     * Marks the pending task cancelled, so it only logs when it runs, and then forgets it.
     */
    final void cancelReregister()
    {
        if (this.reregisterTask != null)
        {
            this.reregisterTask.cancelled = true;
            this.reregisterTask = null;
        }
    }

    /**
     * Blocks for up to timeout ms while a send is in flight; per Object.wait, 0 waits with no
     * limit. It returns at once if no send is in flight, and an interrupt just ends the wait.
     */
    public final void awaitRegistration(final int timeout)
    {
        synchronized (this)
        {
            if (this.registering)
            {
                try
                {
                    wait(timeout);
                }
                catch (final InterruptedException e)
                {
                    // ignore
                }
            }
        }
    }

    /**
     * Same flag-and-forget cancellation, applied to the keep-alive task.
     */
    final void cancelKeepAlive()
    {
        if (this.keepAliveTask != null)
        {
            this.keepAliveTask.cancelled = true;
            this.keepAliveTask = null;
        }
    }

    /**
     * A second call only logs and returns.
     */
    public final void close()
    {
        if (this.closed)
        {
            AppLogger.debug("MVRegClnt", "No need to close, registration client is already closed");
            return;
        }
        AppLogger.debug("MVRegClnt", "CLOSED " + toString());
        try
        {
            cancelReregister();
            cancelKeepAlive();
            // closed is set before the transaction is terminated. If the error callback below is
            // this client, its scheduleRelogin then does nothing.
            this.closed = true;
            if (this.transaction != null)
            {
                // The state is read before terminate, which may change it.
                final TransactionState state = this.transaction.getState();
                this.transaction.terminate();
                TransactionManager.remove(this.transaction);
                // A transaction still in TRYING or PROCEEDING gets a transport error on its
                // callback, so the pending request ends with a failure report.
                if (state == TransactionState.TRYING
                        || state == TransactionState.PROCEEDING)
                {
                    this.transaction
                            .getCallback()
                            .onTransportError(
                                    this.transaction, new RuntimeException(
                                            "terminated by SIP stack"));
                }
                this.transaction = null;

            }
        }
        catch (final Throwable t)
        {
            AppLogger.errorWithThrowable("MVRegClnt",
                    "error during close()", t);
        }
    }

    /**
     * Sends four bytes, two CRLF pairs, straight over UDP to the current transport target; errors
     * are only logged.
     */
    public final void sendKeepAliveCrlf()
    {
        try
        {
            final TransportInfo ti = createTransport(this.account, this.sipUri);
            UdpTransport.sendRaw("\r\n\r\n".getBytes(), ti);
        }
        catch (final Throwable t)
        {
            AppLogger.errorWithThrowable("MVRegClnt", "error during send CRLF",
                    t);
        }
    }

    /**
     * Connection-closed callback: schedules a re-register after tcpReloginDelayMs (1000 by
     * default) without scheduleRelogin's status filter.
     */
    @Override
    public final void onTimeout()
    {
        AppLogger.warning("MVRegClnt",
                "TCP connection closed, relogin after " + tcpReloginDelayMs
                        + " ms");
        this.reregisterTask = new RegisterTimerTask(this);
        JobTimer.scheduleJob(new RunnableTask(this.reregisterTask, false),
                tcpReloginDelayMs);
    }

}
