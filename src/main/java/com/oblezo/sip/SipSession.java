/*
 * Keeps the state of one SIP call on one phone line and answers every dialog, transaction and
 * REFER callback for it. Calls are placed through redirect, answered through accept and ringing,
 * and put on or off hold through reinvite. Each SDP exchange goes through the SDP factory, which
 * fills the current audio, DTMF and video codec lists. Those lists are compared with the previous
 * lists to decide whether to report a media change and whether to set or clear the STUN mapping
 * expiry. Call transfer uses the phone's primary and secondary session pair, and the secondary
 * call's progress is sent to the primary as NOTIFY status lines.
 */
package com.oblezo.sip;

import com.oblezo.log.AppLogger;
import com.oblezo.sdp.SdpException;
import com.oblezo.sdp.SdpMediaFilter;
import com.oblezo.sdp.Codec;
import com.oblezo.sdp.CodecDescriptor;
import com.oblezo.sdp.OfferAnswerUtil;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.dialog.DialogError;
import com.oblezo.sip.dialog.DialogEvent;
import com.oblezo.sip.dialog.DialogRequestHandler;
import com.oblezo.sip.dialog.DialogState;
import com.oblezo.sip.dialog.DialogStateListener;
import com.oblezo.sip.dialog.DialogEventListener;
import com.oblezo.sip.dialog.DialogObserver;
import com.oblezo.sip.dialog.DialogStateChangeListener;
import com.oblezo.sip.dialog.ReferHandler;
import com.oblezo.sip.dialog.TransactionListener;
import com.oblezo.sip.dialog.SipDialog;
import com.oblezo.sip.header.ContactHeader;
import com.oblezo.sip.header.ContentTypeHeader;
import com.oblezo.sip.header.DiversionHeader;
import com.oblezo.sip.header.NameAddress;
import com.oblezo.sip.header.ReferToHeader;
import com.oblezo.sip.header.ReferredByHeader;
import com.oblezo.sip.header.Replaces;
import com.oblezo.sip.header.Header;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.WarningHeader;
import com.oblezo.crypto.CredentialLookup;
import com.oblezo.crypto.Credentials;
import com.oblezo.transaction.AbstractTransaction;
import com.oblezo.transaction.ClientInviteTransaction;
import com.oblezo.transaction.ClientTransaction;
import com.oblezo.transaction.ServerInviteTransaction;
import com.oblezo.transaction.ServerTransaction;
import com.oblezo.transaction.TransactionManager;
import com.oblezo.transport.TransportInfo;
import com.oblezo.sip.session.PrackUtil;
import com.oblezo.sip.session.SipMessageFactory;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * One object serves as the listener for every dialog, transaction and credential callback, so a
 * new dialog is wired up by passing this to each of its callback setters.
 */
public final class SipSession implements DialogEventListener, ReferHandler, DialogStateChangeListener,
		DialogStateListener, TransactionListener, DialogRequestHandler, DialogObserver, CredentialLookup
{
	public boolean autoAnswer;
	/**
	 * The client transaction of the last reINVITE sent by reinvite.
	 */
	ClientInviteTransaction pendingInvite;
	/**
	 * Set through markOnHold; while true, needsStunMapping reports that no STUN refresh is needed.
	 */
	boolean onHold;
	/**
	 * Mapped RTP addresses and their expiry times in epoch milliseconds; an expiry of 0 means the
	 * mapping does not expire.
	 */
	InetSocketAddress audioRemoteAddress;
	long audioExpirationTime;
	InetSocketAddress videoRemoteAddress;
	long videoExpirationTime;
	/**
	 * Null until a dialog exists, and getState then reports CREATED; a 3xx redirect replaces it
	 * with a new dialog.
	 */
	SipDialog dialog;
	/**
	 * SDP direction strings built by OfferAnswerUtil.directionFor from send and receive flags.
	 */
	public String audioDirection;
	public String videoDirection;
	Object userData;
	/**
	 * Updated only by touch.
	 */
	long lastActivityTime;
	Object attachment;
	/**
	 * One-shot completion handler for reinvite; onResponseSent or a non-cancel onDialogError reads
	 * it, nulls the field and then calls it, so it runs at most once per reinvite.
	 */
	ResultHandler closeCallback;
	public long startTime;
	/**
	 * Set by accept; needsStunMapping reads it for the video case.
	 */
	public boolean videoEnabled = true;
	/**
	 * Each current list has a matching prev list; savePrevCodecs moves current to prev, and
	 * areCodecChanged and isCodecSwitched compare the two.
	 */
	public List audioCodecs = new ArrayList();
	public List prevAudioCodecs = new ArrayList();
	public List dtmfCodecs = new ArrayList();
	public List prevDtmfCodecs = new ArrayList();
	public List videoCodecs = new ArrayList();
	public List prevVideoCodecs = new ArrayList();
	/**
	 * Filled in the constructor with new Codec objects built from the phone's codec lists, then
	 * given CNAMEs by initStunMappings.
	 */
	public List audioStunMappings = new ArrayList();
	public List dtmfStunMappings = new ArrayList();
	public List videoStunMappings = new ArrayList();
	/**
	 * Maps a name to a List of headers; getSipHeader adds the list for a name to an outgoing
	 * message.
	 */
	final Map headers = new HashMap();
	/**
	 * Synchronized so putProperty and getProperty can be called from different threads.
	 */
	final Map properties = Collections.synchronizedMap(new HashMap());
	/**
	 * Null means offers go out as a plain SDP body; non-null means the SDP is sent as the first
	 * part of a multipart/mixed body together with these parts.
	 */
	List offerParts = null;
	/**
	 * Chooses this session's media ports in getLocalPort.
	 */
	int lineIndex;
	Account account;
	SipPhone config;
	/**
	 * Stateless-looking listeners shared by all sessions, created once in the static initializer.
	 */
	static final PrackTransactionListener PRACK_CALLBACKS;
	static final InfoTransactionListener INFO_CALLBACKS;
	static final ServerTransactionLogger OPTIONS_CALLBACKS;
	/**
	 * Filled from CallUtils.nextRandomNumber and nextRandomTag in the constructor, not from the
	 * system clock.
	 */
	public long creationTime;
	public long createdTimeMillis;

	/**
	 * A value of 0 clears the expiry, and isMappedRtpAddressValid then treats the mapping as valid
	 * for as long as an address is saved.
	 */
	private void setExpirationTime(boolean audio, long expirationTime) {
		if (audio) {
			audioExpirationTime = expirationTime;
		} else {
			videoExpirationTime = expirationTime;
		}
	}

	/** 
	 * 
	 * @param audio true=audio codecs, false=video
	 * @param normalCheck true checks whether the codec was switched on, false whether it was switched off
	 */
	private boolean isCodecSwitched(boolean audio, boolean normalCheck) {
		// Only the first codec of each list counts, and it is using RTP only when both send and
		// receive are enabled. Equal lists return false. Example: the previous first codec is
		// sendrecv and the current list is empty, so prevUsingRtp is true and newUsingRtp is
		// false; the off check returns true and the on check returns false.
		boolean result = false;
		List curCodecs = audio ? audioCodecs : videoCodecs;
		List prevCodecs = audio ? prevAudioCodecs : prevVideoCodecs;
		if (!curCodecs.equals(prevCodecs)) {
			CodecDescriptor codec = null;
			CodecDescriptor prevCodec = null;
			if (!curCodecs.isEmpty()) {
				codec = (CodecDescriptor) curCodecs.get(0);
			}
			if (!prevCodecs.isEmpty()) {
				prevCodec = (CodecDescriptor) prevCodecs.get(0);
			}
			boolean newUsingRtp = (codec != null && codec.isSendEnabled() && codec.isReceiveEnabled());
			boolean prevUsingRtp = (prevCodec != null && prevCodec.isSendEnabled() && prevCodec.isReceiveEnabled());
			if (newUsingRtp != prevUsingRtp) {
				// Is reached only when the two flags differ, so exactly one of the on and off
				// checks is true here.
				result = normalCheck ? !prevUsingRtp && newUsingRtp : prevUsingRtp && !newUsingRtp;
			}						
		}	
		return result;
	}
	
	/**
	 * Returns false with no saved address, true when the expiry is 0, and otherwise compares the
	 * clock against the expiry.
	 */
	private boolean isMappedRtpAddressValid(boolean audio)
	{
		InetSocketAddress mappedAddress = getRemoteAddress(audio);
		long expirationTime = audio ? audioExpirationTime : videoExpirationTime;
		boolean result = false;
		if (mappedAddress == null)
		{
			AppLogger.debug("MVSession", "isMappedRtpAddressValid " + (audio ? "(audio)" : "(video)") + ": No (no saved mappedAddress)");
		}
		else
		if (expirationTime == 0)
		{
			result = true;
			AppLogger.debug("MVSession", "isMappedRtpAddressValid " + (audio ? "(audio)" : "(video)") + ": Yes (expiration time is not set)");
		}
		else
		{
			// Uses <=, so with an expiry of 10000 a check at 10000 ms still passes and one at
			// 10001 fails.
			result = System.currentTimeMillis() <= expirationTime;
			AppLogger.debug("MVSession", "isMappedRtpAddressValid " + (audio ? "(audio)" : "(video)") + ": " + (result ? "Yes" : "No") + " (expiration time check)");
		}
		return result;
	}

	/**
	 * Example: with stunTimeoutMs 30000 and the clock at T, the mapping stays valid until T +
	 * 30000.
	 */
	private void scheduleExpiration(boolean audio)
	{
		setExpirationTime(audio, System.currentTimeMillis() + this.config.stunTimeoutMs);
	}

	/**
	 * While on hold the answer is always false. Otherwise an offer always needs a mapping, and the
	 * non-offer case needs one only when video is enabled and videoStunMappings is not empty;
	 * onDialogRequest passes true for the audio check and false for the video check.
	 */
	private boolean needsStunMapping(boolean offer)
	{
		boolean result = false;
		if (!onHold)
		{    		
			if (offer)
			{
				result = true;
			}
			else 
				result = videoEnabled && !videoStunMappings.isEmpty();
		}
		return result;
	}

	/**
	 * Binds the session to the SipPhone singleton and copies the phone's codec lists into
	 * per-session lists. Each source list's monitor is held while it is iterated.
	 */
	public SipSession(int lineIndex, Account account)
	{
		this.lineIndex = lineIndex;
		this.account = account;
		this.config = SipPhone.getInstance();
		creationTime = CallUtils.nextRandomNumber();
		createdTimeMillis = CallUtils.nextRandomTag();
		synchronized (this.config.audioCodecs)
		{
			// The loop copies in its update clause: audioCodecs fills audioStunMappings,
			// videoCodecs fills dtmfStunMappings, and supportedCodecs fills videoStunMappings.
			for (Iterator iterator = this.config.audioCodecs.iterator(); iterator.hasNext(); audioStunMappings.add(new Codec(((Codec)iterator.next()))));
		}
		synchronized (this.config.videoCodecs)
		{
			for (Iterator iterator = this.config.videoCodecs.iterator(); iterator.hasNext(); dtmfStunMappings.add(new Codec(((Codec)iterator.next()))));
		}
		synchronized (this.config.supportedCodecs)
		{
			for (Iterator iterator = this.config.supportedCodecs.iterator(); iterator.hasNext(); videoStunMappings.add(new Codec(((Codec)iterator.next()))));
		}
		initStunMappings();
	}

	/**
	 * Gives every codec that needs a CNAME one random string: the audio and DTMF lists share a
	 * single value, and video gets a separate one. A string is generated only if some codec needs
	 * it, and each call creates fresh values. It runs from the constructor, and again from
	 * reinvite and onDialogRequest when STUN is enabled.
	 */
	private void initStunMappings()
	{
		String audioCname = null;
		for (Codec codec : (List<Codec>) audioStunMappings)
		{
			if (codec.needsCname())
			{
				if (audioCname == null)
				{
					audioCname = CallUtils.generateRandomString();
				}
				codec.setCname(audioCname);
			}
		}
		for (Codec codec : (List<Codec>) dtmfStunMappings)
		{
			if (codec.needsCname())
			{
				if (audioCname == null)
				{
					audioCname = CallUtils.generateRandomString();
				}
				codec.setCname(audioCname);
			}
		}
		String videoCname = null;
		for (Codec codec : (List<Codec>) videoStunMappings)
		{
			if (codec.needsCname())
			{
				if (videoCname == null)
				{
					videoCname = CallUtils.generateRandomString();
				}
				codec.setCname(videoCname);
			}
		}
	}

	/**
	 * Does nothing unless the account has a STUN server and isCompressed is true. For each medium,
	 * switching on clears the expiry so the mapping stays valid. Switching off starts the expiry
	 * timer. The else-if makes sure only one of these happens per medium.
	 */
	private void updateStunMappings()
	{
		boolean usingStun = account.getStunServer() != null && account.isCompressed();
		if (usingStun)
		{
			if (isCodecSwitched(true, true))
			{
				AppLogger.debug("MVSession", "audio switched on: clear expiration");
				setExpirationTime(true, 0L);
			}
			else
				if (isCodecSwitched(true, false))
				{
					AppLogger.debug("MVSession", "audio switched off: set expiration");
					scheduleExpiration(true);
				}
			if (isCodecSwitched(false, true))
			{
				AppLogger.debug("MVSession", "video switched on: clear expiration");
				setExpirationTime(false, 0L);
			}
			else
				if (isCodecSwitched(false, false))
				{
					AppLogger.debug("MVSession", "video switched off: set expiration");
					scheduleExpiration(false);
				}
		}
	}

	/**
	 * The checks run in order and stop at the first difference: the alwaysCallChangedRtp setting,
	 * then the audio lists, then DTMF, then video. DTMF lists are compared pairwise with
	 * matches(..., false) rather than equals. Example: two current DTMF codecs against one
	 * previous codec counts as changed on size alone.
	 */
	private boolean areCodecChanged()
	{
		boolean result = false;
		if (SipPhone.getInstance().alwaysCallChangedRtp)
		{
			AppLogger.debug("MVSession", "areCodecChanged=true, because alwaysCallChangedRTP");
			result = true;
		}
		else
			if (!audioCodecs.equals(prevAudioCodecs))
			{
				AppLogger.debug("MVSession", "areCodecChanged=true, because using audio codecs not equals to prev");
				result = true;
			}
			else
			{
				boolean dtmfEquals = true;
				List dtmfCurrentCodecs = dtmfCodecs;
				List dtmfPrevCodecs = prevDtmfCodecs;
				if (dtmfCurrentCodecs.size() == dtmfPrevCodecs.size())
				{
					int i = 0;
					for (int size = dtmfCurrentCodecs.size(); i < size; i++)
						if (!((CodecDescriptor) dtmfCurrentCodecs.get(i)).matches((CodecDescriptor) dtmfPrevCodecs.get(i), false))
						{
							dtmfEquals = false;
							break;
						}
				}
				else
				{
					dtmfEquals = false;
					AppLogger.debug("MVSession", "dtmf list sizes are different: list size=" + dtmfCurrentCodecs.size() + " prev list size=" + dtmfPrevCodecs.size());
				}
				if (!dtmfEquals)
				{
					AppLogger.debug("MVSession", "areCodecChanged=true, because using dtmf codecs not equals to prev");
					result = true;
				}
				else
					if (!videoCodecs.equals(prevVideoCodecs))
					{
						AppLogger.debug("MVSession", "areCodecChanged=true, because using video codecs not equals to prev");
						result = true;
					}
					else
					{
						AppLogger.debug("MVSession", "areCodecChanged=false, all are equals");
					}
			}
		return result;
	}

	/**
	 * Returns whatever CallUtils.addHeaders returns for the named list, and the list is null when
	 * the name has no entry. onDialogRequest treats 0 as nothing added and falls back to the
	 * INVITE-RESPONSE entry.
	 */
	public final int getSipHeader(String headerName, SipMessage sipMessage) throws UaException
	{
		return CallUtils.addHeaders(sipMessage, headers != null ? (List)headers.get(headerName) : null);
	}

	@Override
	public final Credentials findCredentials(String realm)
	{
		// Credentials for a realm come from the account's route entry lookup.
		return account.findRouteEntry(realm);
	}

	public final Object putProperty(String name, Object value)
	{
		return properties.put(name, value);
	}

	/**
	 * Sends one digit as a SIP INFO with an application/dtmf-relay body and a fixed 200 duration.
	 * Only digits 0-9, a-d, A-D, # and * are accepted, and only while the dialog is OPEN or EARLY.
	 * Any failure is rethrown through sneakyThrow, so checked UaExceptions reach the caller
	 * without a throws clause.
	 */
	public final void sendDtmf(char digit)
	{
		try
		{
			AppLogger.debug("MVSession", "sendDtmf use SIP INFO, dtmf=" + digit + " duration=" + 200);
			if (!('0' <= digit && digit <= '9' || 'a' <= digit && digit <= 'd' || 'A' <= digit && digit <= 'D' || digit == '#' || digit == '*'))
			{
				throw new UaException("sendInfoDtmf: wrong dtmf=" + digit);
			}
			DialogState state = getState();
			if (state == DialogState.OPEN || state == DialogState.EARLY)
			{
				SipRequest request = new SipRequest();
				request.setMethod("INFO");
				// Example: digit '5' gives the body "signal=5", CRLF, "duration=200", CRLF, CRLF.
				request.setBody("signal=" + digit + "\r\n" + "duration=" + 200 + "\r\n" + "\r\n", "application/dtmf-relay");
				ClientTransaction.create(request, dialog.buildClientRequest(request), INFO_CALLBACKS, false, this).start();
				return;
			} 
			else
			{
				// A null dialog is reported as CREATED, which matches what getState returns.
				throw new UaException("sendInfoDtmf: dialog state must be OPEN or EARLY, not " + (dialog != null ? dialog.getState().name() : "CREATED"));
			}
		}
		catch (Throwable t)
		{
			throw sneakyThrow(t);
		}
	}

	/**
	 * When the account has a label, the call is redirected there with a user-busy diversion and
	 * the reason code is not used. Otherwise the reason becomes the dialog's gone status code
	 * before the dialog closes with waiting.
	 */
	public final void reject(int reason) throws UaException
	{
		if (account.getLabel() != null)
		{
			redirect(account.getLabel(), "user-busy");
		} else
		{
			dialog.setGoneStatusCode(reason);
			dialog.close(true);
		}
	}

	/**
	 * Reports the transfer target's status line to the REFER sender. Example: 180 with no reason
	 * gives "SIP/2.0 180" plus the standard reason phrase and subscription state active. Any code
	 * of 200 or more ends the subscription with reason noresource. Send errors are only logged.
	 */
	public final void sendReferNotify(int statusCode, String statusReason)
	{
		String statusReasonFinal = statusReason == null ? SipResponse.reasonPhraseFor(statusCode) : statusReason;
		String body = "SIP/2.0 " + Integer.toString(statusCode) + " " + statusReasonFinal;
		
		String subState;
		if (statusCode < 200)
		{
			subState = "active";
		} else
		{
			subState = "terminated;reason=noresource";
		} 
		try
		{
			dialog.sendNotify(subState, body);			
		} catch (Throwable t)
		{
			AppLogger.errorWithThrowable("MVSession", "cannot send refer NOTIFY", t);
		} 
	}

	/**
	 * Handles dialog termination. A 3xx response first makes the session retry the call at the
	 * first Contact through a new dialog and return without reporting termination. If that retry
	 * throws UaException, the method goes on with the normal termination path: transfer
	 * bookkeeping, releasing the session and reporting a numeric reason to the listener.
	 */
	@Override
	public final void onDialogEvent(SipDialog dialog, DialogEvent event, SipMessage sipMessage)
	{
		boolean isResponse = sipMessage != null && sipMessage.isResponse();
		if (isResponse && ((SipResponse) sipMessage).isRedirect()) {
			try {
				ContactHeader contacts[] = sipMessage.getContacts();
				// An empty Contact list throws here, so uris[0] below always has an entry.
				if (contacts == null || contacts.length == 0)
					throw new UaException("redirect response without Contact");
				String uris[] = new String[contacts.length];
				for (int i =0 ; i<contacts.length; i++)
					uris[i] = contacts[i].getValueString();
				config.incomingSessionListener.getCallPriority(this);
				DiversionHeader diversions[] = sipMessage.getDiversions();
				// An empty Contact list was already turned into a UaException above, which the
				// handler below catches.
				String uri = uris[0];
				// The old dialog is closed without waiting before the replacement INVITE is built.
				if (this.dialog != null)
					this.dialog.close(false);
				SipRequest request = config.buildInvite(account, uri, null);
				// Diversion headers from the redirect are carried into the new INVITE.
				if (diversions != null) {
					request.setDiversions(diversions);
				}
				TransportInfo t = account.selectRoute(request);
				byte sdpBody[];
				try {
					// When the offer cannot be built the INVITE still goes out, with a null SDP
					// body.
					sdpBody = SipPhone.getSdpFactory().createOffer(this);
				} catch (SdpException e) {
					AppLogger.errorWithThrowable("MVSession", "makeCall: can't build offer sdp", e);
					sdpBody = null;
				}
				if (!hasOfferParts())
					request.setBody(sdpBody, "application/sdp");
				else {
					// Inserts into offerParts itself, so the SDP part stays at the head of that
					// list after this call.
					offerParts.add(0, new SipBody(new ContentTypeHeader("application/sdp"), sdpBody));
					request.setBody(new MultipartBody("boundary1", offerParts).toBytes(), "multipart/mixed; boundary=\"boundary1\"");
				}
				SipDialog newDialog = SipDialog.create(request, t, this);
				// setListenPoint is applied to newDialog before it replaces the current
				// dialog.
				if (account.isRelayed())
					newDialog.setListenPoint(t);
				// The field is switched before the callbacks are registered and start is called,
				// so callbacks from the new dialog find this.dialog already pointing at it.
				this.dialog = newDialog;
				newDialog.setSubscribeCallbacks(this);
				newDialog.setClientCallbacks(this);
				newDialog.setOpenCallbacks(this);
				newDialog.setListener(this);
				if (config.isCallEnabled())
				{
					newDialog.setReferNotifyHandler(this);
					newDialog.setReferServerCallbacks(this);
				}
				newDialog.start();
				return;
			}
			catch (UaException e) {
				AppLogger.errorWithThrowable("MVSession", "error during redirection", e);
			}
		}
		// When no final answer arrived in time, the pending INVITE transaction is cancelled before
		// termination is reported.
		if (event == DialogEvent.PROCEEDING_TIMEOUT)
			try {
				((ClientInviteTransaction)dialog.getInviteTransaction()).onCancel();
			} 
			catch (Exception e) {
				AppLogger.errorWithThrowable("MVSession", "Can't send CANCEL on response timeout", e);
			}
		AppLogger.debug("MVSession", "OpenDialogCallbacks.terminated " + event);
		// If this session belongs to a transfer pair: the primary side only logs. The secondary
		// side sends its final status to the primary as a NOTIFY, using 408 with the default
		// phrase when no response carried a status. The pair is cleared in either case.
		if (config.hasPrimarySession())
		{
			if (config.getPrimarySession()== this) {
				AppLogger.debug("MVSession", "stop sending transfer NOTIFY because line side1-side2 is closed");
			} else
			if (config.getSecondarySession() == this) {
				AppLogger.debug("MVSession", "transfer line side2-side3 is closed");
				int statusCode = 408;
				String reason = null;
				if (sipMessage != null && sipMessage.isResponse()) {
					SipResponse response = (SipResponse)sipMessage;
					statusCode = response.getStatusCode();
					reason = response.getReason();
				}
				SipSession sibling = config.getPrimarySession();
				if (sibling != null)
					sibling.sendReferNotify(statusCode, reason);
			}
			config.clearSessionPair();
		}
		// After release, the listener gets one reason code: 2 for proceeding timeout, 1 for
		// response timeout, 6 for a non-OK final response we sent, 3 for a received response, 4
		// for a BYE or CANCEL request, and 5 otherwise.
		config.releaseSession(this);
		if (event == DialogEvent.PROCEEDING_TIMEOUT)
			config.incomingSessionListener.onCallRequest(this, 2, null);
		else
		if (event == DialogEvent.RESPONSE_TIMEOUT)
			config.incomingSessionListener.onCallRequest(this, 1, null);
		else
		if (event == DialogEvent.SEND_NON_OK)
			config.incomingSessionListener.onCallRequest(this, 6, null);
		else
		if (isResponse)
			config.incomingSessionListener.onCallRequest(this, 3, sipMessage);
		else
		if (sipMessage != null && sipMessage.isRequest() && ("BYE".equals(((SipRequest)sipMessage).getMethod()) || "CANCEL".equals(((SipRequest)sipMessage).getMethod())))
			config.incomingSessionListener.onCallRequest(this, 4, sipMessage);
		else
			{
			// Uses the dialog parameter: an outgoing call still OPENING stops retransmitting its
			// INVITE and has its transaction terminated before code 5 is reported.
			if (dialog != null && dialog.isClientSide() && dialog.getState() == DialogState.OPENING) {
				ClientInviteTransaction tr = (ClientInviteTransaction)dialog.getInviteTransaction();
				if (tr != null)
				{
					tr.stopTransmit();
					tr.terminate();
				}
			}
			config.incomingSessionListener.onCallRequest(this, 5, null);
		}
	}

	/**
	 * ACK for an incoming INVITE. The late-offer case is when the INVITE had no SDP and the ACK
	 * has SDP. The offer in our 200 OK is then matched against the ACK's answer, and no common
	 * codec hangs up the call.
	 */
	@Override
	public final void onRequest(SipDialog dialog, SipRequest ackRequest)
	{
		AppLogger.debug("MVSession", "ServerDialogCallbacks.ack");
		try {
			if (!CallUtils.hasSdpBody((SipMessage) dialog.getInviteTransaction().getRequest()) && CallUtils.hasSdpBody((SipMessage) ackRequest)) {
				SipResponse response = ((ServerInviteTransaction) dialog.getInviteTransaction()).getLastResponse();
				if (!SipPhone.getSdpFactory().matchCodecs(this, response.getBodyBytes(), ackRequest.getBodyBytes())) {
					AppLogger.error("MVSession", "No common codec in OK/ACK negotiation");
					hangup(true);
				} else {
					config.incomingSessionListener.onCallMediaChanged(this, true);
				}
			}
		} catch (Exception e) {
			AppLogger.errorWithThrowable("MVSession", "ServerDialogCallbacks.ack", e);
		}
	}

	/**
	 * Final 2xx to our INVITE. Without SDP the call proceeds with only a warning. If the INVITE
	 * carried the offer, the OK's answer is matched against it. If the INVITE had no SDP, the OK
	 * holds the offer and the answer built here is stored on the dialog for the ACK. No common
	 * codec hangs up the call, and any exception also hangs up.
	 */
	@Override
	public final void onRequestEvent(SipDialog dialog, SipResponse statusCode)
	{
		boolean sdpChanged = false;
		try {
			SipRequest setBodyRequest = dialog.getInviteTransaction().getRequest();
			byte sdpBody[] = null;
			if (!CallUtils.hasSdpBody(statusCode)) {
				AppLogger.warning("MVSession", "sdp negotiation: OK without SDP body");
			} else if (CallUtils.hasSdpBody((SipMessage) setBodyRequest)) {
				if (!SipPhone.getSdpFactory().matchCodecs(this, setBodyRequest.getBodyBytes(), statusCode.getBodyBytes())) {
					AppLogger.error("MVSession", "sdp negotiation: INVITE/OK: no common codecs");
					hangup(true);
					return;
				}
				sdpChanged = true;
			} else {
				sdpBody = SipPhone.getSdpFactory().negotiateAnswer(this, statusCode.getBodyBytes());
				if (sdpBody == null) {
					AppLogger.error("MVSession", "sdp negotiation: OK/ACK: no common codecs");
					hangup(true);
					return;
				}
				sdpChanged = true;
			}
			// sdpBody is non-null only in the late-offer case, so in the other two cases the
			// dialog body is set to null.
			dialog.setBody(sdpBody, "application/sdp");
			int code = statusCode.getStatusCode();
			// A secondary transfer leg passes its final code to the primary session and then
			// dissolves the pair.
			if (config.getSecondarySession() == this) {
				SipSession primary = config.getPrimarySession();
				if (primary != null)
					primary.sendReferNotify(code, statusCode.getReason());
				config.clearSessionPair();
			}
			// The codec comparison runs only when SDP was actually negotiated.
			if (sdpChanged && areCodecChanged()) {
				updateStunMappings();
				config.incomingSessionListener.onCallMediaChanged(this, true);
			}
			config.incomingSessionListener.onCallResponse(this, code, statusCode);
		} catch (Exception e) {
			AppLogger.errorWithThrowable("MVSession", "okResponse processing error", e);
			hangup(true);
		}
	}

	/**
	 * Incoming reINVITE when isAnotherParty is true, or UPDATE when it is false, inside an open
	 * dialog. A 200 OK is built, and the account packet rules and session headers for
	 * REINVITE-RESPONSE are applied. When either returns 0, the INVITE-RESPONSE entry is used
	 * instead.
	 */
	@Override
	public final void onDialogRequest(SipDialog dialog, boolean isAnotherParty, SipRequest updateRequest)
	{
		AppLogger.debug("MVSession", "OpenDialogCallbacks.incoming reINVITE");
		if (config.isStunEnabled())
		{
			initStunMappings();
		}
		config.incomingSessionListener.onCallUpdated(this, isAnotherParty);
		try
		{
			SipResponse response = SipMessageFactory.createResponseWithTag(updateRequest, 200, "OK", null);
			if (account.sendPacket("REINVITE-RESPONSE", response) == 0)
				account.sendPacket("INVITE-RESPONSE", response);
			if (getSipHeader("REINVITE-RESPONSE", response) == 0)
				getSipHeader("INVITE-RESPONSE", response);
			byte sdpBody[] = null;
			boolean hasSdp = CallUtils.hasSdpBody((SipMessage) updateRequest);
			if (hasSdp)
			{
				byte sdpOffer[] = updateRequest.getBodyBytes();
				// When STUN applies, a trial negotiation shows whether audio or video would switch
				// back on while its mapping is no longer valid. The current lists are then pointed
				// back at the previous ones, and a STUN refresh runs before the real negotiation
				// below.
				if (account.getStunServer() != null && account.isCompressed())
				{
					boolean stunFlagProlong = false;
					boolean stunFlagEnter = false;
					if (SipPhone.getSdpFactory().negotiateAnswer(this, sdpOffer) != null)
					{
						if (isCodecSwitched(true, true) && !isMappedRtpAddressValid(true))
						{
							stunFlagProlong = true;
						}
						if (isCodecSwitched(false, true) && !isMappedRtpAddressValid(false))
						{
							stunFlagEnter = true;
						}
					}
					AppLogger.debug("MVSession", "restore using codecs");
					audioCodecs = prevAudioCodecs;
					dtmfCodecs = prevDtmfCodecs;
					videoCodecs = prevVideoCodecs;
					if (stunFlagProlong || stunFlagEnter)
					{
						if (!config.performStun(stunFlagProlong, stunFlagEnter, this, StunStage.REINVITE))
						{
							AppLogger.error("MVSession", "Cannot update RTP address STUN mapping before send reINVITE response");
						}
					}
				}
				// The real answer; no common format gives 488 Not Acceptable Here with a 399
				// Warning, sent on whichever transaction the request came in on.
				sdpBody = SipPhone.getSdpFactory().negotiateAnswer(this, sdpOffer);
				if (sdpBody == null)
				{
					SipResponse notAcceptableResponse = SipMessageFactory.createResponseWithTag(updateRequest, 488, "Not Acceptable Here", null);
					notAcceptableResponse.addWarning(new WarningHeader(399, "Acme PUA", "No common media formats"));
					if (isAnotherParty)
					{
						dialog.sendReinviteResponse(notAcceptableResponse);
						return;
					} else
					{
						dialog.sendUpdateResponse(notAcceptableResponse);
						return;
					}
				}
			} else
			if (isAnotherParty)
			{
				boolean stunFlagProlong = false;
				boolean stunFlagEnter = false;
				if (account.getStunServer() != null && account.isCompressed())
				{
					if (needsStunMapping(true))
					{
						if (!isMappedRtpAddressValid(true))
						{
							stunFlagProlong = true;
						} 
					}
					if (needsStunMapping(false))
					{
						if (!isMappedRtpAddressValid(false))
						{
							stunFlagEnter = true;
						} 
					}
					if (stunFlagProlong || stunFlagEnter)
					{
						if (!config.performStun(stunFlagProlong, stunFlagEnter, this, StunStage.REINVITE))
						{
							AppLogger.error("MVSession", "Cannot update RTP address STUN mapping before send offer in reINVITE response");
						}
					}
				}
				sdpBody = SipPhone.getSdpFactory().createOffer(this);
			}
			if (sdpBody != null)
				response.setBody(sdpBody, "application/sdp");
			if (isAnotherParty)
				dialog.sendReinviteResponse(response);
			else
				dialog.sendUpdateResponse(response);				
			// Media changes are checked only after the response is sent, and only when the peer
			// sent SDP. The offer made for a bodiless reINVITE is settled later in onRequestSent.
			if (hasSdp && areCodecChanged())
			{
				updateStunMappings();
				config.incomingSessionListener.onCallMediaChanged(this, false);
			}
		} catch (Exception e)
		{
			AppLogger.errorWithThrowable("MVSession", "reinviteRequest() callback", e);
		}
	}

	/**
	 * notify() needs this session's monitor, hence the synchronized block; it wakes one thread
	 * waiting on the session for a state change.
	 */
	@Override
	public final void onStateChanged(DialogState oldState, DialogState newState, DialogEvent event)
	{
		AppLogger.debug("MVSession", "dialog state changed: " + oldState + " --> " + newState + " reason:" + event);
		synchronized (this)
		{
			notify();
		}
		config.incomingSessionListener.onCallStateChanged(this, oldState, newState);
	}

	/**
	 * A cancelled update is ignored. Any other failure is reported and takes the pending reinvite
	 * completion handler exactly once.
	 */
	@Override
	public final void onDialogError(DialogError error)
	{
		AppLogger.debug("MVSession", "OpenDialogCallbacks.reinvite fail " + error);
		switch (error)
		{
			case CANCELED:
				break;
			default:
			{
				config.incomingSessionListener.onCallUpdateFailed(this);
				ResultHandler callback = closeCallback;
				closeCallback = null;
				if (callback != null)
					callback.onComplete(this);
				break;
			}
		}
	}

	/**
	 * Requests that reach the session outside its dialog callbacks. Retransmissions matched by
	 * TransactionManager go to the existing transaction. A new OPTIONS gets 200 with Allow data
	 * and our SDP offer, and any other new request gets 400. Responses are only logged.
	 */
	@Override
	public final void onIncoming(SipMessage sipMessage, TransportInfo transport)
	{
		if (sipMessage.isRequest())
		{
			SipRequest request = (SipRequest) sipMessage;
			if ("OPTIONS".equals(request.getMethod()))
			{
				try
				{
					ServerTransaction transaction = new ServerTransaction(request, transport, OPTIONS_CALLBACKS);
					AbstractTransaction existing = TransactionManager.findTransaction(transaction);
					if (existing != null)
					{
						existing.handleRequest(request, transport);
					} else
					{
						transaction.setListener(OPTIONS_CALLBACKS);
						SipResponse response = SipMessageFactory.createResponseWithTag(request, 200, "OK", null);
						config.addAllowedMethods(response);
						config.addOptionalMethods(response);
						response.setBody(SipPhone.getSdpFactory().createOffer(this), "application/sdp");
						transaction.sendResponse(response);
					}
				} catch (Exception e)
				{
					AppLogger.errorWithThrowable("MVSession", "incomingOPTIONS ", e);
				}
			} else
			{
				AppLogger.debug("MVSession", "incoming within dialog request: " + request);
				try
				{
					ServerTransaction transaction = new ServerTransaction(request, transport, OPTIONS_CALLBACKS);
					AbstractTransaction existing = TransactionManager.findTransaction(transaction);
					if (existing != null)
					{
						existing.handleRequest(request, transport);
					} else
					{
						transaction.setListener(OPTIONS_CALLBACKS);
						SipResponse response = SipMessageFactory.createResponseWithTag(request, 400, null, null);
						config.addOptionalMethods(response);
						config.addAllowedMethods(response);
						transaction.sendResponse(response);
					}
				} catch (UaException e)
				{
					AppLogger.errorWithThrowable("MVSession", "bad request", e);
				}
			}
		} else
		{
			AppLogger.debug("MVSession", "incoming within dialog response: " + sipMessage);
		}
	}
		
	/**
	 * Changes hold state and sends a reINVITE; a null flag leaves that medium's direction
	 * untouched. Holding turns sending off and keeps receiving only when the phone is not ready.
	 * Resuming sets send and receive, and refreshes STUN when the mapping has lapsed. Completion
	 * is reported to closeCallback later. Example: audio hold with config.isReady() false gives
	 * setUsingStun(false, true).
	 */
	public final void reinvite(Boolean setAudioOnHold, Boolean setVideoOnHold, ResultHandler closeCallback) throws UaException {
		this.closeCallback = closeCallback;
		boolean alreadyIncall = config.isReady();
		boolean natted = (account.getStunServer() != null && account.isCompressed());
		boolean updateNatAudio = false;
		boolean updateNatVideo = false;
		if (setAudioOnHold != null)
		{
			if (setAudioOnHold.booleanValue())
			{
				setUsingStun(false, !alreadyIncall);
			} else
			{
				setUsingStun(true, true);
				updateNatAudio = natted && !isMappedRtpAddressValid(true);
			}					
		}
		if (setVideoOnHold != null)
		{
			if (setVideoOnHold.booleanValue())
			{
				setVideoDirection(false, !alreadyIncall);
			} else
			{
				setVideoDirection(true, true);
				updateNatVideo = natted && !isMappedRtpAddressValid(false);
			}				
		}
		if (updateNatAudio || updateNatVideo)
		{
			if (!config.performStun(updateNatAudio, updateNatVideo, this, StunStage.REINVITE))
			{
				AppLogger.error("MVSession", "Cannot update RTP address STUN mapping before send reINVITE");
			}
		}
		byte sdpBody[];
		try
		{
			if (config.isStunEnabled())
				initStunMappings();
			sdpBody = SipPhone.getSdpFactory().createOffer(this);
		}
		catch (SdpException e)
		{
			// An offer build failure is rethrown as UaException before any reINVITE is created.
			throw new UaException("can't build offer sdp", e);
		}
		pendingInvite = dialog.sendReinvite(sdpBody, "application/sdp");
		SipRequest request = pendingInvite.getRequest();
		// Uses the REINVITE entry when the account route table or session headers define one, and
		// otherwise the INVITE entry; the two lookups are checked separately.
		if (account.getRouteTable().get("REINVITE") != null)
			account.sendPacket("REINVITE", request);
		else
			account.sendPacket("INVITE", request);
		if (headers.get("REINVITE") != null)
			getSipHeader("REINVITE", request);
		else
			getSipHeader("INVITE", request);
		request.setUserAgent(SipPhone.getUserAgent());
		// Starts only after the packet rules, headers and User-Agent have been set on the request.
		pendingInvite.start();
	}

	public final void setAttachment(Object attachment)
	{
		this.attachment = attachment;
	}

	/**
	 * Answers the incoming INVITE with 302: the Contact is built from uri, and a Diversion names
	 * the original Request-URI with the given reason. The session is then closed through the
	 * SEND_NON_OK path, so the listener receives reason 6.
	 */
	public final void redirect(String uri, String diversion) throws UaException
	{
		SipRequest originalRequest = dialog.getInviteTransaction().getRequest();
		SipResponse response = SipMessageFactory.createResponseWithTag(originalRequest, 302, "Moved Temporarily", null);
		NameAddress nameAddress = CallUtils.getCallAddress(uri, account);
		response.setContact(new ContactHeader(nameAddress));
		response.addDiversion(new DiversionHeader(originalRequest.getRequestUri(), diversion), true);
		dialog.sendResponse(response);
		onDialogEvent(dialog, DialogEvent.SEND_NON_OK, null);
	}

	public final void markOnHold(boolean onHold)
	{
		this.onHold = onHold;
	}

	public final void setUsingStun(boolean enableSending, boolean enableReceiving)
	{
		// Sets the audio SDP direction, not any STUN state.
		audioDirection = OfferAnswerUtil.directionFor(enableSending, enableReceiving);
	}

	public final boolean hasOfferParts()
	{
		return offerParts != null;
	}

	/**
	 * Prefers the mapped remote port and falls back to this line's local port.
	 */
	public final int getPort(boolean audio)
	{
		int port;
		InetSocketAddress remoteAddress = getRemoteAddress(audio);
		if (remoteAddress != null)
			port = remoteAddress.getPort();
		else
			port = getLocalPort(audio);
		return port;
	}

	public final Object getProperty(String name)
	{
		return properties.get(name);
	}

	/**
	 * Timeout is in seconds and is passed on multiplied by 1000, so 30 becomes 30000; zero or
	 * negative values change nothing. The method throws IllegalStateException when there is no
	 * dialog, or the INVITE transaction is missing, not reliable or not retransmitting.
	 */
	public final void setCallTimeouts(int timeout)
	{
		if (dialog == null)
		{
			throw new IllegalStateException("cannot set call timeouts - dialog is null");
		}
		AbstractTransaction transaction = dialog.getInviteTransaction();
		if (transaction == null || !transaction.isReliable() || !transaction.isRetransmitting())
		{
			throw new IllegalStateException("cannot set call timeouts - no client transaction");
		} else
		{
			ClientInviteTransaction clientTransaction = (ClientInviteTransaction) transaction;
			if (timeout > 0)
				clientTransaction.setMaxBufferSize(timeout * 1000);
			return;
		} 		
	}

	/**
	 * ACK for our 200 to an incoming reINVITE. In the late-offer case the offer from our OK is
	 * matched against the ACK. A mismatch throws inside the try and is only logged, and the call
	 * is not hung up.
	 */
	@Override
	public final void onRequestSent(SipDialog dialog, SipRequest ackRequest)
	{
		AppLogger.debug("MVSession", "OpenDialogCallbacks.incoming reinvite ACK");
		try {
			if (!CallUtils.hasSdpBody((SipMessage) dialog.getReinviteTransaction().getRequest()) && CallUtils.hasSdpBody((SipMessage) ackRequest)) {
				SipResponse response = ((ServerInviteTransaction) dialog.getReinviteTransaction()).getLastResponse();
				if (!SipPhone.getSdpFactory().matchCodecs(this, response.getBodyBytes(), ackRequest.getBodyBytes()))
					throw new UaException("No common codec in OK/ACK negotiation");
				if (areCodecChanged()) {
					updateStunMappings();
					config.incomingSessionListener.onCallMediaChanged(this, false);
				}
			}
		} catch (Exception e) {
			AppLogger.errorWithThrowable("MVSession", "reinviteAck", e);
		}
	}

	/**
	 * Provisional response to our INVITE. It is relayed to a transfer primary and reported to the
	 * listener. A 100 stops there. Other codes send a PRACK when sessions are enabled, 100rel is
	 * required and PrackUtil.addRseq returns false. Early SDP is matched against the INVITE's
	 * offer when the INVITE had one. A bad SDP, or any exception, hangs up.
	 */
	@Override
	public final void onResponseEvent(SipDialog dialog, SipResponse statusCode)
	{
		int code = statusCode.getStatusCode();
		if (config.getSecondarySession() == this)
		{
			SipSession primary = config.getPrimarySession();
			if (primary != null)
				primary.sendReferNotify(code, statusCode.getReason());
		}
		config.incomingSessionListener.onCallResponse(this, code, statusCode);
		if (code != 100)
			try
			{
				if (SipPhone.isSessionEnabled() && PrackUtil.has100rel((SipMessage) statusCode)) {
					AppLogger.debug("MVSession", "18x require: 100 rel ----->  sendPRACK");
					if (!PrackUtil.addRseq(dialog, statusCode)) {
						SipRequest prack = PrackUtil.buildPrack(statusCode);
						// The dialog timer is stopped before the PRACK is sent on its own client
						// dialog with the shared PRACK listener.
						dialog.stopTimer();
						dialog.createClientDialog(prack, PRACK_CALLBACKS ,this);
					}
				}
				if (CallUtils.hasSdpBody(statusCode))
				{
					SipRequest invite = dialog.getInviteTransaction().getRequest();
					if (!CallUtils.hasSdpBody((SipMessage) invite))
					{
						AppLogger.warning("MVSession", "Ignore SDP: INVITE without SDP, and received provisional response with SDP");
					} else
					{
						if (!SipPhone.getSdpFactory().matchCodecs(this, invite.getBodyBytes(), statusCode.getBodyBytes()))
						{
							throw new UaException("Received provisional response with wrong SDP");
						} 
						if (areCodecChanged())
						{
							updateStunMappings();
							config.incomingSessionListener.onCallMediaChanged(this, true);
						} 
					} 
				}
			} catch (Exception e)
			{
				AppLogger.errorWithThrowable("MVSession", "provisionalResponse processing", e);
				hangup(true);
			}
	}

	/**
	 * Failure of a transfer transaction is passed to the transfer listener as onDialogFailed.
	 */
	@Override
	public final void onTransactionDone(SipResponse response)
	{
		DialogListener transfer = config.getTransferCallbacks();
		if (transfer == null)
			AppLogger.error("MVSession", "transfer callbacks is not set");
		else {
			if (response != null)
				response.getStatusCode();
			transfer.onDialogFailed(this);
		}
	}

	@Override
	public final void onTransactionSent(SipResponse response)
	{
		// Unlike onTransactionDone, response is used without a null check here.
		DialogListener transfer = config.getTransferCallbacks();
		if (transfer == null)
			AppLogger.error("MVSession", "transfer callbacks is not set");
		else {
			response.getStatusCode();
			transfer.onDialogEnd(this);
		}
	}

	/* Received NOTIFY for a REFER: send OK and report the transfer progress. */
	@Override
	public final void onServerTransaction(ServerTransaction transaction)
	{
		SipRequest request = transaction.getRequest();
		try
		{
			SipResponse response = SipMessageFactory.createResponse(request, 200);
			transaction.sendResponse(response);
		} catch (UaException e)
		{
			AppLogger.errorWithThrowable("MVSession", "Can't send OK to refer NOTIFY", e);
		} 		
		String body = request.getBodyText();
		if (body == null)
		{
			AppLogger.warning("MVSession", "refer NOTIFY without body");
			return;
		} 
		// Example: body "SIP/2.0 180 Ringing" gives 180 as the second token. Codes below 200 call
		// onDialogEnd, 200-299 call onDialogStart, and 300 or more call onDialogFailed. A body
		// with fewer than two tokens or a non-numeric code is only logged.
		StringTokenizer strTok = new StringTokenizer(body);
		int count = strTok.countTokens();
		if (count < 2)
		{
			AppLogger.warning("MVSession", "wrong format of NOTIFY body: " + body);
			return;
		} 
		strTok.nextToken();
		String codeStr = strTok.nextToken();
		int code = 0;
		try
		{
			code = Integer.parseInt(codeStr);
		} catch (NumberFormatException nfe)
		{
			AppLogger.warning("MVSession", "Wrong status code format in NOTIFY body: " + codeStr);
			return;
		} 
		DialogListener transfer = config.getTransferCallbacks();
		if (transfer == null)
			AppLogger.error("MVSession", "transfer callbacks is not set");
		else 
			if (code < 200)
				transfer.onDialogEnd(this);
			else 
				if (code < 300)
					transfer.onDialogStart(this);
				else
					transfer.onDialogFailed(this);						
	}

	/**
	 * Incoming REFER. Responses: 405 with Allow when no transfer listener exists, 400 when
	 * Refer-To could not be read, 480 while another transfer is pending, otherwise 200. Only after
	 * a 200 is the target URI passed, with Referred-By and Replaces headers, to the transfer
	 * listener. A failure there clears the transfer pair.
	 */
	@Override
	public final void onReferRequest(ServerTransaction transaction)
	{
		Replaces replaces = null;
		boolean accepted = false;
		SipRequest request = transaction.getRequest();
		ReferToHeader referTo = null;
		ReferredByHeader referredBy;
		try
		{
			referTo = request.getReferTo();
			referredBy = request.getReferredBy();
		} catch (UaException e)
		{
			AppLogger.errorWithThrowable("MVSession", "error during getting REFER headers", e);
			referredBy = null;
		}
		DialogListener transfer = config.getTransferCallbacks();
		try
		{
			transaction.setListener(OPTIONS_CALLBACKS);
			SipResponse response;
			if (transfer == null)
			{
				AppLogger.warning("MVSession", "incoming REFER, but phone transfer callbacks is not set");
				response = SipMessageFactory.createResponse(request, 405);
				config.addAllowedMethods(response);
			} else
			if (referTo == null)
			{
				AppLogger.warning("MVSession", "incoming REFER with wrong Refer-To");
				response = SipMessageFactory.createResponse(request, 400);
			} else
			if (config.hasPrimarySession())
			{
				AppLogger.warning("MVSession", "incoming REFER, but not finished previous transfer");
				response = SipMessageFactory.createResponse(request, 480);
			} else
			{
				AppLogger.debug("MVSession", "send OK to incoming REFER");
				accepted = true;
				response = SipMessageFactory.createResponse(request, 200);
			}
			transaction.sendResponse(response);
		} catch (UaException e)
		{
			AppLogger.error("MVSession", "Cannot send REFER response");
		}
		if (accepted)
		{
			try
			{
				NameAddress target = referTo.getAddress();
				String uri = target.getUri().toString();
				String displayName = target.getDisplayName();
				// Only when ensureParams returns true does the Refer-To carry the Call-ID, tags
				// and early-only flag that make up a Replaces header.
				if (referTo.ensureParams())
				{
					String callId = referTo.getCallId();
					String fromTag = referTo.getFromTag();
					String toTag = referTo.getToTag();
					boolean earlyOnly = referTo.isEarlyOnly();
					replaces = new Replaces(callId, fromTag, toTag, earlyOnly);
				}
				Map transferHeaders = new HashMap();
				if (referredBy != null)
					transferHeaders.put("Referred-By", Arrays.asList(new Header[]{referredBy}));
				if (replaces != null)
					transferHeaders.put("Replaces", Arrays.asList(new Header[]{replaces}));
				transfer.onDialogUpdate(this, uri, displayName, transferHeaders);
			} catch (UaException e)
			{
				AppLogger.errorWithThrowable("MVSession", "exception during transfer calling", e);
				config.clearSessionPair();
			}
		}
	}

	public final void setUserData(Object userData)
	{
		this.userData = userData;
	}

	public final void setVideoDirection(boolean enableSending, boolean enableReceiving)
	{
		videoDirection = OfferAnswerUtil.directionFor(enableSending, enableReceiving);
	}

	public final boolean isOnHold()
	{
		return onHold;
	}

	/**
	 * Uses the mapped audio address when one is saved, and otherwise the phone's listen address.
	 */
	public final InetAddress getLocalAddress()
	{
		InetSocketAddress remoteAddress = getRemoteAddress(true);
		return remoteAddress != null ? remoteAddress.getAddress() : config.getListenAddress();
	}

	public final InetSocketAddress getRemoteAddress(boolean audio)
	{
		if (audio)
			return audioRemoteAddress;
		else
			return videoRemoteAddress;
	}

	/**
	 * Provisional response to our reINVITE; SDP is checked only when both the reINVITE and the
	 * response carry it, and any mismatch or exception is only logged.
	 */
	@Override
	public final void onResponseReceived(SipDialog dialog, SipResponse response)
	{
		try
		{
			if (CallUtils.hasSdpBody(response))
			{
				SipRequest request = dialog.getReinviteTransaction().getRequest();
				if (CallUtils.hasSdpBody((SipMessage) request))
					if (!SipPhone.getSdpFactory().matchCodecs(this, request.getBodyBytes(), response.getBodyBytes()))
						AppLogger.error("MVSession", "receive reinvite 1xx - no common codecs");
					else 
						if (areCodecChanged())
						{
							updateStunMappings();
							config.incomingSessionListener.onCallMediaChanged(this, false);
						} 
			}
		} catch (Throwable e)
		{
			AppLogger.errorWithThrowable("MVSession", "checking reinvite 1xx response", e);
		} 
	}

	public final Account getAccount()
	{
		return account;
	}

	/**
	 * 2xx to our reINVITE. When the OK carries an offer because the reINVITE had none, the answer
	 * is computed and sent in the ACK. In every other case the ACK has a null body. Media changes
	 * are then reported, and the reinvite completion handler runs once.
	 */
	@Override
	public final void onResponseSent(SipDialog dialog, SipResponse response)
	{
		AppLogger.debug("MVSession", "OpenDialogCallbacks.reinviteOkResponse");
		try {
			boolean hasSdp = CallUtils.hasSdpBody(response);
			SipRequest updateRequest = dialog.getReinviteTransaction().getRequest();
			byte body[] = null;
			
			if (CallUtils.hasSdpBody((SipMessage) updateRequest) && hasSdp) {
				if (!SipPhone.getSdpFactory().matchCodecs(this, updateRequest.getBodyBytes(), response.getBodyBytes())) {
					AppLogger.error("MVSession", "received OK with wrong SDP (no common codecs)");
				}
			} else if (hasSdp) {
				byte sdpBody[] = response.getBodyBytes();
				body = SipPhone.getSdpFactory().negotiateAnswer(this, sdpBody);
				if (body == null) {
					AppLogger.error("MVSession", "sdp negotiation: okResponse/ACK: no common codecs");
				}
			} else {
				AppLogger.error("MVSession", "received reinvite OK without body");
			}
			dialog.sendAckWithBody(body, "application/sdp");
			if (areCodecChanged()) {
				updateStunMappings();
				config.incomingSessionListener.onCallMediaChanged(this, false);
			}
			ResultHandler callback = closeCallback;
			closeCallback = null;
			if (callback != null)
				callback.onComplete(this);
		} catch (Exception e) {
			AppLogger.errorWithThrowable("MVSession", "reinvite ok response", e);
		}
	}

	/**
	 * Clears the expiry of the chosen medium's mapping, so it stays valid for as long as an
	 * address is saved.
	 */
	public final void setOnHold(boolean audio) {
		this.setExpirationTime(audio, 0L);
	}

	/**
	 * Each line gets its own port block. Example: lineIndex 2, maxRetries 4 and mediaPort 10000
	 * give audio 10008 and video 10010.
	 */
	public final int getLocalPort(boolean audio) {
		int portIndex = lineIndex * config.maxRetries;
		int port = config.mediaPort + portIndex;
		return port + (audio ? 0 : 2);
	}

	public final Object getAttachment() {
		return attachment;
	}

	public final SipDialog getDialog() {
		return dialog;
	}

	/**
	 * Reads the field once so a dialog swapped in meanwhile is not used halfway. A failure to
	 * prepare the BYE with User-Agent is logged, and the dialog still closes.
	 */
	public final void hangup(boolean wait) {
		AppLogger.debug("MVSession", "SessionUAImpl.hangup");
		SipDialog tmpDialog = dialog;
		if (tmpDialog == null) {
			return;
		}
		AppLogger.debug("MVSession", "call Dialog.close");
		try {
			SipRequest request = new SipRequest();
			request.setMethod("BYE");
			request.setUserAgent(SipPhone.getUserAgent());
			tmpDialog.setByeRequest(request);
		} catch (Throwable t) {
			AppLogger.errorWithThrowable("MVSession", "cannot set User-Agent into BYE", t);
		}
		tmpDialog.close(wait);
	}

	public final Object getUserData() {
		return userData;
	}

	/**
	 * Answers the incoming INVITE and returns true only when the 200 OK went out. A STUN failure
	 * sends 480 and reports reason 6. No common format sends 488 and reports reason 7. The OK
	 * carries the existing local tag or a new id, a Contact resolved from the transaction's
	 * target, and an SDP answer, or our offer when the INVITE had none.
	 */
	public final boolean accept(boolean videoEnabled) throws SdpException, UaException {
		boolean answered = false;
		this.videoEnabled = videoEnabled; 
		SipRequest request = getInviteRequest();
		boolean hasVideoMatch = false;
		try {
			hasVideoMatch = SdpMediaFilter.hasMatchingVideo(request.getBodyBytes(), videoStunMappings);
		} catch (SdpException e) {
			AppLogger.error("MVSession", "cannot check if incoming INVITE has active video");
			hasVideoMatch = false;
		}
		// Video STUN is requested only when the INVITE has a matching video stream and the caller
		// accepted video.
		boolean videoAllowed = hasVideoMatch && videoEnabled;
		if (account.getStunServer() != null && account.isCompressed() && !config.performStun(true, videoAllowed, this, StunStage.INCOMING_CALL))
		{
			AppLogger.debug("MVSession", "STUN error, reject call");
			SipResponse response = SipMessageFactory.createResponseWithTag(request, 480, "Temporary Not Available", null);
			response.addWarning(new WarningHeader(399, "Acme phone", "STUN server error"));
			dialog.sendResponse(response);
			config.releaseSession(this);
			config.incomingSessionListener.onCallRequest(this, 6, request);
		} else {
			String contact = dialog.getLocalTag();
			SipResponse response = SipMessageFactory.createResponseWithTag(request, 200, "OK", contact == null ? CallUtils.nextSessionId() : contact);
			config.addAllowedMethods(response);
			config.addOptionalMethods(response);
			TransportInfo tInfo = dialog.getInviteTransaction().getTarget();
			response.setContact(account.resolveAddress(tInfo));
			byte answerBody[] = null;
			boolean hasSdp = CallUtils.hasSdpBody((SipMessage) request);
			if (hasSdp) {
				byte sdpOffer[] = request.getBodyBytes();
				answerBody = SipPhone.getSdpFactory().negotiateAnswer(this, sdpOffer);
				if (answerBody == null) {
					SipResponse error = SipMessageFactory.createResponseWithTag(request, 488, "Not Acceptable Here", null);
					error.addWarning(new WarningHeader(399, "Acme phone", "No common media formats"));
					dialog.sendResponse(error);
					config.releaseSession(this);
					config.incomingSessionListener.onCallRequest(this, 7, request);
					return answered;
				}
			} else {
				answerBody = SipPhone.getSdpFactory().createOffer(this);
			}
			response.setBody(answerBody, "application/sdp");
			dialog.sendResponse(response);
			if (hasSdp && areCodecChanged()) {
				updateStunMappings();
				config.incomingSessionListener.onCallMediaChanged(this, true);
			}
			answered = true;
		}
		return answered;
    }

    /**
     * true selects the current reINVITE request, false the current UPDATE request.
     */
    public final SipRequest getRequest(boolean reinvite) {
		SipDialog tmpCall = dialog;
		if (reinvite)
			return tmpCall.getReinviteTransaction().getRequest();
		else
			return tmpCall.getUpdateTransaction().getRequest();
    }

    @Override
    public final void onFailure() {
	AppLogger.error("MVSession", "prack timeout");
	hangup(true);
   }

    public final List getCodecs(boolean audio) {
	// true returns the current audio list and false the previous audio list.
	return audio ? audioCodecs : prevAudioCodecs;
    }

    public final void cancelInvite() {
	SipDialog call = dialog;
	if (call != null)
	    call.setGoneStatusCode(486);
    }

    public final SipRequest getInviteRequest() {
	return dialog.getInviteTransaction().getRequest();
    }

    public final List getPrevCodecs(boolean audio) {
	// true returns the current DTMF list and false the previous one.
	return audio ? dtmfCodecs : prevDtmfCodecs;
    }

    public final List getStunCodecs(boolean audio) {
	// true returns the current video list and false the previous one.
	return audio ? videoCodecs : prevVideoCodecs;
    }

    /**
     * Moves each current list into its prev slot and gives current a fresh empty list, so prev
     * keeps its contents. areCodecChanged later compares what fills the new lists with what was
     * saved here.
     */
    public final void savePrevCodecs() {
	AppLogger.debug("MVSession", "save prev using codecs");
	prevAudioCodecs = audioCodecs;
	prevDtmfCodecs = dtmfCodecs;
	prevVideoCodecs = videoCodecs;
	audioCodecs = new ArrayList();
	dtmfCodecs = new ArrayList();
	videoCodecs = new ArrayList();
    }

    public final boolean isActive() {
	// Active means a dialog exists, is not closed and is not TERMINATED.
	return getState() != DialogState.TERMINATED && dialog != null && !dialog.isClosed();
    }

    @Override
    public final void onSuccess() {
	config.incomingSessionListener.onCallTerminated(this);
    }

    public final void touch() throws UaException {
	// If start throws, the activity time is not updated.
	dialog.start();
	lastActivityTime = System.currentTimeMillis();
    }

    public final DialogState getState() {
	return dialog == null ? DialogState.CREATED : dialog.getState();
    }

    /**
     * Sends 180 Ringing and returns true, or throws. Outside OPENING and EARLY it answers the
     * current reINVITE. Otherwise it answers the initial INVITE, creating a new tag only when the
     * dialog has none and registration is allowed.
     */
    public final boolean ringing() throws UaException {
		boolean result = false;
		DialogState state = getState();
		AppLogger.debug("MVSession", "ringing code=" + 180 + " state=" + state);
		if (state != DialogState.OPENING && state != DialogState.EARLY)
		{
			SipRequest request = getRequest(true);
			SipResponse response = SipMessageFactory.createRinging(request);
			account.sendPacket("REINVITE-RESPONSE", response);
			dialog.sendReinviteResponse(response);
		} else {
			SipRequest inviteRequest = getInviteRequest();
			String contact = dialog.getLocalTag();
			if (contact == null && config.isAllowRegistration())
				contact = CallUtils.nextSessionId();
			SipResponse response = SipMessageFactory.createResponseWithTag(inviteRequest, 180, null, contact);
			account.sendPacket("INVITE-RESPONSE", response);
			dialog.sendResponse(response);
		}
		result = true;
		return result;
    }

    @Override
    public final void onCleanup() {
		AppLogger.debug("MVSession", "received SUBSCRIBE that stop sending refer Notifies");
		// A SUBSCRIBE that ends refer NOTIFYs dissolves the transfer pair.
		config.clearSessionPair();
    }

    @Override
    public final String toString() {
	return "Session " + dialog;
    }

    /** Rethrows any throwable, including checked ones, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
	throw (T) thrown;
    }

    static  {
	PRACK_CALLBACKS = new PrackTransactionListener();
	INFO_CALLBACKS = new InfoTransactionListener();
	OPTIONS_CALLBACKS = new ServerTransactionLogger();
    }

    public final int getLineIndex() {
	return lineIndex;
    }

    public final DialogState getDialogStateValue() {
	// Same value as getState.
	return getState();
    }
}
