/*
 * Runs one INVITE dialog on either side. On the client side, startClient records the From, To,
 * tag, CSeq and target of the INVITE, and start sends it. Responses come back through onResponse,
 * which confirms the dialog id, route set and target, sends the ACK and moves the state. On the
 * server side, createServerDialog registers the dialog and answers through sendResponse, and a 2xx
 * is resent over datagram transports until handleMessage sees the ACK. Outgoing in-dialog requests
 * are filled by fill from the tags, Call-ID, route set and remote target, each with a higher
 * localCSeq. Incoming requests are checked against remoteCSeq and then dispatched. terminate stops
 * the timers, deregisters the dialog and reports to openCallbacks.
 */
package com.oblezo.sip.dialog;

import com.oblezo.crypto.CredentialLookup;
import com.oblezo.transaction.AbstractTransaction;
import com.oblezo.transaction.ClientInviteTransaction;
import com.oblezo.transaction.ClientTransaction;
import com.oblezo.transaction.InviteTransactionCallbacks;
import com.oblezo.transaction.ServerInviteTransaction;
import com.oblezo.transaction.ServerTransaction;
import com.oblezo.transaction.TransactionListener;
import com.oblezo.transaction.TransactionManager;
import com.oblezo.log.AppLogger;
import com.oblezo.sip.CallUtils;
import com.oblezo.sip.header.CSeqHeader;
import com.oblezo.sip.header.ContactHeader;
import com.oblezo.sip.header.EventHeader;
import com.oblezo.sip.header.FromHeader;
import com.oblezo.sip.header.MaxForwardsHeader;
import com.oblezo.sip.header.NameAddress;
import com.oblezo.sip.header.RecordRouteHeader;
import com.oblezo.sip.header.Route;
import com.oblezo.sip.header.SessionExpires;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.SipURL;
import com.oblezo.sip.header.SubscriptionStateHeader;
import com.oblezo.sip.header.ToHeader;
import com.oblezo.sip.session.AuthChallenges;
import com.oblezo.sip.session.JobTimer;
import com.oblezo.sip.session.SipMessageFactory;
import com.oblezo.sip.session.TimerJob;
import com.oblezo.transport.Endpoint;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;
import com.oblezo.useragent.UaException;

/**
 * INVITE dialog (RFC 3261 sections 12-15): the initial INVITE as client or server with its
 * provisional and final responses, ACK and CANCEL, then re-INVITE, UPDATE, INFO, REFER/NOTIFY and
 * BYE inside it. Events go to the session's callback interfaces set below.
 */
public final class SipDialog extends AbstractDialog implements InviteTransactionCallbacks, TransactionListener
{
    /**
     * Process-wide defaults shared by every dialog; the static setters below change them for all
     * dialogs at once.
     */
    private static boolean updateByDefault;
    private static boolean sessionTimerEnabled;
    private static int defaultSessionExpires = 1800;
    private static boolean defaultUseMinSE;
    private static int defaultMinSessionExpires = 90;
    private static boolean defaultRefresherIsUac;
    private static boolean defaultRefresher;
    private static boolean prackByDefault;
    private static boolean strictRouting;
    /** When set, every final outcome of an UPDATE forgets its transaction. */
    static boolean clearUpdateTransaction = true;

    /**
     * True only for dialogs made by createDialog; it chooses the branches taken in close,
     * onResponse, handleMessage and sendTarget.
     */
    boolean clientSide;
    SipRequest initialRequest;
    TransportInfo target;
    /**
     * When set, sendTarget returns this for every request, ignoring the route set and the remote
     * target.
     */
    TransportInfo transportOverride;
    /**
     * Client side: the initial INVITE's client transaction, replaced when a 401/407 is retried.
     * Server side: the incoming INVITE's server transaction. onResponse and the error callbacks
     * match it by identity.
     */
    AbstractTransaction inviteTransaction;
    /**
     * The latest re-INVITE in either direction. handleMessage tells an incoming one from this
     * side's own with instanceof ServerInviteTransaction.
     */
    AbstractTransaction reinviteTransaction;
    /**
     * Non-null while an UPDATE is in progress in either direction; refreshSessionTimer refuses to
     * send while it is set.
     */
    AbstractTransaction updateTransaction;
    ContactHeader contact;
    String localTag;
    NameAddress localAddress;
    NameAddress remoteAddress;
    /**
     * Request-URI of in-dialog requests; updateTarget replaces it with the Contact of requests and
     * responses.
     */
    SipURL remoteTarget;
    /**
     * Null when no Record-Route was seen. Its first entry is the next hop chosen in sendTarget.
     */
    Route[] routeSet;
    /**
     * The last CSeq this side used. buildClientRequest pre-increments it, so after an INVITE with
     * CSeq 1 the BYE carries 2. An ACK reuses its INVITE's number instead.
     */
    long localCSeq;
    /**
     * -1 means no in-dialog request has been received yet; after that, handleMessage answers any
     * request whose CSeq is not above this value with 500.
     */
    long remoteCSeq = -1;
    /**
     * Filled by setBody while the 2xx callback runs and read by sendAck; it is reset to null
     * before each 2xx of the initial INVITE.
     */
    byte[] ackBody;
    String ackContentType;
    SipRequest byeRequest;
    /**
     * The final status close sends on an unanswered server dialog; it is 480 unless
     * setGoneStatusCode changes it.
     */
    int goneStatusCode = 480;
    /**
     * Set by the first close. When a 2xx arrives after the CANCEL sent by close, onInviteResponse
     * clears it so that a second close can send BYE.
     */
    boolean closeCalled;
    boolean reinviteQueued;
    /**
     * True between a 2xx of the initial INVITE and its ACK. Meanwhile close sends that ACK before
     * a BYE instead of a CANCEL, and onInviteResponse sends it only if it is still true after the
     * callback.
     */
    boolean ackPending;
    /**
     * The 2xx to this side's re-INVITE that sendAckWithBody acknowledges; sendReinvite clears it
     * so an earlier 2xx is never ACKed again.
     */
    SipResponse lastReinviteResponse;
    Object attachment;
    /**
     * The running 2xx resend job. The job compares itself with this field, so clearing or
     * replacing the field silences an old job.
     */
    Retransmit2xx retransmit;
    /**
     * Keeps the ACKs sent so that a resent INVITE 2xx can be answered again by its CSeq number in
     * handleMessage.
     */
    final ResendAckQueue acks = new ResendAckQueue();

    /**
     * Credentials used for 401/407 retries. When null, a challenged initial INVITE ends the dialog
     * and a challenged re-INVITE is reported as an authorization error.
     */
    CredentialLookup subscribeCallbacks;
    DialogEventListener clientCallbacks;
    DialogObserver openCallbacks;
    DialogRequestHandler sessionListener;
    DialogStateListener stateListener;
    com.oblezo.sip.dialog.TransactionListener clientReferCallbacks;
    ReferHandler referServerCallbacks;
    final DialogFilter dialogFilter = new InviteOrUpdateFilter();
    /**
     * Rebuilds challenged requests with credentials, and adds credentials to new re-INVITEs and
     * BYEs through applyChallenges.
     */
    final AuthChallenges transactionRegistry = new AuthChallenges();
    /**
     * Each listener receives the responses of one kind of client transaction this dialog starts:
     * REFER, UPDATE, NOTIFY or PRACK.
     */
    final TransactionListener referListener = new ReferResponseHandler(this);
    final TransactionListener updateListener = new UpdateHandler(this);
    final TransactionListener notifyListener = new TerminatingDialogHandler(this);
    final TransactionListener prackListener = new PrackLogHandler(this);

    boolean sessionTimerOn;
    boolean sessionTimerRefresher;
    /**
     * CSeq of the last session-refresh UPDATE, or -1 before any is sent.
     */
    long sessionRefreshCSeq = -1;
    /**
     * At most one session timer job; it is cancelled before a new one is scheduled and when the
     * dialog terminates or is cleaned up.
     */
    SessionTimer sessionTimer;

    /**
     * Instances come only from createDialog and createServerDialog.
     */
    private SipDialog()
    {
    }

    // ---- defaults

    public static void enableUpdateByDefault() { updateByDefault = true; }
    public static boolean isUpdateEnabledByDefault() { return updateByDefault; }
    /**
     * Each disable, reset and clear method here only puts its field back to its initial value.
     */
    public static void disableSessionTimer() { sessionTimerEnabled = false; }
    public static boolean isSessionTimerEnabled() { return sessionTimerEnabled; }
    public static void resetSessionExpires() { defaultSessionExpires = 1800; }
    public static void disableDefaultUseMinSE() { defaultUseMinSE = false; }
    public static void clearDefaultMinSessionExpires() { defaultMinSessionExpires = 90; }
    public static int getDefaultMinSessionExpires() { return defaultMinSessionExpires; }
    public static void disableDefaultRefresherIsUac() { defaultRefresherIsUac = false; }
    public static void disableDefaultRefresher() { defaultRefresher = false; }
    public static void setDefaultPrackEnabled(boolean enabled) { prackByDefault = enabled; }
    public static boolean isPrackEnabledByDefault() { return prackByDefault; }
    public static boolean isDefaultStrictRouting() { return strictRouting; }

    // ---- creation

    /** A client dialog; startClient gives it its INVITE and start() sends it. */
    public static SipDialog createDialog()
    {
        // The client dialog is not registered with DialogManager here; confirm registers it once a
        // response carries a remote tag.
        SipDialog dialog = new SipDialog();
        dialog.clientSide = true;
        return dialog;
    }

    /** A client dialog for the INVITE, with the session's callbacks set by the caller. */
    public static SipDialog create(SipRequest invite, TransportInfo target, Object appData) throws UaException
    {
        SipDialog dialog = createDialog();
        dialog.startClient(invite, target, appData);
        return dialog;
    }

    public final void startClient(SipRequest invite, TransportInfo target, Object appData) throws UaException
    {
        // Each call overwrites the dialog's INVITE, target, tags, addresses and CSeq.
        initialRequest = invite;
        this.target = target;
        this.appData = appData;
        // On the client side From is the local party and To the remote one; createServerDialog
        // swaps them.
        localAddress = invite.getFrom().getNameAddress();
        remoteAddress = invite.getTo().getNameAddress();
        localTag = invite.getFrom().getParam("tag");
        // The remote target starts as the INVITE's Request-URI, until a response's Contact
        // replaces it.
        remoteTarget = invite.getRequestUri();
        // Later requests count up from the INVITE's CSeq, so the first one in the dialog uses this
        // number plus 1.
        localCSeq = invite.getCSeq().getSequenceNumber();
        dialogId = new DialogId(invite, false);
    }

    /** The server dialog of an incoming INVITE; the dialog answers it and owns its transaction. */
    public static SipDialog createServerDialog(ServerInviteTransaction st, Object appData) throws UaException
    {
        SipDialog dialog = new SipDialog();
        SipRequest invite = st.getRequest();
        dialog.appData = appData;
        dialog.inviteTransaction = st;
        dialog.initialRequest = invite;
        dialog.target = st.getTarget();
        // The server chooses its own tag. It goes into the dialog id below and into every response
        // through prepareResponse.
        dialog.localTag = CallUtils.nextSessionId();
        dialog.localAddress = invite.getTo().getNameAddress();
        dialog.remoteAddress = invite.getFrom().getNameAddress();
        // Storing the INVITE's CSeq means later requests from the peer must carry a higher number.
        dialog.remoteCSeq = invite.getCSeq().getSequenceNumber();
        // This side's own CSeq sequence starts from a random value, independent of the peer's.
        dialog.localCSeq = CallUtils.nextShortRandom();
        // The target comes from the INVITE's Contact, or from its From URI if there is no Contact.
        dialog.updateTarget(invite);
        RecordRouteHeader[] rr = invite.getRecordRoutes();
        dialog.routeSet = rr.length > 0 ? SipMessageFactory.wrapRoutes(rr, true) : null;
        dialog.dialogId = new DialogId(invite, true);
        dialog.dialogId.localTag = dialog.localTag;
        // The dialog is registered and put into OPENING before its callbacks are attached, so the
        // first CANCEL or error from the transaction finds a registered dialog.
        DialogManager.addDialog(dialog, dialog.dialogId);
        dialog.setState(DialogState.OPENING, DialogEvent.INIT);
        st.setCallbacks(dialog);
        return dialog;
    }

    // ---- callbacks of the session

    public final void setSubscribeCallbacks(CredentialLookup l) { subscribeCallbacks = l; }
    public final void setClientCallbacks(DialogEventListener l) { clientCallbacks = l; }
    public final void setOpenCallbacks(DialogObserver l) { openCallbacks = l; }
    public final void setSessionListener(DialogRequestHandler l) { sessionListener = l; }
    public final void setStateListener(DialogStateListener l) { stateListener = l; }
    public final DialogStateListener getSessionListener() { return stateListener; }
    public final void setReferNotifyHandler(com.oblezo.sip.dialog.TransactionListener l) { clientReferCallbacks = l; }
    public final void setReferServerCallbacks(ReferHandler l) { referServerCallbacks = l; }

    /** Sends every request of the dialog the way the account reaches its server. */
    public final void setListenPoint(TransportInfo t) { transportOverride = t; }

    public final void setListenPoints(Endpoint[] endpoints)
    {
        if (target != null)
            target.setListenPoints(endpoints);
    }

    public final void setContact(ContactHeader contact) { this.contact = contact; }
    public final Object getAttachment() { return attachment; }
    public final void setAttachment(Object attachment) { this.attachment = attachment; }
    public final boolean isClientSide() { return clientSide; }
    public final String getLocalTag() { return localTag; }
    public final void setByeRequest(SipRequest bye) { byeRequest = bye; }
    public final void setGoneStatusCode(int code) { goneStatusCode = code; }
    public final AbstractTransaction getInviteTransaction() { return inviteTransaction; }
    public final AbstractTransaction getInitialTransaction() { return inviteTransaction; }
    public final AbstractTransaction getReinviteTransaction() { return reinviteTransaction; }
    public final AbstractTransaction getUpdateTransaction() { return updateTransaction; }
    /**
     * True as soon as close has run, even while a CANCEL is still waiting for its final response.
     */
    public final boolean isClosed() { return closeCalled || state == DialogState.TERMINATED; }

    public final NameAddress getRemoteUri()
    {
        // The Contact-based target is preferred; the remote address from To or From is used only
        // when there is no target.
        return remoteTarget != null ? new NameAddress((SipURL) remoteTarget.clone()) : remoteAddress;
    }

    public final FromHeader getFromHeader()
    {
        try
        {
            // A UaException while reading From is reported as null, just like a dialog with no
            // INVITE.
            return initialRequest == null ? null : initialRequest.getFrom();
        }
        catch (UaException e)
        {
            return null;
        }
    }

    public final String describe()
    {
        return "[" + (clientSide ? "UAC " : "UAS ") + dialogId + " " + state + "] ";
    }

    @Override
    public final String toString()
    {
        return "SipDialog" + describe();
    }

    /** An INVITE or UPDATE goes out only while the dialog lives. */
    final boolean allowsRequest(SipRequest request, TransportInfo transport)
    {
        // Only the state decides; the request and transport are not looked at.
        return state != DialogState.TERMINATED;
    }

    // ---- client side of the initial INVITE

    /** Sends the INVITE given to startClient. */
    public final void start() throws UaException
    {
        // A Contact is added only when the INVITE has none; localContact prefers the header given
        // to setContact.
        if (!initialRequest.hasContact())
            initialRequest.setContact(localContact());
        inviteTransaction = ClientTransaction.create(initialRequest, sendTarget(), this, false, appData);
        // The state moves to OPENING before the transaction starts, so even an immediate 1xx finds
        // OPENING and moves on to EARLY.
        setState(DialogState.OPENING, DialogEvent.INIT);
        ((ClientTransaction) inviteTransaction).start();
    }

    private ContactHeader localContact() throws UaException
    {
        if (contact != null)
            return contact;
        // Without an explicit Contact, one is built for the target using the user part of the
        // local URI.
        return TransportManager.createContactFor(target, localAddress.getUri().getUser());
    }

    private void confirm(SipResponse response) throws UaException
    {
        // A response with a new remote tag moves the dialog to that id and registers it there; a
        // response without a To tag leaves the id unchanged.
        DialogId id = new DialogId(response, true);
        if (id.hasRemoteTag() && !id.equals(dialogId))
        {
            dialogId = id;
            DialogManager.addDialog(this, id);
        }
        // The target changes only when the response has a Contact, and the route set only when it
        // has Record-Route entries.
        if (response.hasContact())
            updateTarget(response);
        RecordRouteHeader[] rr = response.getRecordRoutes();
        if (rr.length > 0)
            routeSet = SipMessageFactory.wrapRoutes(rr, false);
    }

    private void onInviteResponse(ClientTransaction tx, SipResponse response) throws UaException
    {
        int code = response.getStatusCode();
        if (code < 200)
        {
            // 100 carries no tag and changes nothing; every other 1xx confirms the dialog and
            // reports it.
            if (code == 100)
                return;
            confirm(response);
            // Only the first provisional response moves OPENING to EARLY; later ones keep the
            // state.
            if (state == DialogState.OPENING)
                setState(DialogState.EARLY, DialogEvent.RECEIVE_1XX);
            if (clientCallbacks != null)
                clientCallbacks.onResponseEvent(this, response);
            return;
        }
        if (code < 300)
        {
            confirm(response);
            // The callback may call setBody to put an answer in the ACK, so the ACK is sent only
            // after the callback, and only if nothing sent it meanwhile.
            ackBody = null;
            ackPending = true;
            if (clientCallbacks != null)
                clientCallbacks.onRequestEvent(this, response);
            if (ackPending)
                sendAck(response, tx.getRequest());
            // OPEN is set after the ACK is sent, so the open time counts from the ACKed answer.
            setState(DialogState.OPEN, DialogEvent.RECEIVE_OK);
            if (closeCalled)
            {
                // answered while its CANCEL was on the way: the call is ended with BYE
                closeCalled = false;
                close(false);
            }
            return;
        }
        if ((code == 401 || code == 407) && subscribeCallbacks != null)
        {
            // The retry becomes the dialog's INVITE, and its CSeq becomes the base for later
            // requests. Without a retry, the code falls through to terminate.
            SipRequest retry = transactionRegistry.rebuildWithAuth(tx.getRequest(), 0L, response, subscribeCallbacks);
            if (retry != null)
            {
                initialRequest = retry;
                localCSeq = retry.getCSeq().getSequenceNumber();
                retry.removeVia();
                // started once it is the dialog's, so that a quick answer is not taken for a stray one
                inviteTransaction = ClientTransaction.create(retry, sendTarget(), this, false, appData);
                ((ClientTransaction) inviteTransaction).start();
                return;
            }
        }
        // Any other final response, including 401/407 when no credentials are available, ends the
        // dialog and passes the response on to openCallbacks.
        terminate(DialogEvent.RECEIVE_NON_OK, response);
    }

    /** The body the ACK of the 2xx carries (an answer to an offer made in the 2xx). */
    public final void setBody(byte[] body, String contentType)
    {
        ackBody = body;
        ackContentType = contentType;
    }

    private void sendAck(SipResponse response, SipRequest invite) throws UaException
    {
        // The flag is cleared first so that neither close nor onInviteResponse sends a second ACK.
        ackPending = false;
        SipRequest ack = new SipRequest();
        ack.setMethod("ACK");
        // The ACK reuses the INVITE's CSeq number without touching localCSeq, and fill adds no
        // Contact for ACK.
        TransportInfo to = fill(ack, invite.getCSeq().getSequenceNumber());
        if (ackBody != null)
            ack.setBody(ackBody, ackContentType);
        // The ACK gets its own Via and a Max-Forwards of 70 here, because it is sent without a
        // transaction.
        ack.addHeader(TransportManager.createViaHeader(to), false);
        ack.addHeader(new MaxForwardsHeader(70), false);
        // It is stored before sending so that a resent 2xx with the same CSeq can be answered with
        // this ACK.
        acks.addAck(ack, to);
        TransportManager.sendMessage(ack, to, 2);
    }

    /** ACK of the 2xx to this side's re-INVITE. */
    public final void sendAckWithBody(byte[] body, String contentType) throws UaException
    {
        // Works only after a 2xx to this side's own re-INVITE; otherwise it throws.
        SipResponse response = lastReinviteResponse;
        if (response == null)
            throw new UaException("no re-INVITE answered");
        ackBody = body;
        ackContentType = contentType;
        sendAck(response, reinviteTransaction.getRequest());
    }

    // ---- server side of the initial INVITE

    /** Answers the initial INVITE (provisional or final). */
    public final void sendResponse(SipResponse response) throws UaException
    {
        // Valid only on a dialog from createServerDialog; on a client dialog the cast fails.
        ServerInviteTransaction st = (ServerInviteTransaction) inviteTransaction;
        prepareResponse(response, initialRequest);
        int code = response.getStatusCode();
        st.doSendResponse(response);
        if (code < 200)
        {
            // 1xx: OPENING moves to EARLY once. 2xx: resending starts and the dialog opens. 300
            // and above: the dialog ends without telling openCallbacks, since this side chose that
            // answer.
            if (state == DialogState.OPENING)
                setState(DialogState.EARLY, DialogEvent.SEND_1XX);
        }
        else if (code < 300)
        {
            startRetransmit(response, st.getLastConnection());
            setState(DialogState.OPEN, DialogEvent.SEND_OK);
        }
        else
        {
            terminateQuietly(DialogEvent.SEND_NON_OK);
        }
    }

    private void prepareResponse(SipResponse response, SipRequest request) throws UaException
    {
        // Every response above 100 gets the local tag, so 100 Trying stays untagged; for example,
        // a 180 goes out with tag equal to localTag.
        if (response.getStatusCode() > 100 && !response.getTo().hasParam("tag"))
        {
            ToHeader to = (ToHeader) response.getTo().clone();
            to.setParam("tag", localTag);
            response.setTo(to);
        }
        int code = response.getStatusCode();
        // Only 101 to 299 responses get a Contact, and only when they have none.
        if (code > 100 && code < 300 && !response.hasContact())
            response.setContact(localContact());
        RecordRouteHeader[] rr = request.getRecordRoutes();
        // The request's Record-Route is copied unless the response already has one.
        if (rr.length > 0 && !response.hasHeader("Record-Route"))
            response.setRecordRoutes(rr);
    }

    public final void sendReinviteResponse(SipResponse response) throws UaException
    {
        // The last re-INVITE must be one from the peer; if it was this side's own, the cast fails.
        ServerInviteTransaction st = (ServerInviteTransaction) reinviteTransaction;
        prepareResponse(response, st.getRequest());
        st.doSendResponse(response);
        // A 1xx changes nothing. Any final response returns the dialog to OPEN, and only a 2xx is
        // resent.
        if (response.getStatusCode() >= 200)
        {
            if (response.getStatusCode() < 300)
                startRetransmit(response, st.getLastConnection());
            setState(DialogState.OPEN, DialogEvent.SEND_REINV_RESPONSE);
        }
    }

    public final void sendUpdateResponse(SipResponse response) throws UaException
    {
        prepareResponse(response, updateTransaction.getRequest());
        ((ServerTransaction) updateTransaction).doSendResponse(response);
        // Forgetting the transaction lets refreshSessionTimer send a new UPDATE.
        if (response.getStatusCode() >= 200 && clearUpdateTransaction)
            updateTransaction = null;
    }

    private void startRetransmit(SipResponse response, TransportInfo to)
    {
        // Any earlier resend job stops first, so at most one 2xx is resent at a time.
        stopTimer();
        // Resending happens only over datagram transports; a null connection means no resending.
        if (to != null && to.isDatagram())
        {
            retransmit = new Retransmit2xx(response, to);
            // The first resend comes 500 ms after the 2xx.
            JobTimer.scheduleJob(retransmit, 500L);
        }
    }

    /** Stops resending a 2xx that waits for its ACK. */
    public final void stopTimer()
    {
        if (retransmit != null)
        {
            JobTimer.cancelJob(retransmit);
            retransmit = null;
        }
    }

    /** Resends a 2xx until its ACK comes: 500 ms doubling up to 4 s, for 32 s at most. */
    final class Retransmit2xx extends TimerJob
    {
        final SipResponse response;
        final TransportInfo to;
        long interval = 500L;
        /**
         * Total time since scheduling, which decides when resending stops.
         */
        long elapsed;

        Retransmit2xx(SipResponse response, TransportInfo to)
        {
            super(false, true);
            this.response = response;
            this.to = to;
        }

        @Override
        public long execute()
        {
            // The interval just waited is added to elapsed. Sends happen at 500, 1500, 3500 and
            // 7500 ms, then every 4000 ms up to 31500 ms; the next run reaches 35500 ms and stops.
            elapsed += interval;
            // A job that stopTimer cleared, or one that a newer job replaced, ends without
            // sending.
            if (elapsed > 32000L || retransmit != this)
                return 0;
            try
            {
                TransportManager.sendMessage(response, to, 2);
            }
            catch (UaException e)
            {
                // A failed resend is logged, and 0 is returned instead of a next interval.
                AppLogger.errorWithThrowable("Dialog", describe() + "cannot resend 2xx", e);
                return 0;
            }
            // The intervals go 1000, 2000, 4000, and then stay capped at 4000.
            interval = Math.min(interval * 2, 4000L);
            return interval;
        }
    }

    // ---- requests in the dialog

    private TransportInfo sendTarget() throws UaException
    {
        // The override always wins, whatever the state.
        if (transportOverride != null)
            return transportOverride;
        // Reads as CREATED, or OPENING on the client side. Until then the initial INVITE and its
        // CANCEL go to the original target; a server dialog already routes by its route set or
        // Contact.
        if (state == DialogState.CREATED || state == DialogState.OPENING && clientSide)
            return target;
        // The next hop is the first route entry, or the remote target when there is no route set.
        // It is cloned because the code below changes it.
        SipURL next = (SipURL) (routeSet != null && routeSet.length > 0 ? routeSet[0].getNameAddress().getUri() : remoteTarget).clone();
        // the next hop is reached over the transport the dialog already uses
        if (!next.hasUrlParam("transport"))
            next.setTransport(target.getCurrentType().name().toLowerCase());
        if (!next.hasPort())
            next.setPort(next.getPort());
        // The new target keeps the IP version and listen points of the original target, and throws
        // if no address is usable.
        TransportInfo t = TransportManager.createTransportInfo(target.isIPv6(), next);
        t.setListenPoints(target.getListenPoints());
        if (!t.selectFirstUsable())
            throw new UaException("no remote address for " + next);
        return t;
    }

    /** From, To, Call-ID, CSeq, Request-URI and Route of a request in this dialog. */
    private TransportInfo fill(SipRequest request, long cseq) throws UaException
    {
        // The local tag always goes in From; To gets the remote tag only once the dialog id knows
        // it.
        FromHeader from = new FromHeader(localAddress);
        from.setParam("tag", localTag);
        ToHeader to = new ToHeader(remoteAddress);
        String remoteTag = dialogId.getRemoteTag();
        if (remoteTag != null)
            to.setParam("tag", remoteTag);
        request.setFrom(from);
        request.setTo(to);
        request.setCallId(dialogId.getCallId());
        // The CSeq method is taken from the request, so callers must set the method before calling
        // fill, as every caller here does.
        request.setCSeq(new CSeqHeader(cseq, request.getMethod()));
        request.setRequestUri(remoteTarget);
        if (routeSet != null && routeSet.length > 0)
            request.setRoutes(routeSet);
        // Every request except ACK and BYE gets a Contact when it has none.
        if (!request.hasContact() && !"ACK".equals(request.getMethod()) && !"BYE".equals(request.getMethod()))
            request.setContact(localContact());
        // The target is worked out after the headers are set, from the dialog's current state.
        return sendTarget();
    }

    /** Fills a new request of this dialog and returns where it is to be sent. */
    public final TransportInfo buildClientRequest(SipRequest request) throws UaException
    {
        // For example, with localCSeq at 1 the request gets 2, and 2 is stored.
        return fill(request, ++localCSeq);
    }

    /** Sends a new request of this dialog in its own client transaction. */
    public final ClientTransaction createClientDialog(SipRequest request, TransactionListener listener, Object data) throws UaException
    {
        // The listener, not the dialog, receives the responses of this transaction.
        TransportInfo to = buildClientRequest(request);
        return ClientTransaction.create(request, to, listener, true, data);
    }

    /** The request answered by 401/407 again, with credentials, or null when there are none. */
    public final SipRequest findRequestTransaction(SipRequest request, SipResponse response) throws UaException
    {
        // The retry uses a new CSeq; a BYE with 5 that was challenged comes back with 6. It
        // returns null when no credentials apply.
        SipRequest retry = transactionRegistry.rebuildWithAuth(request, ++localCSeq, response, subscribeCallbacks);
        if (retry != null)
            retry.removeVia();
        return retry;
    }

    public final ClientTransaction sendRequestTo(SipRequest request, TransactionListener listener, Object data) throws UaException
    {
        // No headers are filled here, so the request must already be complete, such as the output
        // of findRequestTransaction.
        return ClientTransaction.create(request, sendTarget(), listener, true, data);
    }

    /** A re-INVITE with the offer; the caller completes and starts the transaction. */
    public final ClientInviteTransaction sendReinvite(byte[] body, String contentType) throws UaException
    {
        // Only an OPEN dialog can send one; a second re-INVITE while MODIFYING throws.
        if (state != DialogState.OPEN)
            throw new UaException("re-INVITE in state " + state);
        SipRequest request = new SipRequest();
        request.setMethod("INVITE");
        TransportInfo to = buildClientRequest(request);
        request.setBody(body, contentType);
        transactionRegistry.applyChallenges(request, subscribeCallbacks);
        ClientInviteTransaction tx = (ClientInviteTransaction) ClientTransaction.create(request, to, this, false, appData);
        reinviteTransaction = tx;
        // MODIFYING makes a re-INVITE from the peer get 491 until this one ends.
        lastReinviteResponse = null;
        setState(DialogState.MODIFYING, DialogEvent.SEND_REINV);
        return tx;
    }

    public final void sendRefer(SipRequest refer) throws UaException
    {
        // Responses to the REFER go to referListener, not to this dialog.
        createClientDialog(refer, referListener, appData);
    }

    /** NOTIFY of the progress of a REFER this side accepted (a sipfrag status line). */
    public final void sendNotify(String subscriptionState, String body) throws UaException
    {
        SipRequest notify = new SipRequest();
        notify.setMethod("NOTIFY");
        notify.setEvent(new EventHeader("refer"));
        notify.setSubscriptionState(new SubscriptionStateHeader(subscriptionState));
        notify.setBody(body, "message/sipfrag;version=2.0");
        // The NOTIFY is filled like any in-dialog request, and its responses go to notifyListener.
        createClientDialog(notify, notifyListener, appData);
    }

    /**
     * Ends the dialog: CANCEL before a final answer as client, the gone status as server, BYE once
     * open.
     */
    public final void close(boolean wait)
    {
        // Repeated calls, or calls after termination, do nothing.
        if (closeCalled || state == DialogState.TERMINATED)
            return;
        closeCalled = true;
        try
        {
            // Branches in order: CREATED ends at once without sending anything. A client that is
            // not yet answered, and has no pending ACK, sends a CANCEL and waits for the final
            // response. An unanswered server sends the gone status. Anything else sends BYE.
            if (state == DialogState.CREATED)
            {
                terminate(DialogEvent.CALLED_CLOSE, null);
            }
            else if ((state == DialogState.OPENING || state == DialogState.EARLY) && clientSide && !ackPending)
            {
                ((ClientTransaction) inviteTransaction).onCancel();
            }
            else if ((state == DialogState.OPENING || state == DialogState.EARLY) && !clientSide)
            {
                ((ServerInviteTransaction) inviteTransaction).doSendResponse(prepared(goneStatusCode));
                // The refusal sent just before this line is tagged and uses goneStatusCode, 480
                // unless changed.
                terminate(DialogEvent.SEND_NON_OK, null);
            }
            else
            {
                // A 2xx that is still waiting for its ACK is acknowledged before the BYE is sent.
                if (ackPending)
                    sendAck(((ClientTransaction) inviteTransaction).getResponses()[0], inviteTransaction.getRequest());
                // A BYE given to setByeRequest is reused, keeping any headers the caller added.
                SipRequest bye = byeRequest != null ? byeRequest : new SipRequest();
                bye.setMethod("BYE");
                TransportInfo to = buildClientRequest(bye);
                transactionRegistry.applyChallenges(bye, subscribeCallbacks);
                // The BYE's responses come back to this dialog so a 401/407 can be retried, but
                // the dialog terminates without waiting for them.
                ClientTransaction.create(bye, to, this, true, appData);
                terminate(DialogEvent.CALLED_CLOSE, null);
            }
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable("Dialog", describe() + "close error", t);
            // Any failure still terminates the dialog, so a failed close does not leave it open.
            terminate(DialogEvent.CALLED_CLOSE, null);
        }
    }

    public final void close()
    {
        close(false);
    }

    private SipResponse prepared(int code) throws UaException
    {
        // A final response to the initial INVITE, carrying this dialog's tag.
        return SipMessageFactory.createResponseWithTag(initialRequest, code, null, localTag);
    }

    private void terminateQuietly(DialogEvent event)
    {
        // Timers are stopped and the dialog deregistered, but openCallbacks is not told;
        // sendResponse uses this when this side itself refused.
        stopTimer();
        cancelSessionTimer();
        setState(DialogState.TERMINATED, event);
        DialogManager.removeDialog(this);
    }

    /** The dialog ends; the session hears why, with the message that ended it. */
    final void terminate(DialogEvent event, SipMessage message)
    {
        // A second terminate does nothing, so openCallbacks hears about the end only once.
        if (state == DialogState.TERMINATED)
            return;
        terminateQuietly(event);
        if (openCallbacks != null)
            openCallbacks.onDialogEvent(this, event, message);
    }

    // ---- transactions' events

    @Override
    public final void onResponse(ClientTransaction tx, SipResponse response, TransportInfo from)
    {
        try
        {
            // Initial INVITE responses are handled only on the client side; a server dialog's
            // inviteTransaction is its server transaction.
            if (tx == inviteTransaction && clientSide)
            {
                onInviteResponse(tx, response);
            }
            else if (tx == reinviteTransaction)
            {
                onReinviteResponse(tx, response);
            }
            else if ("BYE".equals(tx.getRequest().getMethod()) && (response.getStatusCode() == 401 || response.getStatusCode() == 407))
            {
                // Only a challenged BYE is acted on: it is retried with credentials. Other
                // responses to BYE, NOTIFY or REFER that reach this dialog are ignored.
                SipRequest retry = findRequestTransaction(tx.getRequest(), response);
                if (retry != null)
                    sendRequestTo(retry, this, appData);
            }
        }
        catch (Throwable t)
        {
            // Errors are only logged; the dialog stays in its current state.
            AppLogger.errorWithThrowable("Dialog", describe() + "response handling error", t);
        }
    }

    private void onReinviteResponse(ClientTransaction tx, SipResponse response) throws UaException
    {
        int code = response.getStatusCode();
        if (code < 200)
        {
            // A 100 is ignored, and any other 1xx to the re-INVITE is passed on.
            if (code > 100 && openCallbacks != null)
                openCallbacks.onResponseReceived(this, response);
            return;
        }
        if (code < 300)
        {
            // The 2xx is kept for sendAckWithBody. When openCallbacks is present it is responsible
            // for sending the ACK; otherwise an ACK without a body goes out at once.
            lastReinviteResponse = response;
            setState(DialogState.OPEN, DialogEvent.RECEIVE_OK);
            if (openCallbacks != null)
                openCallbacks.onResponseSent(this, response);
            else
                sendAckWithBody(null, null);
            return;
        }
        if ((code == 401 || code == 407) && subscribeCallbacks != null)
        {
            SipRequest retry = findRequestTransaction(tx.getRequest(), response);
            if (retry != null)
            {
                // The retry becomes the re-INVITE transaction, and the dialog stays MODIFYING.
                reinviteTransaction = sendRequestTo(retry, this, appData);
                return;
            }
        }
        // Other failures return the dialog to OPEN with the earlier session.
        setState(DialogState.OPEN, DialogEvent.RECEIVE_REINV_NON_OK);
        // 481 and 408 end the whole dialog rather than only the re-INVITE.
        if (code == 481 || code == 408)
        {
            terminate(DialogEvent.RECEIVE_NON_OK, response);
            return;
        }
        // A 401/407 reaching here had no usable credentials and is reported as an authorization
        // error.
        if (openCallbacks != null)
            openCallbacks.onDialogError(code == 401 || code == 407 ? DialogError.AUTHORIZATION : DialogError.RECEIVE_NON_OK);
    }

    @Override
    public final void onResponseTimeout(ClientTransaction tx)
    {
        // The initial INVITE timing out ends the dialog; a re-INVITE timing out returns the dialog
        // to OPEN and reports an error.
        if (tx == inviteTransaction && clientSide)
            terminate(DialogEvent.RESPONSE_TIMEOUT, null);
        else if (tx == reinviteTransaction)
        {
            setState(DialogState.OPEN, DialogEvent.REINV_RESPONSE_TIMEOUT);
            if (openCallbacks != null)
                openCallbacks.onDialogError(DialogError.RESPONSE_TIMEOUT);
        }
    }

    @Override
    public final void onTimeout(ClientTransaction tx)
    {
        // Same split as onResponseTimeout, with the proceeding-timeout event and error.
        if (tx == inviteTransaction && clientSide)
            terminate(DialogEvent.PROCEEDING_TIMEOUT, null);
        else if (tx == reinviteTransaction)
        {
            setState(DialogState.OPEN, DialogEvent.REINV_PROCEEDING_TIMEOUT);
            if (openCallbacks != null)
                openCallbacks.onDialogError(DialogError.PROCEEDING_TIMEOUT);
        }
    }

    @Override
    public final void onTransportError(ClientTransaction tx, Throwable error)
    {
        // Only transport errors on the INVITE and re-INVITE end the dialog; errors on other
        // transactions are ignored.
        if (tx == inviteTransaction || tx == reinviteTransaction)
            terminate(DialogEvent.TRANSPORT_ERROR, null);
    }

    @Override
    public final boolean onRequest(SipRequest request, TransportInfo transport)
    {
        // dialogFilter alone decides whether the request is accepted.
        return dialogFilter.shouldHandle(this, request, transport);
    }

    @Override
    public final void onRequest(ServerTransaction st, SipMessage request)
    {
    }

    @Override
    public final void onTransportError(ServerTransaction st, Throwable error)
    {
        // Only the initial INVITE's server transaction ends the dialog on error.
        if (st == inviteTransaction)
            terminate(DialogEvent.TRANSPORT_ERROR, null);
    }

    @Override
    public final void onAckTimeout(ServerInviteTransaction st)
    {
        // A missing ACK is only logged; the dialog and its state stay as they are.
        AppLogger.warning("Dialog", describe() + "no ACK for the final response");
    }

    @Override
    public final void onCancel(ServerInviteTransaction st, SipRequest cancel)
    {
        try
        {
            // A CANCEL counts only before OPEN; the ordinal test relies on the states before OPEN
            // being declared before it. After a 2xx the CANCEL is ignored.
            if (st == inviteTransaction && state.ordinal() < DialogState.OPEN.ordinal())
            {
                // The INVITE gets 487 before the dialog terminates with the CANCEL as its cause.
                st.doSendResponse(prepared(487));
                terminate(DialogEvent.CANCELED, cancel);
            }
        }
        catch (Throwable t)
        {
            AppLogger.errorWithThrowable("Dialog", describe() + "cannot answer CANCEL", t);
        }
    }

    @Override
    public final void onError(Throwable error)
    {
        terminate(DialogEvent.TRANSPORT_ERROR, null);
    }

    // ---- incoming messages of the dialog

    private void updateTarget(SipMessage message) throws UaException
    {
        // A Contact always wins. The From URI is used only for a request when no target exists
        // yet, and a response without a Contact keeps the current target.
        ContactHeader c = message.getContact();
        if (c != null)
            remoteTarget = c.getNameAddress().getUri();
        else if (remoteTarget == null && message.isRequest())
            remoteTarget = message.getFrom().getNameAddress().getUri();
    }

    private ServerTransaction serverTransaction(SipRequest request, TransportInfo transport) throws UaException
    {
        // INVITE gets an invite server transaction and other methods a plain one; both are added
        // to TransactionManager before they are answered.
        ServerTransaction st = "INVITE".equals(request.getMethod()) ? new ServerInviteTransaction(request, transport)
                : new ServerTransaction(request, transport, null);
        TransactionManager.add(st);
        return st;
    }

    @Override
    public final void handleMessage(SipMessage message, TransportInfo transport) throws UaException
    {
        if (message.isResponse())
        {
            // a resent 2xx of an INVITE: its ACK again
            SipResponse response = (SipResponse) message;
            // Responses other than an INVITE 2xx are dropped here.
            if (response.isSuccess() && "INVITE".equals(response.getCSeq().getMethod()))
                acks.resendAck(response.getCSeq().getSequenceNumber());
            return;
        }
        SipRequest request = (SipRequest) message;
        String method = request.getMethod();
        if ("ACK".equals(method))
        {
            // Any ACK stops the 2xx resend.
            stopTimer();
            // An ACK whose CSeq matches the peer's re-INVITE goes to openCallbacks. On the server
            // side any other ACK goes to sessionListener, and on the client side it is dropped.
            if (reinviteTransaction instanceof ServerInviteTransaction && reinviteTransaction.getRequest().getCSeq().getSequenceNumber() == request.getCSeq().getSequenceNumber())
            {
                if (openCallbacks != null)
                    openCallbacks.onRequestSent(this, request);
            }
            else if (sessionListener != null && !clientSide)
            {
                sessionListener.onRequest(this, request);
            }
            return;
        }
        long cseq = request.getCSeq().getSequenceNumber();
        // ACK is exempt because it was handled above. With remoteCSeq at 5, a request with 5 gets
        // 500 while 6 is accepted; at -1 every request is accepted.
        if (remoteCSeq != -1 && cseq <= remoteCSeq)
        {
            ServerTransaction st = serverTransaction(request, transport);
            st.doSendResponse(SipMessageFactory.createResponseWithTag(request, 500, "Server Internal Error", localTag));
            return;
        }
        // The CSeq is stored before dispatch, so even a request later refused with 491 advances
        // it.
        remoteCSeq = cseq;
        if ("BYE".equals(method))
        {
            ServerTransaction st = serverTransaction(request, transport);
            // The BYE gets 200 first; if the initial INVITE is still unanswered on the server
            // side, it then gets 487, and the dialog ends.
            st.doSendResponse(SipMessageFactory.createResponseWithTag(request, 200, "OK", localTag));
            if (!clientSide && state.ordinal() < DialogState.OPEN.ordinal())
                ((ServerInviteTransaction) inviteTransaction).doSendResponse(prepared(487));
            terminate(DialogEvent.RECEIVE_BYE, request);
        }
        else if ("INVITE".equals(method))
        {
            // Glare: while either side's re-INVITE is pending, a new INVITE gets 491.
            if (state == DialogState.MODIFYING)
            {
                ServerTransaction st = serverTransaction(request, transport);
                st.doSendResponse(SipMessageFactory.createResponseWithTag(request, 491, "Request Pending", localTag));
                return;
            }
            // serverTransaction makes an invite server transaction for INVITE, so the cast holds.
            ServerInviteTransaction st = (ServerInviteTransaction) serverTransaction(request, transport);
            st.setCallbacks(this);
            // sendReinviteResponse later answers through this transaction; the true argument below
            // marks an INVITE, and UPDATE passes false.
            reinviteTransaction = st;
            updateTarget(request);
            setState(DialogState.MODIFYING, DialogEvent.RECEIVE_REINV);
            if (openCallbacks != null)
                openCallbacks.onDialogRequest(this, true, request);
        }
        else if ("UPDATE".equals(method))
        {
            // It replaces any earlier UPDATE transaction, and sendUpdateResponse answers it.
            updateTransaction = serverTransaction(request, transport);
            updateTarget(request);
            if (openCallbacks != null)
                openCallbacks.onDialogRequest(this, false, request);
        }
        else if ("REFER".equals(method) && referServerCallbacks != null)
        {
            // REFER is handled here only when referServerCallbacks is set; without it the request
            // falls through to onIncoming.
            referServerCallbacks.onReferRequest(serverTransaction(request, transport));
        }
        else if ("NOTIFY".equals(method) && clientReferCallbacks != null)
        {
            clientReferCallbacks.onServerTransaction(serverTransaction(request, transport));
        }
        else if ("INFO".equals(method) || "PRACK".equals(method))
        {
            // INFO and PRACK get 200 and nothing else.
            serverTransaction(request, transport).doSendResponse(SipMessageFactory.createResponseWithTag(request, 200, "OK", localTag));
        }
        else if (openCallbacks != null)
        {
            // Every other method, including NOTIFY without its handler, goes to openCallbacks
            // without a response; with no openCallbacks it gets no response at all.
            openCallbacks.onIncoming(request, transport);
        }
    }

    // ---- UPDATE and session timer

    /** The 2xx of an UPDATE this side sent: the dialog is no longer being modified. */
    static void finishUpdate(SipDialog dialog, SipResponse response)
    {
        if (clearUpdateTransaction)
            dialog.updateTransaction = null;
    }

    final void handleSessionTimerClientOk(SipResponse response)
    {
        try
        {
            // Without Session-Expires, any running session timer is kept.
            if (!response.hasSessionExpires())
                return;
            SessionExpires se = response.getSessionExpires();
            cancelSessionTimer();
            long seconds = se.getExpires();
            // The timer fires at half the Session-Expires: 1800 seconds gives 900000 ms.
            sessionTimer = new SessionTimer(this, seconds * 500L);
            JobTimer.scheduleJob(sessionTimer, seconds * 500L);
        }
        catch (UaException e)
        {
            AppLogger.errorWithThrowable("Dialog", describe() + "Session-Expires", e);
        }
    }

    private void cancelSessionTimer()
    {
        if (sessionTimer != null)
        {
            JobTimer.cancelJob(sessionTimer);
            sessionTimer = null;
        }
    }

    /** Refreshes the session with an UPDATE; false when it cannot be sent now. */
    final boolean refreshSessionTimer()
    {
        // A refresh is refused unless the dialog is OPEN and no UPDATE is in progress in either
        // direction.
        if (state != DialogState.OPEN || updateTransaction != null)
            return false;
        try
        {
            SipRequest update = new SipRequest();
            update.setMethod("UPDATE");
            TransportInfo to = buildClientRequest(update);
            // Read after buildClientRequest has incremented it, so this is the new UPDATE's own
            // CSeq.
            sessionRefreshCSeq = localCSeq;
            sessionTimerRefresher = true;
            updateTransaction = ClientTransaction.create(update, to, updateListener, true, appData);
            return true;
        }
        catch (UaException e)
        {
            AppLogger.errorWithThrowable("Dialog", describe() + "cannot refresh the session", e);
            return false;
        }
    }

    final void onSessionTimeout()
    {
        AppLogger.warning("Dialog", describe() + "session expired");
        // Expiry goes through close, which sends BYE on an open dialog.
        close(false);
    }

    // ---- AbstractDialog

    @Override
    public final void onTimeout()
    {
        // A dialog timeout closes it exactly as close would.
        close(false);
    }

    @Override
    public final void onCleanup()
    {
        // Only the timers stop; the state and the DialogManager registration are left unchanged.
        stopTimer();
        cancelSessionTimer();
    }
}
