/*
 * Runs one SUBSCRIBE/NOTIFY dialog. create() builds it from an incoming request in state OPENING.
 * It becomes OPEN when a 2xx is sent through sendServerResponse or received in onResponse.
 * sendRequest fills From, To, CSeq, Call-ID, routing, Contact and stored authorization into
 * in-dialog requests, and their transactions report back to onResponse, onTimeout and
 * onTransportError. handleMessage hands retransmissions to their existing transaction and passes
 * new requests to the DialogListener. A refresh timer either resends the last request or expires
 * the dialog, depending on isClient. Unsubscribes, terminated NOTIFYs, error responses, timeouts
 * and transport errors move the dialog to TERMINATED through terminate(), which runs only once.
 */
package com.oblezo.sip.dialog;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.ContactHeader;
import com.oblezo.sip.header.CSeqHeader;
import com.oblezo.sip.header.ExpiresHeader;
import com.oblezo.sip.header.FromHeader;
import com.oblezo.sip.header.NameAddress;
import com.oblezo.sip.header.RecordRouteHeader;
import com.oblezo.sip.header.Route;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.SipURL;
import com.oblezo.sip.header.SubscriptionStateHeader;
import com.oblezo.sip.header.ToHeader;
import com.oblezo.crypto.CredentialLookup;
import com.oblezo.sip.session.AuthChallenges;
import com.oblezo.sip.session.JobTimer;
import com.oblezo.sip.session.MessageScrambler;
import com.oblezo.sip.session.SipMessageFactory;
import com.oblezo.transaction.AbstractTransaction;
import com.oblezo.transaction.ClientTransaction;
import com.oblezo.transaction.ServerTransaction;
import com.oblezo.transaction.ServerTransactionCallbacks;
import com.oblezo.transaction.TransactionListener;
import com.oblezo.transaction.TransactionManager;
import com.oblezo.transport.Endpoint;
import com.oblezo.transport.TransportInfo;
import com.oblezo.transport.TransportManager;
import com.oblezo.transport.TransportType;

import java.util.HashSet;
import java.util.Map;

/**
 * Handles In-dialog (Subscribe) long living requests and responses (low level).
 *
 */
public final class SubscribeDialog extends AbstractDialog implements ServerTransactionCallbacks, TransactionListener {

	/**
	 * Interface for application layer : listener invoked upon occured events.
	 *
	 */
	DialogListener dialogListener;
	/**
	 * Interface for application layer : filter for unmatched incoming requests.
	 */
	SubscribeDialogFilter filter;
	/**
	 * Credential - containing authentication data.
	 */
	CredentialLookup credentials;
	/**
	 * Task which is responsible for timings refresh requests,
	 * or expiring the dialog (based on 'isClient' attribute)
	 */
	DialogStartTask refreshTimer;
	/**
	 * Time dialog to expire (0 - not set).
	 */
	long expiresAt;
	/**
	 * Picks the onTimeout behaviour: true resends the last request as a refresh, false expires the
	 * dialog and notifies the listener.
	 */
	boolean isClient;
	/**
	 * When true, in-dialog requests and OPEN-state 2xx responses leave remoteTarget unchanged;
	 * initServer and the first 2xx in OPENING still set it.
	 */
	boolean skipRemoteTargetUpdate = false;
	/**
	 * When true, the dialog is added to DialogManager once it opens and removed on terminate; when
	 * false, terminate only cancels the timer.
	 */
	boolean registerDialogs = true;
	/**
	 * When non-null, sendRequest reuses this transport info instead of creating one from the
	 * next-hop URI for each request.
	 */
	TransportInfo clientTransaction;
	/**
	 * Newest client transaction; onTimeout clones its request and reuses its attachment to send
	 * the refresh.
	 */
	AbstractTransaction lastTransaction;
	/**
	 * CSeq number of the last request from the peer; -1 until one is known. initServer seeds it
	 * from the initial request.
	 */
	long remoteCSeq = -1;
	/**
	 * -1 until the first send. It then takes the prepared request's CSeq, or DEFAULT_CSEQ, and is
	 * incremented on every later send.
	 */
	long localCSeq = -1;
	// dialog parameters
	NameAddress localUri = null;
	Map dialogMap = null;
	NameAddress toUri = null;
	Map headerMap = null;
	/**
	 * Route set taken from Record-Route headers; null means requests go straight to remoteTarget.
	 */
	Route[] routeSet = null;
	/**
	 * Peer's Contact URI, used as the Request-URI (or the last Route) of in-dialog requests.
	 */
	SipURL remoteTarget = null;
	/**
	 * If set, used as the Contact of outgoing messages in place of one built from a listen point.
	 */
	ContactHeader listenUriOverride = null;
	/**
	 * One listen point per transport, indexed by TransportType ordinal.
	 */
	Endpoint[] listenPoints = new Endpoint[TransportType.values().length];
	/**
	 * Adds Authorization headers to requests: applyChallenges in sendRequest, rebuildWithAuth
	 * after a 401/407.
	 */
	AuthChallenges authHandler = new AuthChallenges();
	/**
	 * Transaction that opened the dialog; replaced by the re-sent authorized request in OPENING.
	 * currentDialogId reads it.
	 */
	AbstractTransaction serverTransaction;
	/**
	 * Starting local CSeq when the first prepared request carries no CSeq header.
	 */
	private static int DEFAULT_CSEQ = 100;
	/**
	 * Only a request or response whose CSeq method is in this set may update remoteTarget.
	 */
	private static HashSet REFRESH_METHODS = new HashSet();
	static {
		REFRESH_METHODS.add("SUBSCRIBE");
		REFRESH_METHODS.add("NOTIFY");
	}

	/**
	 * Instances come from create(), which runs initServer.
	 */
	protected SubscribeDialog() {
	}
	
	/**
	 * 75% of the expiry, truncated, with a floor of 10. Example: 3600 gives 2700 and 12 gives 9,
	 * raised to 10. Callers multiply the result by 1000 to get milliseconds.
	 */
	private static int refreshInterval(final int expires) {
		final int refresh = (int) (((double)expires) * 0.75d);
		return	(refresh < 10)? 10 : refresh;
	}
	
	/**
	 * A missing Expires header yields 3600. If reading the header throws, the default of 60 is
	 * kept. Otherwise the header's seconds are cast to int.
	 */
	private static int getExpires(final SipMessage sip) {
		int expires = 60;
		try {
			ExpiresHeader expH = sip.getExpires();
			if (expH == null) {
				AppLogger.warning("NIDialog", "no expires in " + sip.describe(false) + " use 1 hour");
				expires = 3600;
			} else {
				expires = (int)expH.getSeconds();
			}
		}
		catch (Throwable e) {
			AppLogger.errorWithThrowable("NIDialog", "getExpires exception", e);
		}
		return	expires;
	}
	
	/**
	 * Creates a dialog for an incoming request.
	 *
	 * @param tr server transaction where the request belongs.
	 * @param lsn interface for informing app layer about occured events.
	 * @return the created dialog.
	 * @throws UaException
	 */
	public static SubscribeDialog create(final ServerTransaction tr,
			final DialogListener lsn) throws UaException {
		SubscribeDialog dialog = new SubscribeDialog();
		return	dialog.initServer(tr, lsn);
	}

	/**
	 * Cancels any pending timer so only one is scheduled. delay is in milliseconds. seconds sets
	 * expiresAt, which can lie later than the timer, e.g. a refresh at 2700 s for a 3600 s
	 * subscription.
	 */
	private void scheduleExpiry(final int delay, final int seconds) {
		cancelExpiry();
		refreshTimer = new DialogStartTask(this);
		expiresAt = System.currentTimeMillis() + (1000 * seconds);
		JobTimer.scheduleJob(refreshTimer, delay);
	}
	
	/**
	 * Idempotent: the first call sets the state and the event, and later calls do nothing.
	 */
	private void terminate(final DialogEvent event) {
		if (state != DialogState.TERMINATED) {
			setState(DialogState.TERMINATED, event);
			AppLogger.debug("NIDialog", "NIDialog terminated " + event.name());
			if (registerDialogs) {
				DialogManager.removeDialog(this);
			} else {
				cancelExpiry();
			}
		}
	}
	
	/**
	 * True only for Expires 0. A missing header counts as 3600 and a parse failure as 60, so
	 * neither is an unsubscribe.
	 */
	public static boolean isUnsubscribe(final SipRequest inSub) {
		return	(getExpires(inSub) == 0);
	}
	
	/**
	 * Builds a Contact from the listen point, using the user part of the From URI (requests) or
	 * the To URI (responses), unless listenUriOverride is set. A null listen point throws.
	 */
	private void prepareListenPoint(final SipMessage sip,
			final Endpoint lp, final boolean fromHeader) throws UaException {
		if (lp == null) {
			throw new UaException("ListenPoint did not set");
		}
		final ContactHeader con =
			(listenUriOverride == null)? TransportManager.createContactForListenPoint(lp,
				(fromHeader ? sip.getFromHeader().getNameAddress() : sip.getToHeader().getNameAddress())
						.getUri().getUser())
			: listenUriOverride;
		sip.clearHeaders();
		sip.setContact(con);
	}

	/**
	 * fill dialog parameters from incoming request.
	 *
	 * @param tr server transaction.
	 * @param lsn interface for informing app layer about occured events.
	 * @throws UaException
	 */ 
	private SubscribeDialog initServer(final ServerTransaction tr, final DialogListener lsn)
			throws UaException {
		serverTransaction = tr;
		// init listen points
		Endpoint[] eps = tr.getTarget().getListenPoints();
		// Null entries are skipped. A later endpoint of the same transport type overwrites an
		// earlier one.
		for (int i = 0; i < eps.length; i++) {
			if (eps[i] != null) {
				Endpoint ep = eps[i];
				listenPoints[ep.getType().ordinal()] = ep;
			}
		}
		isClient = false;
		appData = null;
		dialogListener = lsn;
		// A listener that also implements the filter is used by onRequest(SipRequest,
		// TransportInfo) to accept or reject requests.
		if (lsn instanceof SubscribeDialogFilter) {
			filter = (SubscribeDialogFilter)lsn;
		}
		// Routes the server transaction's callbacks, such as CANCEL and request filtering, to this
		// dialog.
		tr.setCallbacks(this);
		// fill Dialog fields
		final SipRequest in = tr.getRequest();
		// An encrypted initial request makes the dialog mutable, so every request later built by
		// sendRequest is encrypted too.
		if (MessageScrambler.isEncrypted(in)) {
			mutable = true;
		}
		remoteCSeq = in.getCSeq().getSequenceNumber();
		// localUri keeps the peer's From and toUri our own To. sendRequest swaps them back when it
		// addresses the peer.
		localUri = in.getFromHeader().getNameAddress();
		toUri = in.getToHeader().getNameAddress(); 
		TransportInfo newTrEnv = tr.getTarget();
		TransportType mType = newTrEnv.getCurrentType();
		// The transport the request arrived on must have a listen point, because responses build
		// their Contact from it.
		if (newTrEnv.getListenPoint(mType) == null) {
			throw new UaException("fillServerDialog: " + mType.name()
					+ " listenPoint isn't set in server transaction "); 
		}
		// updateRemoteTarget acts only when the CSeq method is SUBSCRIBE or NOTIFY, so for other
		// methods remoteTarget stays null even if a Contact is present.
		if (in.getContact() != null) {
			updateRemoteTarget(in);
		} else {
			AppLogger.warning("NIDialog", "incoming request don't have Contact ! (used header From)" + in);
			remoteTarget = in.getFromHeader().getNameAddress().getUri();
		}
		dialogId = new DialogId(in, true, false);
		// Not yet registered in DialogManager; that happens when sendServerResponse sends a 2xx.
		setState(DialogState.OPENING, DialogEvent.INIT);
		return this;
	}
	
	/**
	 * Refresh remote target from current SUBSCRIBE or NOTIFY message.
	 */
	private void updateRemoteTarget(final SipMessage sip) {
		// For a response, the CSeq method is that of the request it answers. A missing Contact
		// leaves the old target in place.
		try {
			String method = sip.getCSeq().getMethod();
			if (REFRESH_METHODS.contains(method)) {
				ContactHeader contact = sip.getContact();
				if (contact != null) {
					remoteTarget = contact.getNameAddress().getUri();
				}
			}
		} catch (UaException e) {
			AppLogger.errorWithThrowable("NIDialog", "cannot update remote target", e);
		}
	}
	/*
	 * Private declarations
	 */
	private void sendResponse(ServerTransaction tr, SipResponse resp) throws UaException {
		if (AppLogger.isLoggable(Log.DEBUG)) {
			AppLogger.debug("NIDialog", tr.toString() + "send normal response" + resp.getStatusCode());
		}
		
		// A response without Contact gets one from the transaction's current listen point, using
		// the To user.
		if (!resp.hasContact()) {
			prepareListenPoint(resp, tr.getTarget().getCurrentListenPoint(), false);
		}
		tr.doSendResponse(resp);
	}
	
	/**
	 * Any code of 300 or more is an error, except 401 and 407, which count only when credentials
	 * are set. Example: 486 gives true, 407 without credentials gives false, 407 with credentials
	 * gives true.
	 */
	private boolean isErrorStatus(final int code) {
		boolean error = false;
		if (code >= 300) {
			if (code == 401
					|| code == 407) {
				if (credentials != null) {
					error = true;
				}
			} else {
				error = true;
			}
		}
		return	error;
	}
	
	/**
	 * Only a SUBSCRIBE with Expires 0 or a NOTIFY whose Subscription-State is terminated ends the
	 * dialog; every other method returns false.
	 */
	private static boolean isTerminating(final SipRequest request) {
		String method = request.getMethod();
		if (method.equals("SUBSCRIBE")) {
			return	isUnsubscribe(request);
		} else if (method.equals("NOTIFY")) {
			return	isTerminatedNotify(request);
		}
		return	false;
	}
	
	/**
	 * Starts the transaction and terminates the dialog if the sent request ends it.
	 * @throws UaException 
	 */
	private void onRequestSent(ClientTransaction tr) throws UaException {
		// The dialog is terminated as soon as an ending request is started, so its response later
		// arrives in TERMINATED state and onResponse ignores it.
		tr.start();
		SipRequest sent = tr.getRequest();
		if (isTerminating(sent)) {
			if (AppLogger.isLoggable(Log.DEBUG)) {
				AppLogger.debug("NIDialog", "dialog terminated: outgoing terminated request" + sent);
			}
			terminate(DialogEvent.SEND_END_REQUEST);
		}
	}
	
	/**
	 * A missing Subscription-State counts as not terminated. Any exception counts as terminated.
	 * The comparison ignores case.
	 */
	private static boolean isTerminatedNotify(final SipRequest notify) {
		boolean terminated = false;
		try {
			SubscriptionStateHeader state = notify.getSubscriptionState();
			if (state == null) {
				AppLogger.warning("NIDialog", "NOTIFY without Subscription-State");
			} else {
				String terminal = state.getState();
				terminated = terminal.equalsIgnoreCase("terminated");
			}
		}
		catch (Throwable e) {
			AppLogger.errorWithThrowable("NIDialog", "isTerminatedNotify", e);
			terminated = true;
		}
		return	terminated;
	}
	
	/**
	 * Used only by toString before dialogId is set. Any failure is swallowed and yields null.
	 */
	private DialogId currentDialogId() {
		DialogId id = null;
		try {
			AbstractTransaction tr = serverTransaction;
			if (tr != null) {
				id = new DialogId(tr.getRequest(), !isClient);
			}
		} catch (Throwable e) {
		}
		return	id;
	}
	
	private void cancelExpiry() {
		if (refreshTimer != null) {
			JobTimer.cancelJob(refreshTimer);
			refreshTimer = null;
		}
	}
	
	/*
	 * Public/Interface 
	 */
	/**
	 * Sends client transaction request with prepared headers.
	 *
	 * @param req - prepared request
	 * @param appData - used to link user data to the transaction.  
	 * @return started client transaction.
	 * @throws UaException
	 */
	public final ClientTransaction
		sendRequest(final SipRequest req,
				final Object appData) throws UaException {
		// Checked first so nothing is filled in for an unnamed method.
		String method = req.getMethod();
		if (method == null) {
			throw new UaException("Please set method for the request");
		}
		// Requests may only be built while the dialog is OPENING or OPEN; otherwise the method
		// throws at the end.
		if ((state == DialogState.OPEN) || (state == DialogState.OPENING)) {
			req.clearHeaders();
			// fill From, To
			FromHeader from = new FromHeader(toUri);
			ToHeader to = new ToHeader(localUri);
			if (dialogId == null) {
				throw new UaException("dialogId is not set");
			}
            // Set tag values
            if (dialogId.hasLocalTag()) {
            	from.setParam("tag", dialogId.getLocalTagIfKnown());
            }
            if (dialogId.hasRemoteTag()) {
            	to.setParam("tag", dialogId.getRemoteTag());
            }
            req.addHeader(from);
            req.addHeader(to);
			// increment CSeq and set it
            if (localCSeq != -1) {
            	localCSeq++;
            } else {
            	CSeqHeader csHeader = req.getCSeq();
            	if (csHeader != null) {
            		localCSeq = csHeader.getSequenceNumber();
            	} else {
            		localCSeq = DEFAULT_CSEQ;
            	}
            }
            req.addHeader(new CSeqHeader(localCSeq, method));
            req.setCallId(dialogId.callId);
			SipURL uri;
			// There are three routing cases. With no route set, the request goes straight to
			// remoteTarget. With loose routing (first route has lr), the Request-URI is the remote
			// target, the full route set is added and the next hop is the first route. With strict
			// routing, the first route becomes the Request-URI and next hop, the other routes
			// follow, and the remote target is appended as the last Route.
			if (routeSet == null) {
				if (remoteTarget == null) {
					throw new UaException("fillClientTransactionRequest: remoteTarget is null");
				}
				uri = remoteTarget;
				req.setRequestUri(remoteTarget);
			} else if (routeSet[0].getNameAddress().getUri().hasUrlParam("lr")) {
				// shift routes
				req.setRequestUri(remoteTarget);
				req.addRoutes(routeSet);
				uri = routeSet[0].getNameAddress().getUri();
			} else {
				// append remote target as last route
				uri = SipMessageFactory.createRouteUri(routeSet[0]);
				req.setRequestUri(uri);
				req.clearRoutes(); 
				for (int i = 1; i < routeSet.length; i++) {
					req.addRoute(routeSet[i], false);
				}
				Route last = new Route();
				last.setNameAddress(new NameAddress(remoteTarget));
				req.addRoute(last, false);
			}
			TransportInfo tep;
			// uri is the next hop chosen above; the new transport info picks its first usable
			// address from it.
			if (clientTransaction == null) {
				tep = TransportManager.createTransportInfo(confirmed, uri);
				tep.setListenPoints(listenPoints);
				tep.selectFirstUsable();
			} else {
				tep = clientTransaction;
			}
			 // The Contact uses the listen point of the transport actually chosen for the remote
			 // address, with the user of the From header just set.
			 if (!req.hasContact()) {
				 TransportType type = tep.getCurrentRemoteAddress().transport;
				 Endpoint lp = listenPoints[type.ordinal()];
				 prepareListenPoint(req, lp, true);
			 }
			 if (mutable) {
				 MessageScrambler.encryptMessage(req);
			 }
			 // Stored challenges are applied only when the caller supplied no Authorization or
			 // Proxy-Authorization header.
			 if ((!req.hasAuthorization() && !req.hasProxyAuthorization())) {
				 authHandler.applyChallenges(req, credentials);
			 }
			 // This dialog is the transaction's listener, so responses, timeouts and transport
			 // errors come back to this class.
			 lastTransaction = ClientTransaction.create(req, tep, this, 
						false, appData);
			 onRequestSent((ClientTransaction)lastTransaction);
			 return	(ClientTransaction)lastTransaction;
		}
		throw new UaException("Can't fill client transaction request within dialog in state:"
				+ state.name());
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void setListener(final DialogStateChangeListener aListener) {
		listener = aListener;
	}
	/**
	 * Registers credentials - user login data.
	 *
	 * @param cre user's credentials.
	 */
	public final void setCredentials(final CredentialLookup cre) {
		credentials = cre;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleMessage(final SipMessage sip,
			final TransportInfo env) throws UaException {		
		// Responses must match a client transaction; one that reaches the dialog directly is
		// logged and dropped.
		if (sip.isResponse()) {
			AppLogger.error("NIDialog",
					"NIDialog incoming within dialog response (ignored): \n" + sip);
		} else {
			SipRequest request = (SipRequest)sip;
			// A throwaway transaction used as the lookup key. If it matches an existing
			// transaction, the request is a retransmission and goes to that transaction; otherwise
			// it becomes the server transaction handed to the listener.
			ServerTransaction stMock = new ServerTransaction(request, env, null);
			AbstractTransaction tr = TransactionManager.findTransaction(stMock);
			if (tr != null) { // dispatch in-dialog incoming request
				tr.onMessage(request, env);
			} else {
				long newCSeq = request.getCSeq().getSequenceNumber();
				// The CSeq gap is only logged. Example: previous 7, incoming 9 gives a warning,
				// and remoteCSeq becomes 9 anyway; a lower value is also accepted.
				if ((newCSeq != remoteCSeq + 1) && (remoteCSeq != -1)) {
					AppLogger.warning("NIDialog",
							"wrong incoming message CSeq=" + newCSeq
								+ " previous CSeq=" + remoteCSeq);
				}
				remoteCSeq = newCSeq; 
				if (!skipRemoteTargetUpdate) {
					updateRemoteTarget(request);
				}
				// The listener runs before termination, so a response sent from inside onRequest
				// still finds the dialog OPEN. After terminate, sendServerResponse throws.
				dialogListener.onRequest(stMock, request);
				if (isTerminating(request)) {
					if (AppLogger.isLoggable(Log.DEBUG)) {
						AppLogger.debug("NIDialog", "dialog terminated: incoming terminated request" + request);
					}
					terminate(DialogEvent.RECEIVE_END_REQUEST);
				}
			}
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onTimeout(final ClientTransaction tr) {
		// A transaction timeout is treated as a response timeout: the listener is told and the
		// dialog terminated.
		onResponseTimeout(tr);
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onResponse(final ClientTransaction tr,
			final SipResponse resp,
			final TransportInfo env) {
		// Provisional responses skip everything below, including the listener.
		boolean terminate = true;
		if (!resp.isProvisional()) {
			boolean error = false;
			String method = null;
			try {
				method = resp.getCSeq().getMethod();
			} catch (UaException e) {
				AppLogger.errorWithThrowable("NIDialog", "cannot get response method", e);
			}
			// A response whose method cannot be read counts as not answering a SUBSCRIBE.
			boolean isSubscribe = "SUBSCRIBE".equals(method);
			// incoming initial response on out request
			if (state == DialogState.OPENING) {
				// The first 2xx opens the dialog, stores the target and route set, builds the
				// final DialogId and registers it. For SUBSCRIBE, a non-positive Expires marks an
				// error.
				if (resp.isSuccess()) {
					setState(DialogState.OPEN, DialogEvent.RECEIVE_OK);
					updateRemoteTarget(resp);
					try {
						RecordRouteHeader[] rHeaders = resp.getRecordRoutes();
						if (rHeaders.length == 0) {
							routeSet = null;
						} else {
							routeSet = SipMessageFactory.wrapRoutes(rHeaders, false);
						}
						dialogId = new DialogId(resp, true);
						if (registerDialogs) {
							DialogManager.addDialog(this, dialogId);
						}
						if (isSubscribe) {
							int expires = getExpires(resp);
							if (expires > 0) {
								// Example: Expires 3600 schedules a refresh after 2,700,000 ms,
								// with expiresAt 3600 s ahead.
								scheduleExpiry(1000 * refreshInterval(expires), expires);
							} else {
								error = true;
							}
						} else {
							error = false;
						}
					}
					catch (UaException e) {
						AppLogger.errorWithThrowable("NIDialog", "setClientDialogEnv", e);
					}
				} else {// !resp.isSuccess()
					// With credentials, a 401/407 is answered by rebuilding the original request
					// with authorization and starting it as a new transaction. The method returns
					// without telling the listener. If rebuildWithAuth returns null, the error
					// path terminates the dialog.
					int code = resp.getStatusCode();
					error = isErrorStatus(code);
					if ((code == 401
							|| code == 407) && credentials != null) {
						try {
							SipRequest prevChall = tr.getRequest();// original
							SipRequest newChall = authHandler.rebuildWithAuth(prevChall, 0,
									resp, credentials);
							if (newChall != null) {
								// serverTransaction is also replaced, so currentDialogId reflects
								// the authorized request.
								serverTransaction = lastTransaction =
									ClientTransaction.create(newChall, env, this,
										false, tr.getAttachment());
								this.onRequestSent((ClientTransaction)serverTransaction);
								return;
							}
						} catch (UaException e) {
							AppLogger.errorWithThrowable("NIDialog",
								"Can't start client transaction with Authorization", e);
						}
					}
				}
				// terminate follows error whether or not debug logging is enabled.
				if (error && AppLogger.isLoggable(Log.DEBUG)) {
					AppLogger.debug("NIDialog", "dialog terminated incoming initial response:"
							+ resp.getStatusCode());
				}
				// A 401/407 with no credentials is not an error, so the dialog stays OPENING.
				terminate = error;
			} else if (state == DialogState.OPEN) {
				int statusCode = resp.getStatusCode();
				// A 2xx to SUBSCRIBE with positive Expires reschedules the refresh and keeps the
				// dialog. With Expires 0, terminate stays true. A 2xx to any other method never
				// terminates.
				if (resp.isSuccess()) {
					if (!skipRemoteTargetUpdate) {
						updateRemoteTarget(resp);
					}
					if (isSubscribe) {
						int expires = getExpires(resp);
						if (expires > 0) {
							scheduleExpiry(1000 * refreshInterval(expires), expires);
							terminate = false;
						}
					} else {
						terminate = error;
					}
				} else if ((statusCode == 401
						|| statusCode == 407) && credentials != null) {
					try {
						SipRequest prevChall = tr.getRequest();// original
						SipRequest newChall = authHandler.rebuildWithAuth(prevChall, 0,
								resp, credentials);
						if (newChall != null) {
							lastTransaction =
								ClientTransaction.create(newChall, env, this,
									true, tr.getAttachment());
							return;
						}
					} catch (UaException e) {
						AppLogger.errorWithThrowable("NIDialog",
							"Can't start client transaction with Authorization", e);
					}
				} else {
					// 3xx to 6xx responses end the dialog. 401/407 without credentials do not,
					// because isErrorStatus returns false for them.
					if (isErrorStatus(resp.getStatusCode())) {
						if (AppLogger.isLoggable(Log.DEBUG)) {
							AppLogger.debug("NIDialog", "dialog terminated incoming response:"
									+ resp.getStatusCode());
						}
						error = true;
					}
					terminate = error;
				}
			} else {
				// In any other state, such as TERMINATED after an ending request, the response is
				// dropped without reaching the listener.
				AppLogger.debug("NIDialog", "response " + resp.describe(false) + " ignored in state "
						+ state);
				return;
			}
			// The listener sees the final response before the dialog is terminated. RECEIVE_NON_OK
			// is reported even when a 2xx with Expires 0 ends it.
			dialogListener.onResponse(this, resp);
			if (terminate) {
				terminate(DialogEvent.RECEIVE_NON_OK);
			}
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onTransportError(final ClientTransaction tr, final Throwable e) {
		// The listener is told whatever the state; terminate then does nothing if the dialog was
		// already TERMINATED.
		dialogListener.onTransportError(this);
		terminate(DialogEvent.TRANSPORT_ERROR);
	}
	/**
	 * {@inheritDoc}
	 * CANCEL requests are ignored.
	 */
	@Override
	public final void onRequest(final ServerTransaction st, final SipMessage req) {
		AppLogger.warning("NIDialog", "incoming CANCEL is ignored");
	}
	/**
	 * Sends response to the server transaction. If the resp
	 * is meaning a stop dialog operation -- closes the dialog.
	 *
	 * @param tr transaction. 
	 * @param resp response to be sent.
	 */
	public final void
		sendServerResponse(final ServerTransaction tr,
				final SipResponse resp) throws UaException {
		// A 2xx in OPENING must carry a To tag, because the DialogId is built from this response.
		// The request's Record-Route headers are copied into the response and become the route
		// set. A duplicate dialog id throws before anything is sent.
		if (state == DialogState.OPENING) {
			if (AppLogger.isLoggable(Log.DEBUG)) {
				AppLogger.debug("NIDialog", toString() + " send response " + resp.getStatusCode()
						+ " in state OPENING");
			}
			if (resp.isSuccess()) {
				ToHeader toHeader = resp.getToHeader();
				if (!toHeader.hasParam("tag")) {
					throw new UaException("response must to have to-tag");
				}
				RecordRouteHeader[] rHeaders = tr.getRequest().getRecordRoutes();
				if (rHeaders.length > 0) {
					resp.clearHeaders();
					resp.addRecordRoutes(rHeaders);
					routeSet = SipMessageFactory.wrapRoutes(rHeaders, true);
				} else {
					routeSet = null;
				}
				if (!resp.hasContact()) {
					prepareListenPoint(resp, tr.getTarget().getCurrentListenPoint(), false);
				}
				dialogId = new DialogId(resp, false);
				if (registerDialogs) {
					if (DialogManager.addDialog(this, dialogId) != null) {
						throw new UaException("setServerDialogEnv: can't add dialog, it's already added:" + this);
					}
				}
				// The state becomes OPEN before sending, so a send failure leaves the dialog OPEN
				// and registered.
				setState(DialogState.OPEN, DialogEvent.SEND_OK);
			}
			sendResponse(tr, resp);
		} else if (state == DialogState.OPEN) {
			if (AppLogger.isLoggable(Log.DEBUG)) {
				AppLogger.debug("NIDialog", toString() + " send response " + resp.getStatusCode()
						+ " in state OPEN");
			}
			sendResponse(tr, resp);
		} else {
			AppLogger.error("NIDialog", toString() + " send response " + resp.getStatusCode() 
					+ "- ignored, dialog in wrong state: " + state.name());
			throw new UaException("try to send response " + resp.getStatusCode() + " wrong dialog state:" + state.name());
		}
		// This runs only after a successful send. An error status terminates the dialog. A 2xx to
		// SUBSCRIBE schedules expiry after the full Expires, with no 75% factor: Expires 600 means
		// a 600,000 ms timer. Each answered refresh restarts it.
		if (isErrorStatus(resp.getStatusCode())) {
			terminate(DialogEvent.SEND_NON_OK);
		} else if (resp.getCSeq().getMethod().equals("SUBSCRIBE") && resp.isSuccess()) {
			int expires = getExpires(resp);
			scheduleExpiry(1000 * expires, expires);
		}
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onTransportError(final ServerTransaction tr,
			final Throwable e) {
		// The listener is told only while the dialog is active, but terminate runs in every state.
		if ((state == DialogState.OPENING) || (state == DialogState.OPEN)) {
			dialogListener.onTransportError(this);
		}
		terminate(DialogEvent.TRANSPORT_ERROR);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onError(final Throwable ex) {
		AppLogger.error("NIDialog", "NIDialog.transportError entry - currently did not used.");
	}
	/**
	 * {@inheritDoc}
	 * Request filter. If null, accept all requests.
	 *
	 * @see SubscribeDialogFilter#accept
	 */
	@Override
	public final boolean onRequest(final SipRequest req, final TransportInfo env) {
		return	(filter != null)? filter.accept(req, env) : true;
	}
	/**
	 * {@inheritDoc}
	 * Informs app layer and terminates the dialog.
	 */
	@Override
	public final void onResponseTimeout(final ClientTransaction tr) {
		dialogListener.onResponseTimeout(this);
		terminate(DialogEvent.RESPONSE_TIMEOUT);
	}
	/**
	 * {@inheritDoc}
	 * Client dialog: resends the subscription.
	 * Server dialog: informs app layer and terminates the dialog.
	 */
	@Override
	public final void onTimeout() {
		// Client side: the last request is cloned without its CSeq, so sendRequest numbers it
		// localCSeq+1. Any failure, including no last transaction, is only logged, and the dialog
		// stays as it is.
		if (isClient) {
			AppLogger.debug("NIDialog", "send resubscribe");
			try {
				SipRequest oldRequest = (SipRequest)lastTransaction.getRequest().clone();
				oldRequest.removeHeader("CSeq");
				sendRequest(oldRequest, lastTransaction.getAttachment());
			}
			catch (Throwable e) {
				AppLogger.errorWithThrowable("NIDialog", "cannot resend subscribe", e);
			}
		} else {
			AppLogger.error("NIDialog", "NIDialog.timeoutCallback - dialog expired.");
			// Cleared so getRemainingSeconds returns 0 once the dialog has expired.
			expiresAt = 0;
			dialogListener.onExpired();
			terminate(DialogEvent.EXPIRED);
		}
	}

	@Override
	public final void onCleanup() {
		// Cancels a pending refresh or expiry timer so it cannot fire after cleanup.
		cancelExpiry();
	}

	/*
	 * Local interface to application level 
	 */
	public final void close() {
		terminate(DialogEvent.CALLED_CLOSE);
	}
	/**
	 * Whole seconds, truncated. It is 0 when no expiry is set or the time has passed. Example:
	 * 2500 ms left gives 2.
	 */
	public final int getRemainingSeconds() {
		int left = 0;
		if (expiresAt != 0) {
			long delta = expiresAt - System.currentTimeMillis();
			if (delta > 0) {
				left = (int)(delta / 1000);
			}
		}
		
		return left;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(isClient ? "SubscribeClient dialog: " : "SubscribeServer dialog: ");
		// Before the dialog id is built, the id is derived from serverTransaction's request.
		buffer.append(dialogId != null ? dialogId : currentDialogId());
		buffer.append(" [");
		buffer.append(state.name());
		// '*' marks a dialog that is not idle.
		buffer.append(isIdle() ? ' ' : '*');
		buffer.append(' ');
		buffer.append(subState);
		buffer.append("]");
		return	buffer.toString();
	}
}
