/*
 * Puts a static command layer over the process-wide SipPhone, and one listener instance turns the
 * phone's events into CallbackRegistry notifications and call screens. Setup runs in order:
 * initSipStack starts the phone and wires the listeners, initTransport opens listen points for the
 * current network, registerAccount stores and adds the account, and login registers it. Each call
 * is tracked by a CallSessionState kept as a session property under SESSION_KEY and found again by
 * its dialog id. The phone's callbacks then stamp the answer time, build the audio channel, and
 * end the call with an optional tone before the screens are told. Static fields hold the accounts,
 * the active dialog, the conference flag and the transport key, and the commands and callbacks
 * share them.
 */
package com.oblezo.android.engine;

import android.content.Intent;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.infra.NetConfig;
import com.oblezo.android.infra.NetworkType;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.android.media.AudioRTPSession;
import com.oblezo.android.media.MediaRTPSessions;
import com.oblezo.android.media.RTPSession;
import com.oblezo.android.pico.net.WifiBlockManager;
import com.oblezo.android.pico.IncomingCallActivity;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.codec.CodecManager;
import com.oblezo.android.pico.events.CallbackRegistry;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.pico.support.CallDurationTimer;
import com.oblezo.android.pico.support.CallerIdentity;
import com.oblezo.android.pico.support.TriState;
import com.oblezo.dns.DNSHandler;
import com.oblezo.log.AppLogger;
import com.oblezo.sdp.SdpMediaFilter;
import com.oblezo.sdp.Codec;
import com.oblezo.sdp.CodecDescriptor;
import com.oblezo.sip.Account;
import com.oblezo.sip.CallListener;
import com.oblezo.sip.ResultHandler;
import com.oblezo.sip.SipPhone;
import com.oblezo.sip.SipSession;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.sip.dialog.SipDialog;
import com.oblezo.sip.header.NameAddress;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.resolver.DnsResolver;
import com.oblezo.transport.TransportManager;
import com.oblezo.transport.TransportType;
import com.oblezo.useragent.UaException;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCodec;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The engine's front: static commands the screens call (login, calls, hold, transfer, DTMF,
 * messages), over the one SipPhone of the process. Its single instance is the phone's call
 * listener and turns the stack's events into the UI's callbacks. Calls are keyed by dialog id
 * (the Call-ID), in the order the phone allocated their sessions.
 */
public class PhoneCommands implements CallListener
{
    /**
     * Session property holding the call's CallSessionState; attach creates it, and getDialogId
     * reads its key before looking at the dialog.
     */
    static final String SESSION_KEY = "SESSION_KEY";
    /** When the call was answered (a session property). */
    private static final String CALL_START = "CALL_START";
    /** The call's RTP sessions in the audio engine, audio first (a session property). */
    static final String MEDIA_KEY = "MEDIA_KEY";
    private static final String TAG = "PhoneCommands";

    /**
     * Every command below goes through this one instance taken from SipPhone.getInstance.
     */
    public static SipPhone sipEngine = SipPhone.getInstance();
    /** A dialog picked for a blind transfer from the dial pad; cleared once used. */
    public static String currentDialogId;
    /**
     * Set by onCallRequest: true only when the end reason is 4.
     */
    public static boolean hungUpByRemote;
    /**
     * The last value passed to setMute; each call's state and audio channel get the same value
     * there.
     */
    public static boolean muted;
    public static boolean dialFlag;
    /**
     * Cleared when a call is made or rings; onCallRequest sets it to whether the phone has no
     * sessions left.
     */
    public static boolean callEnded;

    /**
     * The phone's incoming listener, registered in initSipStack and handed to the tone-playback
     * end handlers.
     */
    private static final PhoneCommands listener = new PhoneCommands();
    /**
     * The registered account; login, makeCall, messages and STUN setup all need it and do nothing
     * or return false while it is null.
     */
    private static Account account;
    /**
     * Used only by answerPushCall, which falls back to account when this is null.
     */
    private static Account pushAccount;
    /**
     * True only after every step of initSipStack succeeded; uninitialize resets it.
     */
    private static boolean initialized;
    private static boolean loggedIn;
    private static boolean gsmCallActive;
    /**
     * Set by mergeCalls and cleared by splitSession, or by onCallRequest once at most one session
     * remains; while set, holdOthers holds nothing.
     */
    private static boolean conference;
    /**
     * Can name a call that has already ended; getActiveDialogId checks it against the live
     * sessions before returning it.
     */
    private static String activeDialogId;
    /**
     * Passed to sipEngine.logout; setLogoutCallback changes it.
     */
    private static int logoutTimeout = 5000;
    /**
     * One-shot: logout takes it and clears the field.
     */
    private static Runnable logoutCallback;
    /**
     * Key of the transport last set up; null when none is open or the last setup failed, so the
     * next initTransport with an address opens one again.
     */
    private static String netKey;

    PhoneCommands()
    {
    }

    // ---- stack, transport, accounts

    public static synchronized void initSipStack()
    {
        // If any step throws UaException the rest is skipped, initialized stays false, and the
        // error is only logged.
        try
        {
            sipEngine.start();
            TransportManager.setDnsResolver(new DnsResolver());
            sipEngine.setIncomingListener(listener);
            sipEngine.setTransferCallbacks(new TransferEventListener());
            sipEngine.setMessageListener(new SipMessageListener());
            sipEngine.setMwiListener(new MwiNotificationListener());
            sipEngine.setNatChecker(new StunResponseHandler());
            sipEngine.setShutdownHook(new ResetNetworkTask());
            try
            {
                // The line limit comes from a string resource; zero or less keeps the phone's
                // default, and a non-number is logged without stopping the initialization.
                int lines = Integer.parseInt(AppContext.getContext().getString(StringIds.maxSessions));
                if (lines > 0)
                    sipEngine.setMaxSessions(lines);
            }
            catch (NumberFormatException e)
            {
                AppLogger.warning(TAG, "maxSessions is not a number, keeping the default");
            }
            initialized = true;
        }
        catch (UaException e)
        {
            AppLogger.errorWithThrowable(TAG, "cannot start the SIP stack", e);
        }
    }

    /** Drops the sessions whose dialogs have ended without releasing their line. */
    public static void releaseStack()
    {
        // Walks a copy of the session list, so releasing sessions does not change the list being
        // iterated.
        for (Iterator i = new ArrayList(sipEngine.getSessions()).iterator(); i.hasNext();)
        {
            SipSession s = (SipSession) i.next();
            if (s.getState() == DialogState.TERMINATED)
                sipEngine.releaseSession(s);
        }
    }

    public static synchronized void uninitialize()
    {
        // Order: calls are hung up, then the account is unregistered (which runs or hands off the
        // pending logout callback), then the listen points are closed.
        hangupAllCalls();
        logout();
        try
        {
            stopListenPoints(null, null, null, null);
        }
        catch (UaException e)
        {
            AppLogger.errorWithThrowable(TAG, "cannot close listen points", e);
        }
        // Reset even when closing the listen points failed.
        initialized = false;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static boolean isEnabled()
    {
        return initialized && account != null;
    }

    private static String netKey(TransportType type, String ip, String dns1, String dns2)
    {
        // No address gives no key; otherwise the parts are joined with "/", for example UDP,
        // address a, DNS b and no second DNS give "UDP/a/b/null".
        return ip == null ? null : type + "/" + ip + "/" + dns1 + "/" + dns2;
    }

    public static boolean isTransportChanged(TransportType type, String ip, String dns1, String dns2)
    {
        String key = netKey(type, ip, dns1, dns2);
        // With no address the transport counts as changed only while a key is stored; otherwise it
        // counts as changed whenever the new key differs from the stored one.
        return key == null ? netKey != null : !key.equals(netKey);
    }

    /**
     * Opens the listen points on the given local address for the transport the account uses (UDP
     * also listens for TCP replies), with the DNS servers of the network. A null address closes
     * them. Returns whether the transport was set; the network it already has leaves it as it is
     * (a registration under way keeps its listen point), and false is returned.
     */
    public static synchronized boolean initTransport(TransportType type, String ip, String dns1, String dns2)
    {
        try
        {
            // A null address closes the listen points and reports that no transport was set.
            if (ip == null)
            {
                stopListenPoints(type, null, dns1, dns2);
                return false;
            }
            if (!isTransportChanged(type, ip, dns1, dns2))
                return false;
            // Blank DNS entries are dropped; when none is left, null is passed to setLocalDNS.
            List<String> servers = new ArrayList<String>();
            if (dns1 != null && dns1.length() > 0)
                servers.add(dns1);
            if (dns2 != null && dns2.length() > 0)
                servers.add(dns2);
            DNSHandler.setLocalDNS(servers.isEmpty() ? null : servers.toArray(new String[0]));
            // Source port from the CMS, 0 when absent or empty; a non-numeric value throws
            // NumberFormatException, which the catch below turns into a cleared key and false.
            int port = 0;
            String srcPort = CmsSettings.getSipSrcPort();
            if (srcPort != null && srcPort.length() > 0)
                port = Integer.parseInt(srcPort);
            if (type == null)
                type = TransportType.UDP;
            // The flags by type: UDP gives true, true, false; TCP gives false, true, false; TLS
            // gives false, false, true.
            sipEngine.addListenPoint(InetAddress.getByName(ip), port, type == TransportType.UDP,
                    type != TransportType.TLS, type == TransportType.TLS);
            // The key is stored only after the listen point and the account refresh both
            // succeeded.
            sipEngine.refreshAccounts();
            netKey = netKey(type, ip, dns1, dns2);
            return true;
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable(TAG, "cannot set transport", t);
            netKey = null;
            return false;
        }
    }

    public static boolean startReplaceCall(TransportType type, String ip, String dns1, String dns2)
    {
        return initTransport(type, ip, dns1, dns2);
    }

    public static synchronized void stopListenPoints(TransportType type, String ip, String dns1, String dns2) throws UaException
    {
        // A null address with every transport flag off closes the listen points; clearing the key
        // lets the next initTransport reopen them.
        sipEngine.addListenPoint(null, 0, false, false, false);
        netKey = null;
    }

    public static synchronized void registerAccount(String userName, String authName, String password, String displayName,
            String domain, TransportType transport, String proxy, int port) throws UaException
    {
        // The check runs before the account is created, so a missing proxy leaves the previous
        // account in place.
        if (proxy == null || proxy.length() == 0)
            throw new UaException("no SIP server address");
        // The new account is stored, added to the phone, and then given the STUN setting.
        account = SipPhone.createAccount(userName, authName, password, displayName, domain, transport, proxy, port, false);
        SipPhone.addAccount(account);
        configureOutbound();
    }

    /** The account a pushed call is answered with; it is not registered. */
    public static synchronized void createAccount(String userName, String authName, String password, String displayName,
            String domain, TransportType transport, String proxy, int port) throws UaException
    {
        if (proxy == null || proxy.length() == 0)
            throw new UaException("no SIP server address for push");
        // Stored only; unlike registerAccount it is not added to the phone, so it is never
        // registered.
        pushAccount = SipPhone.createAccount(userName, authName, password, displayName, domain, transport, proxy, port, false);
    }

    public static boolean hasAccount()
    {
        return account != null;
    }

    public static synchronized void clearAccounts()
    {
        // Unlike clearAccountsKeepingLoggedIn, this also resets the logged-in flag.
        sipEngine.clearAccounts();
        account = null;
        loggedIn = false;
    }

    /** Forgets the accounts but keeps the registration state, for a reload of the configuration. */
    public static synchronized void clearAccountsKeepingLoggedIn()
    {
        sipEngine.clearAccounts();
        account = null;
    }

    /** Applies the STUN setting: the server given by the CMS, for SIP and RTP as it says. */
    public static void configureOutbound()
    {
        // Read once into a local so the steps below see one account even if the field changes.
        Account a = account;
        if (a == null)
            return;
        String host = CmsSettings.getStunHost();
        // STUN is on only when the preference is set and the CMS gives a non-empty host.
        boolean on = Prefs.getBoolean(PrefKey.STUN_ENABLED) && host != null && host.length() > 0;
        sipEngine.setStunEnabled(on);
        if (on)
        {
            // Falls back to 3478, the standard STUN port, when the CMS port is not positive; for
            // the SIP and RTP flags, an unset (null) value counts as on and only an explicit FALSE
            // turns one off.
            int port = CmsSettings.getStunPort() > 0 ? CmsSettings.getStunPort() : 3478;
            a.setLocalAddress(new InetSocketAddress(host, port), CmsSettings.getStunTimeout(),
                    !Boolean.FALSE.equals(CmsSettings.isStunSip()), !Boolean.FALSE.equals(CmsSettings.isStunRtp()));
        }
        else
        {
            // With STUN off, both the STUN address and any override address are cleared.
            a.setLocalAddress(null, 0, false, false);
            a.setOverrideAddress(null);
        }
    }

    // ---- registration

    /** Registers the account; with keepSession the open calls are moved to the new transport. */
    public static void login(boolean keepSession)
    {
        Account a = account;
        // Without an account only a warning is logged; nothing is registered and no callback runs.
        if (a == null)
        {
            AppLogger.warning(TAG, "login without account");
            return;
        }
        // The refresh mark is set before login so the phone sees it during this registration.
        if (keepSession)
            sipEngine.markRefreshNeeded();
        sipEngine.login(a, true);
    }

    public static void setLogoutCallback(int timeout, Runnable callback)
    {
        // Both values apply to the next logout only, since logout clears the callback.
        logoutTimeout = timeout;
        logoutCallback = callback;
    }

    /** Unregisters; the callback set before runs once the server answered or the timeout passed. */
    public static void logout()
    {
        Runnable callback = logoutCallback;
        logoutCallback = null;
        // A missing callback becomes a no-op, so the code below can always run it.
        if (callback == null)
            callback = () -> { };
        loggedIn = false;
        Account a = account;
        // The callback runs here when there is no account or the phone's logout returns nonzero;
        // otherwise the phone was handed it and runs it.
        if (a == null || sipEngine.logout(a, logoutTimeout, callback) != 0)
            callback.run();
    }

    public static void reLogin()
    {
        // Before initialization the phone thread is restarted instead of registering.
        if (!initialized)
        {
            PhApp.reinitPhoneThread(AppContext.getContext());
            return;
        }
        PhApp.reinitNetwork(AppContext.getContext());
        // The open calls are kept across the new registration only when there is at least one
        // session.
        login(hasActiveSession());
    }

    public static boolean isLoggedIn()
    {
        return loggedIn;
    }

    public static void setLoggedIn(boolean value)
    {
        loggedIn = value;
    }

    /** Tells the screens the registration state (1 registered, 0 not). */
    public static void onRegistrationState(int state)
    {
        // The state is only logged; the screens are told through notifyRecent and read the login
        // flag themselves.
        AppLogger.debug(TAG, "registration state " + state);
        CallbackRegistry.notifyRecent();
    }

    // ---- calls

    static CallSessionState attach(SipSession session, String number, int phase)
    {
        // The state is created once, keyed by the dialog id at that moment, so the session must
        // have a dialog the first time; later calls only overwrite the number and the phase, which
        // setRetryCount stores.
        CallSessionState state = (CallSessionState) session.getProperty(SESSION_KEY);
        if (state == null)
        {
            SipDialog dialog = session.getDialog();
            state = new CallSessionState(dialog.getDialogId().getValue());
            session.putProperty(SESSION_KEY, state);
        }
        state.setTargetNumber(number);
        state.setRetryCount(phase);
        // The first number attached stays as the session's attachment; later attach calls do not
        // replace it.
        if (session.getAttachment() == null)
            session.setAttachment(number);
        return state;
    }

    public static boolean makeCall(String dialNumber, String displayNumber, boolean video)
    {
        Account a = account;
        if (a == null || dialNumber == null)
            return false;
        try
        {
            SipSession session = sipEngine.makeCall(a, dialNumber, null, null, null, video);
            // The call is attached before holdOthers so getDialogId returns its key, and
            // holdOthers then holds every other open call that is not held yet.
            attach(session, displayNumber != null ? displayNumber : dialNumber, CallPhase.CALLING);
            holdOthers(getDialogId(session));
            activeDialogId = getDialogId(session);
            callEnded = false;
            session.touch();
            CallbackRegistry.notifyStart();
            return true;
        }
        catch (Throwable t)
        {
            // Any failure, including one after the session was created, is logged and reported as
            // false.
            AppLogger.errorWithThrowable(TAG, "makeCall error", t);
            return false;
        }
    }

    /** Answers the pushed call: a call to the push server carrying the pushed session. */
    public static boolean answerPushCall(String sessionId, String server, String pushId, String parameter, String number)
    {
        Account a = pushAccount != null ? pushAccount : account;
        if (a == null || server == null)
            return false;
        try
        {
            // For example, parameter "p", session "123" and server "s" give "sip:p123@s"; a null
            // parameter is left out. Unlike makeCall, other calls are not held and the screens are
            // not notified here.
            String target = "sip:" + (parameter != null ? parameter : "") + sessionId + "@" + server;
            SipSession session = sipEngine.makeCall(a, target, null, null, null, false);
            attach(session, number, CallPhase.CALLING);
            activeDialogId = getDialogId(session);
            session.touch();
            return true;
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable(TAG, "answerPushCall error", t);
            return false;
        }
    }

    public static void answerCall(String dialogId)
    {
        SipSession session = findSession(dialogId);
        if (session == null)
            return;
        try
        {
            // Other calls are held before accepting; the phase becomes ACTIVE and the call the
            // active one only when accept returns true.
            holdOthers(dialogId);
            if (session.accept(session.videoEnabled))
            {
                getSessionState(session).setRetryCount(CallPhase.ACTIVE);
                activeDialogId = dialogId;
            }
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable(TAG, "answerCall error", t);
        }
    }

    public static void rejectCall(String dialogId)
    {
        // 486 is the SIP Busy Here status.
        rejectCallWithCode(dialogId, 486);
    }

    public static void rejectCallWithCode(String dialogId, int code)
    {
        SipSession session = findSession(dialogId);
        if (session == null)
            return;
        try
        {
            session.reject(code);
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable(TAG, "reject error", t);
        }
    }

    public static void hangupCall(String dialogId)
    {
        SipSession session = findSession(dialogId);
        if (session != null)
            session.hangup(false);
    }

    public static void hangup(String dialogId)
    {
        hangupCall(dialogId);
    }

    public static void hangupAllCalls()
    {
        // A copy of the list is walked, so hangups that remove sessions do not disturb the
        // iteration.
        for (Iterator i = new ArrayList(sipEngine.getSessions()).iterator(); i.hasNext();)
            ((SipSession) i.next()).hangup(false);
    }

    /** After a GSM call: a lone VoIP call is ended as well. */
    public static void hangupIfSingle()
    {
        // Only when exactly one session is left.
        if (sipEngine.getSessions().size() == 1)
            hangupAllCalls();
    }

    /** Puts the call on hold (re-INVITE with sendonly) or takes it off; the handler runs once done. */
    public static void holdSession(boolean hold, String dialogId, ResultHandler done)
    {
        SipSession session = findSession(dialogId);
        // A missing or inactive call is ignored without calling the handler.
        if (session == null || !session.isActive())
            return;
        try
        {
            // The hold flags on the session and on its state are set before the re-INVITE, so
            // onCallUpdateFailed can flip them back if the update fails.
            session.markOnHold(hold);
            getSessionState(session).setHeld(hold);
            session.reinvite(Boolean.valueOf(hold), null, done != null ? done : new OpenStateListener());
            // Only a resume makes the call the active one; holding it leaves activeDialogId
            // unchanged.
            if (!hold)
                activeDialogId = dialogId;
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable(TAG, "hold error", t);
        }
    }

    public static void setHoldForDialog(String dialogId, boolean hold)
    {
        // Acts only when the held flag in the call's state differs from the wanted value.
        if (dialogId != null && isSessionOnHold(dialogId) != hold)
            holdSession(hold, dialogId, null);
    }

    private static void holdOthers(String dialogId)
    {
        // In a conference nothing is held, so the mixed calls keep their media.
        if (conference)
            return;
        for (Iterator i = getDialogIds().iterator(); i.hasNext();)
        {
            String id = (String) i.next();
            SipSession s = findSession(id);
            // Only other calls that are OPEN and not already held on the session are held.
            if (!id.equals(dialogId) && s.getState() == DialogState.OPEN && !s.isOnHold())
                holdSession(true, id, null);
        }
    }

    public static boolean isSessionOnHold(String dialogId)
    {
        CallSessionState state = getCallSession(dialogId);
        // An unknown id reads as not held; a known session without state gets one created by
        // getCallSession.
        return state != null && state.isHeld();
    }

    public static void resumeAllHeld()
    {
        for (Iterator i = getDialogIds().iterator(); i.hasNext();)
        {
            String id = (String) i.next();
            if (isSessionOnHold(id))
                holdSession(false, id, null);
        }
    }

    /** Joins the open calls: every held call is resumed and the media mixes them. */
    public static void mergeCalls()
    {
        // Only with exactly two calls, no conference, and none ringing or calling.
        if (!isMergeEnabled())
            return;
        // Each resume sets activeDialogId, so the last call resumed ends up active; the calls'
        // audio is added to the mix after every resume was started.
        conference = true;
        resumeAllHeld();
        for (Iterator i = getDialogIds().iterator(); i.hasNext();)
        {
            AudioRTPSession audio = getAudio(findSession((String) i.next()));
            if (audio != null)
                audio.addToConference();
        }
        CallbackRegistry.notifyStart();
    }

    /** Leaves the conference keeping only this call active; the others are held. */
    public static void splitSession(String dialogId)
    {
        // The flag is cleared first because holdOthers holds nothing while it is set.
        conference = false;
        activeDialogId = dialogId;
        for (Iterator i = getDialogIds().iterator(); i.hasNext();)
        {
            AudioRTPSession audio = getAudio(findSession((String) i.next()));
            if (audio != null)
                audio.removeFromConference();
        }
        holdOthers(dialogId);
        CallbackRegistry.notifyStart();
    }

    /** Makes the call the active one, holding the others. */
    public static void activateDialog(String dialogId)
    {
        // The other calls are held before this one is resumed, and it is resumed only if its state
        // says held.
        holdOthers(dialogId);
        if (isSessionOnHold(dialogId))
            holdSession(false, dialogId, null);
        activeDialogId = dialogId;
    }

    public static void prepareSecondCall(SipSession session)
    {
        if (session != null)
            activateDialog(getDialogId(session));
    }

    /** Re-offers the media of the call with video as the settings now ask. */
    public static void refreshSession(SipSession session)
    {
        if (session == null)
            return;
        try
        {
            // Only TRUE in the tri-state preference enables video; any other value turns it off.
            session.videoEnabled = Prefs.getEnum(PrefTypedKey.VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN) == TriState.TRUE;
            session.reinvite(null, Boolean.FALSE, new RegistrationListener());
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable(TAG, "refresh error", t);
        }
    }

    /** Blind transfer of the call to the number: hold first, then REFER. */
    public static void sendInfo(String dialogId, String target)
    {
        // The hold's result goes to the BlindTransferListener, which carries the transfer on; if
        // the call is missing or inactive nothing happens.
        holdSession(true, dialogId, new BlindTransferListener(dialogId, target));
    }

    /** Attended transfer: the first call is referred to the remote party of the second. */
    public static void attendedTransfer(String dialogId, String targetDialogId)
    {
        SipSession session = findSession(dialogId);
        SipSession target = findSession(targetDialogId);
        if (session == null || target == null)
            return;
        try
        {
            // TRANSFERRING is set before the transfer so onCallStateChanged keeps that phase when
            // the call opens.
            getSessionState(session).setRetryCount(CallPhase.TRANSFERRING);
            sipEngine.transferWithProbe(session, target);
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable(TAG, "attendedTransfer error", t);
        }
    }

    /** A dialable target from a Refer-To URI: the URI without its header part ("?..."). */
    public static String normalizeNumber(String uri)
    {
        int q = uri.indexOf('?');
        // For example "sip:100@host?Replaces=x" gives "sip:100@host"; a URI without '?' comes back
        // unchanged.
        return q == -1 ? uri : uri.substring(0, q);
    }

    /**
     * Indexed by the event code: 10 gives '*', 11 '#', 15 'D'.
     */
    private static final String DTMF = "0123456789*#ABCD";

    /** Sends the RFC 4733 event code (0-9, 10 '*', 11 '#', 12-15 A-D) as SIP INFO. */
    public static void sendDtmf(String dialogId, int code)
    {
        SipSession session = findSession(dialogId);
        // Codes outside 0 to 15 are ignored.
        if (session == null || code < 0 || code >= DTMF.length())
            return;
        try
        {
            session.sendDtmf(DTMF.charAt(code));
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable(TAG, "sendDtmf error", t);
        }
    }

    public static void setMute(boolean mute)
    {
        muted = mute;
        for (Iterator i = getDialogIds().iterator(); i.hasNext();)
        {
            String id = (String) i.next();
            CallSessionState state = getCallSession(id);
            // Calls without an audio channel yet only get the flag in their state.
            if (state != null)
                state.setMuted(mute);
            AudioRTPSession audio = getAudio(findSession(id));
            if (audio != null)
                audio.setMute(mute);
        }
    }

    public static void setGsmCallActive(boolean active)
    {
        gsmCallActive = active;
    }

    public static boolean isGsmCallActive()
    {
        return gsmCallActive;
    }

    // ---- messages

    public static boolean sendMessage(String to, byte[] body, String contentType)
    {
        return sendMessageWithHeaders(to, body, contentType, null);
    }

    public static boolean sendMessageWithHeaders(String to, byte[] body, String contentType, List headers)
    {
        Account a = account;
        if (a == null || to == null)
            return false;
        try
        {
            // Success only when the phone returns 0.
            return SipPhone.sendMessageRequest(a, to, body, contentType, headers) == 0;
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable(TAG, "sendMessage error", t);
            return false;
        }
    }

    // ---- codecs

    public static List getCodecListForNetwork()
    {
        CodecManager codecs = CodecManager.getInstance();
        NetworkType type = NetConfig.detect(AppContext.getContext()).getType();
        // Network-specific lists win only when not empty; for example on mobile with an empty 3G
        // list the general enabled list is used.
        if (type == NetworkType.WIFI && !codecs.getEnabledWifiCodecs().isEmpty())
            return codecs.getEnabledWifiCodecs();
        if (type == NetworkType.MOBILE && !codecs.getEnabled3GCodecs().isEmpty())
            return codecs.getEnabled3GCodecs();
        return codecs.getEnabledCodecs();
    }

    /** Offers the codecs enabled for the current network, in their order; DTMF stays as set. */
    public static void setupCodecs()
    {
        List list = getCodecListForNetwork();
        // An empty list leaves the codecs already set in the phone unchanged.
        if (list.isEmpty())
            return;
        sipEngine.clearAudioCodecs();
        for (Iterator i = list.iterator(); i.hasNext();)
        {
            BCodec c = (BCodec) i.next();
            Codec codec = new Codec(c.getCdc(), c.getPt());
            // A ptime is set only when positive and fmtp only when present; the codecs are added
            // in list order.
            if (c.getPtm() > 0)
                codec.setPtime(c.getPtm());
            if (c.getPr() != null)
                codec.setFmtp(c.getPr());
            sipEngine.addAudioCodec(codec);
        }
    }

    public static void setCodecsFinal()
    {
        setupCodecs();
    }

    public static boolean hasSupportedVideoCodec(SipRequest request)
    {
        try
        {
            // A null request or any failure reading the body gives false.
            return request != null && SdpMediaFilter.hasMatchingVideo(request.getBodyBytes(), sipEngine.supportedCodecs);
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    // ---- what the screens read

    public static List<String> getDialogIds()
    {
        // Follows the phone's session order; sessions without a key or dialog id are skipped.
        List<String> ids = new ArrayList<String>();
        for (Iterator i = new ArrayList(sipEngine.getSessions()).iterator(); i.hasNext();)
        {
            String id = getDialogId((SipSession) i.next());
            if (id != null)
                ids.add(id);
        }
        return ids;
    }

    public static List getCallIds()
    {
        return getDialogIds();
    }

    public static String getDialogId(SipSession session)
    {
        if (session == null)
            return null;
        // The key stored at attach wins, so a call keeps the same id even if its dialog later
        // reports another.
        CallSessionState state = (CallSessionState) session.getProperty(SESSION_KEY);
        if (state != null)
            return state.getSessionKey();
        SipDialog dialog = session.getDialog();
        return dialog != null && dialog.getDialogId() != null ? dialog.getDialogId().getValue() : null;
    }

    public static SipSession findSession(String dialogId)
    {
        if (dialogId == null)
            return null;
        // Linear search over a copy; a null id finds nothing.
        for (Iterator i = new ArrayList(sipEngine.getSessions()).iterator(); i.hasNext();)
        {
            SipSession s = (SipSession) i.next();
            if (dialogId.equals(getDialogId(s)))
                return s;
        }
        return null;
    }

    public static SipSession getCallKey(String dialogId)
    {
        return findSession(dialogId);
    }

    public static CallSessionState getSessionState(SipSession session)
    {
        CallSessionState state = (CallSessionState) session.getProperty(SESSION_KEY);
        // A session read before it was attached gets a state here with no number and phase ACTIVE.
        if (state == null)
            state = attach(session, null, CallPhase.ACTIVE);
        return state;
    }

    public static CallSessionState getCallSession(String dialogId)
    {
        SipSession session = findSession(dialogId);
        return session == null ? null : getSessionState(session);
    }

    public static CallSessionState getCallInfo(String dialogId)
    {
        return getCallSession(dialogId);
    }

    private static String findByPhase(int phase)
    {
        for (Iterator i = getDialogIds().iterator(); i.hasNext();)
        {
            String id = (String) i.next();
            CallSessionState state = getCallSession(id);
            // Returns the first match in session order; calls already marked ended are skipped.
            if (state != null && state.getRetryCount() == phase && !state.isEnded())
                return id;
        }
        return null;
    }

    public static String getIncomingDialogId()
    {
        return findByPhase(CallPhase.RINGING);
    }

    public static String getOutgoingDialogId()
    {
        return findByPhase(CallPhase.CALLING);
    }

    public static boolean hasIncomingWaiting()
    {
        return getIncomingDialogId() != null;
    }

    public static boolean hasCallingInProgress()
    {
        return getOutgoingDialogId() != null;
    }

    public static String getActiveDialogId()
    {
        String id = activeDialogId;
        // A stale id, for a call that is gone, gives null.
        return findSession(id) != null ? id : null;
    }

    public static String getCurrentCallId()
    {
        String id = getActiveDialogId();
        if (id == null)
        {
            List<String> ids = getDialogIds();
            // With no live active call, the first call in session order is used.
            id = ids.isEmpty() ? null : ids.get(0);
        }
        return id;
    }

    public static SipSession getCurrentSession()
    {
        return findSession(getCurrentCallId());
    }

    public static SipSession getCurrentCallKey()
    {
        return getCurrentSession();
    }

    public static SipSession getSipSession()
    {
        return getCurrentSession();
    }

    public static boolean hasActiveSession()
    {
        return !sipEngine.getSessions().isEmpty();
    }

    public static boolean hasMultipleCalls()
    {
        return sipEngine.getSessions().size() > 1;
    }

    public static boolean isSessionLimitReached()
    {
        // Reached when the session count equals or exceeds the phone's limit.
        return sipEngine.getSessions().size() >= sipEngine.getMaxSessions();
    }

    public static boolean isConference()
    {
        // The flag alone is not enough; more than one session must still exist.
        return conference && hasMultipleCalls();
    }

    public static boolean hasConferenceFlag()
    {
        return conference;
    }

    public static boolean isMergeEnabled()
    {
        return !conference && getDialogIds().size() == 2 && !hasIncomingWaiting() && !hasCallingInProgress();
    }

    /** The video channel of the current call: its line. */
    public static int getAudioMode()
    {
        SipSession s = getCurrentSession();
        // -1 when there is no current call.
        return s == null ? -1 : s.getLineIndex();
    }

    public static long getCallStartTime(SipSession session)
    {
        Object start = session.getProperty(CALL_START);
        // A call not yet answered reads the current time, so its duration shows as zero.
        return start != null ? ((Long) start).longValue() : System.currentTimeMillis();
    }

    /** The remote party of the call: From of an incoming call, To of an outgoing one. */
    public static CallerIdentity getCallerIdentity(SipSession session)
    {
        if (session == null || session.getDialog() == null)
            return null;
        try
        {
            SipRequest invite = session.getInviteRequest();
            // On the client side the remote party is To, otherwise From; the display name falls
            // back to the URI user, and any failure gives null.
            NameAddress remote = session.getDialog().isClientSide() ? invite.getTo().getNameAddress()
                    : invite.getFrom().getNameAddress();
            String user = remote.getUri().getUser();
            return new CallerIdentity(remote.getDisplayName() != null ? remote.getDisplayName() : user, user);
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    public static CallerIdentity getCallDisplayInfo(SipSession session)
    {
        return getCallerIdentity(session);
    }

    public static String getRemoteNumber(String dialogId)
    {
        SipSession session = findSession(dialogId);
        if (session == null)
            return null;
        // The attached number, set by attach or onCallReplaced, wins over the URI user.
        if (session.getAttachment() != null)
            return String.valueOf(session.getAttachment());
        CallerIdentity identity = getCallerIdentity(session);
        return identity == null ? null : identity.getUserName();
    }

    public static String getCallId(String dialogId)
    {
        return getRemoteNumber(dialogId);
    }

    /** Ends the call screens for a call that ended with this response and reason. */
    public static void finishCallUi(SipResponse response, int reason)
    {
        // The status is sent before the start notification.
        CallbackRegistry.notifyStatus(response, reason);
        CallbackRegistry.notifyStart();
    }

    // ---- the phone's events

    @Override
    public void onAccountChanged(Account a)
    {
        AppLogger.debug(TAG, "registering " + a);
    }

    @Override
    public void onAccountResponse(Account a, int newState, int oldState, int reason, SipResponse response)
    {
        // Events for any other account, such as the push account, are logged and ignored; the
        // login flag is true only for state 1.
        AppLogger.debug(TAG, "registration " + Account.stateName(oldState) + " -> " + Account.stateName(newState) + " reason " + reason);
        if (a != account)
            return;
        loggedIn = newState == 1;
        // the Wi-Fi manager judges the network by the registrar's answer
        WifiBlockManager.getInstance().onCallResponse(reason, response);
        onRegistrationState(newState);
    }

    @Override
    public void onCallReplaced(SipSession session, SipSession replaced)
    {
        // An incoming call is attached as RINGING, and its attachment is overwritten with the
        // caller's user name, or "" when unknown.
        CallSessionState state = attach(session, null, CallPhase.RINGING);
        String id = state.getSessionKey();
        CallerIdentity caller = getCallerIdentity(session);
        String number = caller == null ? "" : caller.getUserName();
        session.setAttachment(number);
        state.setTargetNumber(number);
        callEnded = false;
        try
        {
            // With a replaced call, the new one is answered and the old one hung up, and no
            // incoming screen is shown.
            if (replaced != null)
            {
                // the target of an attended transfer: the new call takes the old one's place
                answerCall(id);
                replaced.hangup(false);
                return;
            }
            // If ringing fails, the error is logged and the incoming screen is still shown.
            session.ringing();
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable(TAG, "incoming call error", t);
        }
        Intent i = new Intent(AppContext.getContext(), IncomingCallActivity.class);
        // The screen is told it is a second call whenever more than one session exists.
        i.putExtra("secondcall", sipEngine.getSessions().size() > 1);
        i.putExtra("callee", caller == null ? number : caller.getDisplayName());
        i.putExtra("callee_number", number);
        i.putExtra("video_in_sdp", hasSupportedVideoCodec(session.getInviteRequest()));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(i);
        CallbackRegistry.notifyStart();
    }

    @Override
    public void onCallResponse(SipSession session, int code, SipResponse response)
    {
        AppLogger.debug(TAG, "call response " + code);
        // Only provisional responses from 101 to 199 trigger the reset; 100 does not.
        if (code > 100 && code < 200)
            CallbackRegistry.notifyReset();
    }

    @Override
    public void onCallStateChanged(SipSession session, DialogState oldState, DialogState newState)
    {
        CallbackRegistry.notifyPacket(newState);
        // Runs only on the first OPEN, because the start time is stamped then; later OPEN states,
        // as after a re-INVITE, skip it.
        if (newState == DialogState.OPEN && session.getProperty(CALL_START) == null)
        {
            session.putProperty(CALL_START, Long.valueOf(System.currentTimeMillis()));
            CallSessionState state = getSessionState(session);
            // A transfer in progress keeps its TRANSFERRING phase; any other call becomes ACTIVE.
            if (state.getRetryCount() != CallPhase.TRANSFERRING)
                state.setRetryCount(CallPhase.ACTIVE);
            activeDialogId = state.getSessionKey();
            CallDurationTimer.addCall(session);
            CallbackRegistry.notifyMessage(state.getSessionKey());
            CallbackRegistry.notifyStart();
        }
    }

    /** The call ended: reason 1-2 timeouts, 3 a final error response, 4 BYE or CANCEL, 5-7 other. */
    @Override
    public void onCallRequest(SipSession session, int reason, SipMessage message)
    {
        CallSessionState state = getSessionState(session);
        // The call is marked ended, its timer stopped, and its media closed before the screens are
        // told.
        state.markEnded();
        CallDurationTimer.removeCall(session);
        MediaRTPSessions media = (MediaRTPSessions) session.getProperty(MEDIA_KEY);
        if (media != null)
            media.closeAllSessions(false);
        hungUpByRemote = reason == 4;
        callEnded = sipEngine.getSessions().isEmpty();
        if (!hasMultipleCalls())
            conference = false;
        SipResponse response = message != null && message.isResponse() ? (SipResponse) message : null;
        // Busy (486 or 600) is checked before reason 4; for example a 486 response plays
        // busy_tone.wav, while a BYE with reason 4 plays hangup_tone.wav.
        String tone = response != null && (response.getStatusCode() == 486 || response.getStatusCode() == 600)
                ? "busy_tone.wav" : reason == 4 ? "hangup_tone.wav" : null;
        // The tone plays only if its file exists in the app's files directory; the playback end
        // handler then finishes the screens, so this method returns without doing it.
        if (tone != null && new File(AppContext.getContext().getFilesDir(), tone).exists())
        {
            RingtoneController.playMediaFile(tone, false, false, response != null
                    ? new PlaybackEndListener(listener, response, reason)
                    : new PlaybackEndHandler(listener, null, reason));
            return;
        }
        finishCallUi(response, reason);
    }

    @Override
    public void onCallMediaChanged(SipSession session, boolean initial)
    {
        AppLogger.debug(TAG, "media of " + getDialogId(session) + " negotiated: " + session.audioCodecs);
        MediaRTPSessions media = (MediaRTPSessions) session.getProperty(MEDIA_KEY);
        if (media == null)
        {
            // The first negotiation builds the media with one audio session at index 0, where
            // getAudio looks for it.
            media = new MediaRTPSessions();
            media.addRTPSession(new AudioRTPSession());
            session.putProperty(MEDIA_KEY, media);
        }
        // the first codec is the one used; a held or inactive call pauses its channel, keeping it
        CodecDescriptor codec = session.audioCodecs.isEmpty() ? null : (CodecDescriptor) session.audioCodecs.get(0);
        AudioRTPSession audio = getAudio(session);
        // The channel is closed when there is no codec, when the call is held, or when the codec
        // neither sends nor receives; otherwise it starts with the first DTMF codec, or none.
        if (codec == null || session.isOnHold() || !codec.isSendEnabled() && !codec.isReceiveEnabled())
            audio.close(true);
        else
            audio.start(codec, session.dtmfCodecs.isEmpty() ? null : (CodecDescriptor) session.dtmfCodecs.get(0),
                    RTPSession.DuplexMode.BOTH, false, false);
    }

    private static AudioRTPSession getAudio(SipSession session)
    {
        // No session or no media yet gives null; the audio session is taken from index 0.
        MediaRTPSessions media = session == null ? null : (MediaRTPSessions) session.getProperty(MEDIA_KEY);
        return media == null ? null : (AudioRTPSession) media.getRTPSessionsList().get(0);
    }

    @Override
    public void onCallTerminated(SipSession session)
    {
        // Only refreshes the screens; the cleanup was done in onCallRequest.
        CallbackRegistry.notifyStart();
    }

    @Override
    public void onCallUpdated(SipSession session, boolean reinvite)
    {
        // The screens get the session's current state after the update.
        CallbackRegistry.notifyPacket(session.getState());
    }

    @Override
    public int getCallPriority(SipSession session)
    {
        // The priority comes from the call's state, which is created here if missing.
        return getSessionState(session).getPriority();
    }

    @Override
    public void onCallUpdateFailed(SipSession session)
    {
        CallSessionState state = getSessionState(session);
        // Flips the held flag back, undoing the early mark made in holdSession, and keeps the
        // session's mark in step with it.
        state.setHeld(!state.isHeld());
        session.markOnHold(state.isHeld());
        CallbackRegistry.notifyPacket(session.getState());
    }

    @Override
    public void onCallAdded(SipSession session)
    {
        // Only refreshes the screens.
        CallbackRegistry.notifyStart();
    }
}
