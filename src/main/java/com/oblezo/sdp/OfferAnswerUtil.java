/*
 * Builds and interprets SDP offers and answers for audio, DTMF and video media. buildOfferSdp
 * turns local codec lists into m-lines, one per transport in use, where each codec's extension
 * picks RTP/AVP, RTP/SAVP or TCP. buildAnswerSdp walks the remote offer's m-lines and hands each
 * to the one matching helper for its transport and media type; the helpers fill caller-supplied
 * result lists with CodecDescriptor entries. useAnswerSdp does the matching on the offering side
 * once the answer arrives. Shared helpers split rtpmap text into name, clock rate and channels,
 * and read direction, connection, crypto and TCP setup attributes from media level before session
 * level.
 */
package com.oblezo.sdp;

import android.util.Log;
import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the three flags below are shared by all calls. The result lists
 * passed into buildAnswerSdp and useAnswerSdp are outputs: each is cleared and then refilled.
 */
public class OfferAnswerUtil {
	// if inactive, set port=0
	static boolean zeroPortOnInactive = false;
	// if inactive, set c=0.0.0.0
	static boolean sendZeroAddress = false;
	// output one crypto line per supported suite instead of only the first
	static boolean multiCryptoLines = false;
	/**
	 * Consulted by getStaticPayloadName for numbers its switch does not cover. Keys are Integer
	 * payload numbers and values are cast to String names.
	 */
	private static final Map dynamicPayloadNames = new HashMap();
	/**
	 * Unmodifiable empty list, substituted for a null video codec list so that size() and the
	 * loops work without null checks. Only codec inputs are replaced with it, never result lists,
	 * so nothing is ever added to it.
	 */
	private static final List emptyCodecList = Collections.unmodifiableList(new ArrayList());

	/**
	 * Maps the same "NAME/rate" strings that getStaticPayloadName returns to their payload
	 * numbers.
	 */
	private static final Map staticPayloadTypes = new HashMap();
	static {
		staticPayloadTypes.put("PCMU/8000", new Integer(0));
		staticPayloadTypes.put("PCMA/8000", new Integer(8));
		staticPayloadTypes.put("GSM/8000", new Integer(3));
		staticPayloadTypes.put("G723/8000", new Integer(4));
		staticPayloadTypes.put("G726-32/8000", new Integer(2));
		staticPayloadTypes.put("DVI4/8000", new Integer(5));
		staticPayloadTypes.put("LPC/8000", new Integer(7));
		staticPayloadTypes.put("G722/8000", new Integer(9));
		staticPayloadTypes.put("L16/8000", new Integer(11));
		staticPayloadTypes.put("G729/8000", new Integer(18));
		staticPayloadTypes.put("H261/90000", new Integer(31));
		staticPayloadTypes.put("H263/90000", new Integer(34));
		staticPayloadTypes.put("TELEPHONE-EVENT/8000", new Integer(101));
	} // static

	/**
	 * Private constructor, so the class cannot be instantiated.
	 */
	private OfferAnswerUtil() {}

	/**
	 * Reads a=ptime from the media level only, because the session argument is null. A missing
	 * attribute gives 0, which callers treat as "use the codec's own ptime". Text that is not an
	 * integer throws SdpException.
	 */
	private static int getPtime(MediaDescription mediaDescription)
			throws SdpException {
		String ptimeString = getAttributeValue(mediaDescription, null, "ptime",
				null);
		int ptime;
		if (ptimeString == null)
			ptime = 0;
		else {
			try {
				ptime = Integer.parseInt(ptimeString);
			} catch (NumberFormatException e) {
				throw new SdpException("wrong ptime value" + ptimeString);
			}
		} // if
		return ptime;
	}

	/**
	 * Returns the index of the first Codec whose name equals the descriptor's mimeType, ignoring
	 * case, and whose clock rate matches, or -1 if there is none. Channels, fmtp and transport are
	 * not compared, so when two list entries share name and rate, the earlier one always wins.
	 */
	private static int indexOfCodec(List codecs, CodecDescriptor codec) {
		String encoding = codec.mimeType;
		int clockRate = codec.clockRate;
		for (int i = 0, n = codecs.size(); i < n; i++) {
			Codec cd = (Codec) codecs.get(i);
			if (cd.name.equalsIgnoreCase(encoding)
					&& cd.clockRate == clockRate) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Parses an rtpmap string such as "PCMU/8000" into name PCMU, rate 8000 and channels 1. It
	 * then scans for a codec with the same name (ignoring case), rate, channel count and transport
	 * kind. Returns null when nothing matches, including when the list is empty.
	 */
	public static Codec findCodec(List codecs, String codecName, String fmtp, int codecKind) {
		String mimeType = normalizeCodecName(codecName);
		int clockRate = getClockRate(codecName);
		int chans = getChannelCount(codecName);
		Codec matchCodec = null;
		for (Iterator it = codecs.iterator(); it.hasNext();) {
			Codec codec = (Codec) it.next();
			if (codec.name.equalsIgnoreCase(mimeType)
					&& codec.clockRate == clockRate
					&& codec.channels == chans) {
				int type;
				// Classifies each candidate by its extension: none means plain RTP, TcpInfo means
				// TCP and SrtpInfo means SRTP. Any other extension type aborts the whole search
				// with an exception instead of skipping that candidate.
				if (codec.hasNoExtension())
					type = CodecKind.RTP;
				else if (codec.extension instanceof TcpInfo)
					type = CodecKind.TCP;
				else if (codec.extension instanceof SrtpInfo)
					type = CodecKind.SRTP;
				else
					throw new IllegalStateException("unknown codec type "
							+ codec.extension.getClass().getName());
				if (type == codecKind) {
					// An fmtp match always replaces the current pick, so the last exact match in
					// list order wins. An fmtpOptional codec is taken only while nothing is picked
					// yet, so it gives way to a later exact match. For example, [A optional, B
					// exact] picks B, and [B exact, A optional] also picks B.
					if (isSameValue(codec.fmtp, fmtp)) {
						matchCodec = codec;
					} else if (matchCodec == null && codec.fmtpOptional)
						matchCodec = codec;
				}
			} // if
		} // for
		return matchCodec;
	}

	/**
	 * Builds the answer to a remote offer using local codec lists, ports and modes. The answer has
	 * one m-line per offered line, in the same order. The matched codecs go into audioResults,
	 * dtmfResults and videoResults. Returns null when neither audio nor video matched anything. A
	 * null videoResults turns off video matching, so video lines are answered as inactive copies.
	 */
	public static SessionDescription buildAnswerSdp(SessionDescription offer,
			String LocalHost, List audioAnswers, List dtmfAnswers,
			int audioPort, String audioSendRecvMode, List videoAnswers,
			int videoPort, String videoSendRecvMode, List audioResults,
			List dtmfResults, List videoResults, long sessionId,
			long sessionVersion) throws SdpException {
		// A null video codec list is treated as empty, so video offers still reach the matching
		// helpers and simply find no codec.
		if (videoAnswers == null)
			videoAnswers = emptyCodecList;

		// Both modes are checked before anything is built. An unknown mode string throws, while
		// null passes and later means both send and receive.
		checkDirection(audioSendRecvMode);
		checkDirection(videoSendRecvMode);
		if (AppLogger.isLoggable(Log.DEBUG)) {
			StringBuffer buff = new StringBuffer();
			buff.append("\n==================== buildAnswerSdp ====================");
			buff.append("\nofferSdp is:\n").append(offer);
			buff.append("\nlocalHost=").append(LocalHost);
			buff.append("\nsupportedAudioCodecs:").append(audioAnswers);
			buff.append("\nsupportedDtmfCodecs:").append(dtmfAnswers);
			buff.append("\nlocalAudioPort=").append(audioPort).append(
					" vidioSendRecvMode=").append(audioSendRecvMode);
			buff.append("\nsupportedVideoCodecs:").append(videoAnswers);
			buff.append("\nlocalVideoPort=").append(videoPort).append(
					" videoSendRecvMode=").append(videoSendRecvMode);
			buff.append("\nsessionId=").append(sessionId)
					.append(" version=").append(sessionVersion);
			buff.append("\nIP6=").append(false);
			AppLogger.debug("OfferAnswerUtil", buff.toString());
		} // if
		// audioResults and dtmfResults must not be null here; videoResults may be. The helpers
		// below append to these lists, so they are emptied before the loop.
		audioResults.clear();
		dtmfResults.clear();
		if (videoResults != null)
			videoResults.clear();

		/*--------------- output answerSDP ---------------*/
		SessionDescription answer = new SessionDescription();
		// proto version
		answer.setProtocolVersion(0);
		// origin
		answer.setOrigin(new Origin("mv", sessionId, sessionVersion, "IP4",
				LocalHost));
		// session name
		answer.setSessionName("-");
		// connection
		answer.setConnection(new ConnectionInfo(LocalHost, "IP4"));
		// time
		answer.addTimeDescription(new TimeDescription((byte) 0));
		// audio or video media
		for (int a = 0, offerMns = offer.getMediaDescriptionCount(); a < offerMns; a++) {
			// The transport and media type of one offered line select at most one helper below.
			// Each flag records only whether that helper matched any codec.
			boolean audioDone = false;
			boolean audioSrtpDone = false;
			boolean audioTcpDone = false;
			boolean videoDone = false;
			boolean videoSrtpDone = false;
			boolean videoTcpDone = false;
			MediaDescription mnOffer = offer.getMediaDescription(a);
			MediaAnnouncement maOffer = mnOffer.getMediaAnnouncement();
			// A new answer m-line is made for every offered line, matched or not, so the answer
			// mirrors the offer's m-line count and order.
			MediaAnnouncement maAnswer = new MediaAnnouncement();
			MediaDescription mnAnswer = new MediaDescription(maAnswer);
			String mType = maOffer.getMediaType();
			String transport = maOffer.getTransport();
			// create MediaAnnouncement
			maAnswer.setMediaType(mType); // audio or video
			// The transport text is copied exactly as offered, so the answer keeps the offerer's
			// spelling even though the comparisons below ignore case.
			maAnswer.setTransport(transport); // RTP/AVP,RTP/SAVP,TCP
			/* *************** audio TRANSPORT *************** */
			// audio RTP/AVP?
			if ("RTP/AVP".equalsIgnoreCase(transport)
					&& "audio".equalsIgnoreCase(mType))
				audioDone = addAudioCodecsWithDtmf(offer, mnOffer, mnAnswer,
						audioAnswers, dtmfAnswers, LocalHost, audioPort,
						audioSendRecvMode, audioResults, dtmfResults);
			// audio RTP/SAVP?
			if ("RTP/SAVP".equalsIgnoreCase(transport)
					&& "audio".equalsIgnoreCase(mType))
				audioSrtpDone = addSecureAudioCodecsWithDtmf(offer, mnOffer,
						mnAnswer, audioAnswers, dtmfAnswers, LocalHost,
						audioPort, audioSendRecvMode, audioResults,
						dtmfResults);
			// audio TCP?
			if ("TCP".equalsIgnoreCase(transport)
					&& "audio".equalsIgnoreCase(mType))
				audioTcpDone = addTcpAudioCodecsWithDtmf(offer, mnOffer,
						mnAnswer, audioAnswers, dtmfAnswers, LocalHost,
						audioPort, audioSendRecvMode, audioResults,
						dtmfResults);

			/* *************** video TRANSPORT *************** */
			if (videoResults != null) {
				// video RTP/AVP?
				if ("RTP/AVP".equalsIgnoreCase(transport)
						&& "video".equalsIgnoreCase(mType))
					videoDone = addAudioCodecs(offer, mnOffer, mnAnswer,
							videoAnswers, LocalHost, videoPort,
							videoSendRecvMode, videoResults);
				// video RTP/SAVP?
				if ("RTP/SAVP".equalsIgnoreCase(transport)
						&& "video".equalsIgnoreCase(mType))
					videoSrtpDone = addSecureAudioCodecs(offer, mnOffer,
							mnAnswer, videoAnswers, LocalHost, videoPort,
							videoSendRecvMode, videoResults);
				// video TCP?
				if ("TCP".equalsIgnoreCase(transport)
						&& "video".equalsIgnoreCase(mType))
					videoTcpDone = addTcpAudioCodecs(offer, mnOffer, mnAnswer,
							videoAnswers, LocalHost, videoPort,
							videoSendRecvMode, videoResults);
			}

			// no match?
			if (!(audioDone | audioSrtpDone | audioTcpDone | videoDone
					| videoSrtpDone | videoTcpDone))
				copyAsInactive(mnOffer, mnAnswer);
			// Every offered line is appended. A line that no helper matched has just been replaced
			// by an inactive copy with port 0 and the offer's formats and attributes.
			answer.addMediaDescription(mnAnswer);
		} // for

		/* --------------- public --------------- */
		if (audioResults.size()
				+ (videoResults == null ? 0 : videoResults.size()) == 0) {
			// Only audio and video results count here, so an offer that matched nothing but DTMF
			// still yields null. The check runs before removeRejectedMedia, so a descriptor that
			// is about to be dropped as inactive or zero-port still counts.
			AppLogger.warning("OfferAnswerUtil", "\nNO COMMON CODECS !\n");
			return null;
		}
		// Descriptors that cannot carry media are dropped only after the answer SDP is complete.
		// The SDP therefore still lists their formats, while the result lists no longer hold them.
		removeRejectedMedia(audioResults);
		removeRejectedMedia(dtmfResults);
		if (videoResults != null)
			removeRejectedMedia(videoResults);
		// The session address is zeroed only when no usable audio or video descriptor is left. The
		// DTMF results are not considered.
		if (sendZeroAddress && audioResults.size() == 0
				&& (videoResults == null || videoResults.size() == 0))
			answer.setConnection(new ConnectionInfo("0.0.0.0","IP4"));
		if (AppLogger.isLoggable(Log.DEBUG)) {
			StringBuffer buff = new StringBuffer();
			buff.append("\nUsingAudioCodecs:").append(audioResults);
			buff.append("\nUsingDtmfCodecs:").append(dtmfResults);
			if (videoResults != null)
				buff.append("\nUsingVideoCodecs:").append(videoResults);
			AppLogger.debug("OfferAnswerUtil", buff
					.append("\nanswerSdp is:\n" + answer).append("\n")
					.toString());
		} // if
		// Returns the answer for the caller to send. The same answer object is what useAnswerSdp
		// would later read on the offering side.
		return answer;
	}

	/**
	 * Builds a local offer. Each codec is sorted by its extension into RTP/AVP, RTP/SAVP or TCP
	 * groups, giving up to three audio m-lines and up to three video m-lines in that order. DTMF
	 * codecs join the audio lines. Lines of the same media type share one port. Throws when every
	 * codec list is empty or a mode is invalid; a null videoOffers is allowed.
	 */
	public static SessionDescription buildOfferSdp(String LocalHost,
			List audioOffers, List dtmfOffers, int audioPort,
			String audioSendRecvMode, List videoOffers, int videoPort,
			String videoSendRecvMode, long sessionId, long sessionVersion)
				throws SdpException {
		if (videoOffers == null)
			videoOffers = emptyCodecList;

		// check
		checkDirection(audioSendRecvMode);
		checkDirection(videoSendRecvMode);
		if (AppLogger.isLoggable(Log.DEBUG)) {
			StringBuffer buff = new StringBuffer();
			buff.append("\n-------------------- buildOfferSdp --------------------");
			buff.append("\nLocalHost=").append(LocalHost);
			buff.append("\nSupportedAudioCodecs:").append(audioOffers);
			buff.append("\nSupportedDtmfCodecs:").append(dtmfOffers);
			buff.append("\nlocalAudioPort=").append(audioPort).append(
					" audioSendRecvMode=").append(audioSendRecvMode);
			buff.append("\nSupportedVideoCodecs:").append(videoOffers);
			buff.append("\nlocalVideoPort=").append(videoPort).append(
					" videoSendRecvMode=").append(videoSendRecvMode);
			buff.append("\nsessionId=").append(sessionId).append(
					" sessionVersion=").append(sessionVersion);
			buff.append("\nIP6=").append(false);
			AppLogger.debug("OfferAnswerUtil", buff.append("\n")
					.toString());
		} // if
		// now create ...
		SessionDescription offer = new SessionDescription();
		// proto version
		offer.setProtocolVersion(0);
		// origin
		String origAddress = LocalHost;
		if ("inactive".equals(audioSendRecvMode)
				&& "inactive".equals(videoSendRecvMode) && sendZeroAddress)
			origAddress = "0.0.0.0";
		offer.setOrigin(new Origin("mv", sessionId, sessionVersion, "IP4", origAddress));
		// session name
		offer.setSessionName("-");
		// connection
		offer.setConnection(new ConnectionInfo(origAddress,"IP4"));
		// time
		offer.addTimeDescription(new TimeDescription((byte) 0));
		// check
		if (audioOffers.size() == 0 && dtmfOffers.size() == 0
				&& videoOffers.size() == 0)
			throw new SdpException("Supported codecs don't set");
		/* *************** audio *************** */
		if (audioOffers.size() != 0 || dtmfOffers.size() != 0) {
			// The zeroed port applies to all three audio transport lines, because they share
			// audioPort.
			if ("inactive".equals(audioSendRecvMode) && zeroPortOnInactive)
				audioPort = 0;
			// Counts the audio codecs for each transport, so that each of the three m-lines below
			// is written only when needed. The first SrtpInfo found, searching audio before DTMF,
			// supplies the suites for every crypto line on the SAVP line.
			int audioPlainCnt = 0;
			int audioTcpCnt = 0;
			int audioSrtpCnt = 0;
			SrtpInfo audioSupCrypto = null;
			int to = audioOffers.size();
			for (int i = 0; i < to; i++) {
				Codec cd = (Codec) audioOffers.get(i);
				if (cd.extension instanceof TcpInfo)
					audioTcpCnt++;
				else if (cd.extension instanceof SrtpInfo) {
					audioSrtpCnt++;
					if (audioSupCrypto == null)
						audioSupCrypto = (SrtpInfo) cd.extension;
				} else
					audioPlainCnt++;
			}

			// DTMF codecs are counted separately, so a transport line is also written when only a
			// DTMF codec uses that transport. For example, one SRTP telephone-event codec alone
			// still produces an RTP/SAVP audio line.
			int dtmfTcpCnt = 0;
			int dtmfPlainCnt = 0;
			int dtmfSrtpCnt = 0;
			for (int i = 0, n = dtmfOffers.size(); i < n; i++) {
				Codec cd = (Codec) dtmfOffers.get(i);
				if (cd.extension instanceof TcpInfo)
					dtmfTcpCnt++;
				else if (cd.extension instanceof SrtpInfo) {
					dtmfSrtpCnt++;
					if (audioSupCrypto == null)
						audioSupCrypto = (SrtpInfo) cd.extension;
				} else
					dtmfPlainCnt++;
			}

			// media audio RTP/AVP --------------------------------
			if (audioPlainCnt > 0 || dtmfPlainCnt > 0) {
				// audio
				MediaAnnouncement ma = new MediaAnnouncement("audio",
						audioPort, "RTP/AVP");
				// A non-null mode is written as a value-less attribute named after the direction,
				// such as a=recvonly. Null writes nothing, which readers take as both ways.
				MediaDescription mn = new MediaDescription(ma);
				if (audioSendRecvMode != null)
					mn.addAttribute(new Attribute(audioSendRecvMode));
				// codec & fmtp
				to = audioOffers.size();
				for (int i = 0; i < to; i++) {
					Codec cd = (Codec) audioOffers.get(i);
					if (cd.hasNoExtension()) {
						// The payload number is added to the m-line format list in codec-list
						// order, which also sets the preference order the peer sees.
						ma.addFormat(Integer.toString(cd.payloadType));
						String value = "";
						// Builds the rtpmap value as "pt name/rate", with "/channels" added only
						// when channels is not 1. For example, payload 0 PCMU mono gives "0
						// PCMU/8000", and payload 96 opus 48000 stereo gives "96 opus/48000/2".
						value += cd.payloadType;
						value += " " + cd.name;
						value += "/" + cd.clockRate;
						value += (cd.channels == 1 ? "" : "/" + cd.channels);
						mn.addAttribute(new Attribute("rtpmap", value));
						// fmtp
						if (cd.fmtp != null) {
							// The fmtp line and the codec's extra attribute both start with the
							// payload number, so each stays tied to its format.
							value = "" + cd.payloadType + " " + cd.fmtp;
							mn.addAttribute(new Attribute("fmtp", value));
						}
						if (cd.hasAttribute()) {
							value = "" + cd.payloadType + " " + cd.attributeValue;
							mn.addAttribute(new Attribute(cd.attributeName, value));
						}
					} // if
				} // for
				// DTMF rtpmap
				to = dtmfOffers.size();
				// DTMF codecs come after the audio codecs on the same m-line, so their payload
				// numbers follow in the format list.
				for (int i = 0; i < to; i++) {
					Codec cd = (Codec) dtmfOffers.get(i);
					if (cd.hasNoExtension()) {
						ma.addFormat(Integer.toString(cd.payloadType));
						String value = "";
						value += cd.payloadType;
						value += " " + cd.name;
						value += "/" + cd.clockRate;
						value += (cd.channels == 1 ? "" : "/" + cd.channels);
						mn.addAttribute(new Attribute("rtpmap", value));
						// fmtp
						if (cd.fmtp != null) {
							value = "" + cd.payloadType + " " + cd.fmtp;
							mn.addAttribute(new Attribute("fmtp", value));
						}
						if (cd.hasAttribute()) {
							value = "" + cd.payloadType + " " + cd.attributeValue;
							mn.addAttribute(new Attribute(cd.attributeName, value));
						}
					} // if
				} // for
				offer.addMediaDescription(mn);
			} // if

			// media audio RTP/SAVP --------------------------
			if (audioSrtpCnt > 0 || dtmfSrtpCnt > 0) {
				// smedia
				MediaAnnouncement ma = new MediaAnnouncement("audio",
						audioPort, "RTP/SAVP");

				MediaDescription mn = new MediaDescription(ma);
				if (audioSendRecvMode != null)
					mn.addAttribute(new Attribute(audioSendRecvMode));
				// The key for every crypto line comes from the first SRTP codec, searching audio
				// before DTMF. The other codecs' keys are not used.
				String keyInfo = null;
				// codec & fmtp
				to = audioOffers.size();
				for (int i = 0; i < to; i++) {
					Codec cd = (Codec) audioOffers.get(i);
					if (cd.extension instanceof SrtpInfo) {
						if (keyInfo == null)
							keyInfo = cd.getCryptoKey();
						ma.addFormat(Integer.toString(cd.payloadType));
						String value = ""; // rtpmap
						value += cd.payloadType;
						value += " " + cd.name;
						value += "/" + cd.clockRate;
						value += (cd.channels == 1 ? "" : "/" + cd.channels);
						mn.addAttribute(new Attribute("rtpmap", value));
						if (cd.fmtp != null) {
							value = "" + cd.payloadType + " " + cd.fmtp;
							mn.addAttribute(new Attribute("fmtp", value));
						}
						if (cd.hasAttribute()) {
							value = "" + cd.payloadType + " " + cd.attributeValue;
							mn.addAttribute(new Attribute(cd.attributeName, value));
						}
					} // if
				} // for
				// DTMF rtpmap
				to = dtmfOffers.size();
				for (int i = 0; i < to; i++) {
					Codec cd = (Codec) dtmfOffers.get(i);
					if (cd.extension instanceof SrtpInfo) {
						if (keyInfo == null)
							keyInfo = cd.getCryptoKey();
						ma.addFormat(Integer.toString(cd.payloadType));
						String value = "";
						value += cd.payloadType;
						value += " " + cd.name;
						value += "/" + cd.clockRate;
						value += (cd.channels == 1 ? "" : "/" + cd.channels);
						mn.addAttribute(new Attribute("rtpmap", value));
						// fmtp
						if (cd.fmtp != null) {
							value = "" + cd.payloadType + " " + cd.fmtp;
							mn.addAttribute(new Attribute("fmtp", value));
						}
						if (cd.hasAttribute()) {
							value = "" + cd.payloadType + " " + cd.attributeValue;
							mn.addAttribute(new Attribute(cd.attributeName, value));
						}
					} // if
				}
				// crypto
				if (audioSupCrypto != null) {
					// Each suite of the chosen SrtpInfo becomes a crypto line with tag i+1, and
					// all of them share the same inline key. Without multiCryptoLines the loop
					// stops after the first suite, so only tag 1 is written.
					for (int i = 0; i < audioSupCrypto.suites.length; i++) {
						CryptoAttribute ca = new CryptoAttribute(i + 1,
								audioSupCrypto.suites[i], new CryptoKeyParams(
										"inline", keyInfo));
						mn.addAttribute("crypto", ca.toString());
						if (!multiCryptoLines)
							break;
					}
				} else
					throw new SdpException(
							"developing error, here audioSupCrypto must be set");
				// mediaSrtp
				offer.addMediaDescription(mn);
			}

			// media audio TCP --------------------------
			if (audioTcpCnt > 0 || dtmfTcpCnt > 0) {
				// audio
				MediaAnnouncement ma = new MediaAnnouncement("audio",
						audioPort, "TCP");
				MediaDescription mn = new MediaDescription(ma);
				if (audioSendRecvMode != null)
					mn.addAttribute(new Attribute(audioSendRecvMode));
				// setup and connection describe the whole TCP m-line, so they are taken from the
				// first TCP codec only, searching audio before DTMF. An inactive mode replaces
				// that codec's role with holdconn.
				boolean firstDone = true;
				// codec & fmtp
				to = audioOffers.size();
				for (int i = 0; i < to; i++) {
					Codec cd = (Codec) audioOffers.get(i);
					if (cd.extension instanceof TcpInfo) {
						if (firstDone) {
							firstDone = false;
							String setupValue = cd.getTcpSetup().name();
							if ("inactive".equals(audioSendRecvMode))
								setupValue = SetupRole.holdconn.name();
							mn.addAttribute(new Attribute("setup", setupValue));
							mn.addAttribute(new Attribute("connection",
									cd.isTcpNewConnection() ? "new" : "existing"));
						} // if
						ma.addFormat(Integer.toString(cd.payloadType));
						String value = "";
						value += cd.payloadType;
						value += " " + cd.name;
						value += "/" + cd.clockRate;
						value += (cd.channels == 1 ? "" : "/" + cd.channels);
						mn.addAttribute(new Attribute("rtpmap", value));
						if (cd.fmtp != null) {
							value = "" + cd.payloadType + " " + cd.fmtp;
							mn.addAttribute(new Attribute("fmtp", value));
						}
						if (cd.hasAttribute()) {
							value = "" + cd.payloadType + " " + cd.attributeValue;
							mn.addAttribute(new Attribute(cd.attributeName, value));
						}
					} // if
				}
				// DTMF rtpmap
				to = dtmfOffers.size();
				for (int i = 0; i < to; i++) {
					Codec cd = (Codec) dtmfOffers.get(i);
					if (cd.extension instanceof TcpInfo) {
						// DTMF can be send firstly
						if (firstDone) {
							// This branch is reached only when no audio codec used TCP. The first
							// DTMF TCP codec then supplies the setup and connection lines.
							firstDone = false;
							String setupValue = cd.getTcpSetup().name();
							if ("inactive".equals(audioSendRecvMode))
								setupValue = SetupRole.holdconn.name();
							mn.addAttribute(new Attribute("setup", setupValue));
							mn.addAttribute(new Attribute("connection",
									cd.isTcpNewConnection() ? "new" : "existing"));
						} // if
						ma.addFormat(Integer.toString(cd.payloadType));
						String value = "";
						value += cd.payloadType;
						value += " " + cd.name;
						value += "/" + cd.clockRate;
						value += (cd.channels == 1 ? "" : "/" + cd.channels);
						mn.addAttribute(new Attribute("rtpmap", value));
						if (cd.fmtp != null) {
							value = "" + cd.payloadType + " " + cd.fmtp;
							mn.addAttribute(new Attribute("fmtp", value));
						}
						if (cd.hasAttribute()) {
							value = "" + cd.payloadType + " " + cd.attributeValue;
							mn.addAttribute(new Attribute(cd.attributeName, value));
						}
					} // if
				}
				offer.addMediaDescription(mn);
			} // if
		} // if
		/* *************** video *************** */
		if (videoOffers.size() != 0) {
			// Video follows the audio pattern but has no DTMF list: up to three m-lines, RTP/AVP,
			// RTP/SAVP and then TCP, all on videoPort.
			if ("inactive".equals(videoSendRecvMode) && zeroPortOnInactive)
				videoPort = 0;
			int videoPlainCnt = 0;
			int videoTcpCnt = 0;
			int videoSrtpCnt = 0;
			SrtpInfo videoSupCrypto = null;
			// count for TRANSPORT
			for (int i = 0, n = videoOffers.size(); i < n; i++) {
				Codec cd = (Codec) videoOffers.get(i);
				if (cd.extension instanceof TcpInfo)
					videoTcpCnt++;
				else if (cd.extension instanceof SrtpInfo) {
					videoSrtpCnt++;
					if (videoSupCrypto == null)
						videoSupCrypto = (SrtpInfo) cd.extension;
				} else
					videoPlainCnt++;
			} // for

			/* *************** media RTP/AVP *************** */
			if (videoPlainCnt > 0) {
				// video
				MediaAnnouncement ma = new MediaAnnouncement("video",
						videoPort, "RTP/AVP");
				MediaDescription mn = new MediaDescription(ma);
				if (videoSendRecvMode != null)
					mn.addAttribute(new Attribute(videoSendRecvMode));
				// codec & fmtp
				for (int i = 0, n = videoOffers.size(); i < n; i++) {
					Codec cd = (Codec) videoOffers.get(i);
					if (cd.hasNoExtension()) {
						ma.addFormat(Integer.toString(cd.payloadType));
						String value = "";
						value += cd.payloadType;
						value += " " + cd.name;
						value += "/" + cd.clockRate;
						value += (cd.channels == 1 ? "" : "/" + cd.channels);
						mn.addAttribute(new Attribute("rtpmap", value));
						if (cd.fmtp != null) {
							value = "" + cd.payloadType + " " + cd.fmtp;
							mn.addAttribute(new Attribute("fmtp", value));
						}
						if (cd.hasAttribute()) {
							value = "" + cd.payloadType + " " + cd.attributeValue;
							mn.addAttribute(new Attribute(cd.attributeName, value));
						}
					} // if
				} // for
				offer.addMediaDescription(mn);
			} // if

			/* *************** media RTP/SAVP *************** */
			if (videoSrtpCnt > 0) {
				// video
				MediaAnnouncement ma = new MediaAnnouncement("video",
						videoPort, "RTP/SAVP");
				MediaDescription mn = new MediaDescription(ma);
				if (videoSendRecvMode != null)
					mn.addAttribute(new Attribute(videoSendRecvMode));
				// As on the audio side, the first SRTP video codec's key is shared by every crypto
				// line on this m-line.
				String keyInfo = null;
				// codec & fmtp
				for (int i = 0, n = videoOffers.size(); i < n; i++) {
					Codec cd = (Codec) videoOffers.get(i);
					if (cd.extension instanceof SrtpInfo) {
						if (keyInfo == null)
							keyInfo = cd.getCryptoKey();
						ma.addFormat(Integer.toString(cd.payloadType));
						String value = "";
						value += cd.payloadType;
						value += " " + cd.name;
						value += "/" + cd.clockRate;
						value += (cd.channels == 1 ? "" : "/" + cd.channels);
						mn.addAttribute(new Attribute("rtpmap", value));
						if (cd.fmtp != null) {
							value = "" + cd.payloadType + " " + cd.fmtp;
							mn.addAttribute(new Attribute("fmtp", value));
						}
						if (cd.hasAttribute()) {
							value = "" + cd.payloadType + " " + cd.attributeValue;
							mn.addAttribute(new Attribute(cd.attributeName, value));
						}
					} // if
				} // for
				// crypto
				if (videoSupCrypto != null) {
					// The crypto tags start at 1 on each m-line, so the audio and video SAVP lines
					// can both carry tag 1.
					for (int i = 0; i < videoSupCrypto.suites.length; i++) {
						CryptoAttribute ca = new CryptoAttribute(i + 1,
								videoSupCrypto.suites[i], new CryptoKeyParams(
										"inline", keyInfo));
						mn.addAttribute("crypto", ca.toString());
						if (!multiCryptoLines)
							break;
					}
				} else
					throw new SdpException(
							"developing error: here videoSupCrypto must be set");
				// mediaSrtp
				offer.addMediaDescription(mn);
			}

			/* *************** media TCP *************** */
			if (videoTcpCnt > 0) {
				// video
				MediaAnnouncement ma = new MediaAnnouncement("video",
						videoPort, "TCP");
				MediaDescription mn = new MediaDescription(ma);
				if (videoSendRecvMode != null)
					mn.addAttribute(new Attribute(videoSendRecvMode));
				// The setup role and connection come from the first TCP video codec. An inactive
				// video mode forces holdconn.
				boolean firstDone = true;
				// codec & fmtp
				for (int i = 0, n = videoOffers.size(); i < n; i++) {
					Codec cd = (Codec) videoOffers.get(i);
					if (cd.extension instanceof TcpInfo) {
						if (firstDone) {
							firstDone = false;
							String setupValue = cd.getTcpSetup().name();
							// setup:holdconn
							if ("inactive".equals(videoSendRecvMode))
								setupValue = SetupRole.holdconn.name();
							mn.addAttribute(new Attribute("setup", setupValue));
							// connection:new/existing
							mn.addAttribute(new Attribute("connection", cd
									.isTcpNewConnection() ? "new" : "existing"));
						} // if
						ma.addFormat(Integer.toString(cd.payloadType));
						String value = "";
						value += cd.payloadType;
						value += " " + cd.name;
						value += "/" + cd.clockRate;
						value += (cd.channels == 1 ? "" : "/" + cd.channels);
						mn.addAttribute(new Attribute("rtpmap", value));
						// fmtp
						if (cd.fmtp != null) {
							value = "" + cd.payloadType + " " + cd.fmtp;
							mn.addAttribute(new Attribute("fmtp", value));
						}
						if (cd.hasAttribute()) {
							value = "" + cd.payloadType + " " + cd.attributeValue;
							mn.addAttribute(new Attribute(cd.attributeName, value));
						}
					} // if
				} // for
				offer.addMediaDescription(mn);
			} // if
		} // if

		// debug info
		if (AppLogger.isLoggable(Log.DEBUG))
			AppLogger.debug("OfferAnswerUtil", "\nofferSdp is:\n"
					+ offer.toString() + "\n");

		// Returns the offer. Media lines come in the order audio RTP/AVP, SAVP, TCP, then video
		// RTP/AVP, SAVP, TCP, skipping any transport with no codecs.
		return offer;
	}

	/*
	 * -------------------- analyze Offer Op. --------------------
	 */

	private static String findDirectionAttribute(
			MediaDescription mediaDescription,
			SessionDescription sessionDescription) {
		// from media
		for (int i = 0, n = mediaDescription.getAttributeCount(); i < n; i++) {
			// A direction is stored as a value-less attribute whose name is the mode, so only
			// names are checked. The first one at media level wins, then the session level is
			// tried. Null means no direction was given, which canSend and canReceive treat as both
			// ways.
			Attribute attr = mediaDescription.getAttribute(i);
			if (isDirectionValue(attr.getName())) {
				return attr.getName();
			}
		} // for
		// from session
		for (int i = 0, n = sessionDescription.getAttributeCount(); i < n; i++) {
			Attribute attr = sessionDescription.getAttribute(i);
			if (isDirectionValue(attr.getName())) {
				return attr.getName();
			}
		} // for
		return null;
	}

	/**
	 * Finds the first attribute named attrName, ignoring case, at media level and then at session
	 * level; a null session skips the second search. With a condition, the value must start with
	 * the condition plus a space, and the rest is returned. For example, condition "96" turns "96
	 * opus/48000/2" into "opus/48000/2" but skips "960 x". With a null condition the whole value
	 * is returned.
	 */
	public static String getAttributeValue(MediaDescription mediaDescription,
			SessionDescription sessionDescription, String attrName,
			String condition) {
		String prefix = condition + " "; // for attribute rtpmap
		for (int i = 0, n = mediaDescription.getAttributeCount(); i < n; i++) {
			Attribute attr = mediaDescription.getAttribute(i);
			if (attrName.equalsIgnoreCase(attr.getName())) {
				String value = attr.getValue();
				if (condition == null)
					return value;
				else if (value.startsWith(prefix))
					return value.substring(prefix.length());
			}
		} // for
		if (sessionDescription == null)
			return null;
		for (int i = 0, n = sessionDescription.getAttributeCount(); i < n; i++) {
			Attribute attr = sessionDescription.getAttribute(i);
			if (attrName.equalsIgnoreCase(attr.getName())) {
				String value = attr.getValue();
				if (condition == null)
					return value;
				else if (value.startsWith(prefix))
					return value.substring(prefix.length());
			}
		} // for
		return null;
	}

	/**
	 * Cuts the text at the first '/' or, only when there is no slash, at the first ';'. The name
	 * left over is then mapped to one spelling, so "G.729a/8000" and "G729;annexb=no" both give
	 * "G729". Most names come back upper case, but telephone-event comes back lower case. Unknown
	 * names are upper-cased, so "vp9/90000" gives "VP9".
	 */
	public static String normalizeCodecName(String codecName) {
		int posSlash = codecName.indexOf('/');
		if (posSlash == -1)
			posSlash = codecName.indexOf(';');
		if (posSlash != -1)
			codecName = codecName.substring(0, posSlash);
		if ("OPUS".equalsIgnoreCase(codecName))
			return "OPUS";
		else if ("PCMU".equalsIgnoreCase(codecName))
			return "PCMU";
		else if ("PCMA".equalsIgnoreCase(codecName))
			return "PCMA";
		else if ("GSM".equalsIgnoreCase(codecName))
			return "GSM";
		else if ("G729".equalsIgnoreCase(codecName)
				|| "G.729".equalsIgnoreCase(codecName)
				|| "G729a".equalsIgnoreCase(codecName)
				|| "G.729a".equalsIgnoreCase(codecName)
				|| "G729b".equalsIgnoreCase(codecName)
				|| "G.729b".equalsIgnoreCase(codecName)
				|| "G729ab".equalsIgnoreCase(codecName)
				|| "G.729ab".equalsIgnoreCase(codecName))
			return "G729";
		else if ("G726-16".equalsIgnoreCase(codecName))
			return "G726-16";
		else if ("G726-24".equalsIgnoreCase(codecName))
			return "G726-24";
		else if ("G726-32".equalsIgnoreCase(codecName))
			return "G726-32";
		else if ("G726-40".equalsIgnoreCase(codecName))
			return "G726-40";
		else if ("G723".equalsIgnoreCase(codecName))
			return "G723";
		else if ("G722".equalsIgnoreCase(codecName))
			return "G722";
		else if ("SPEEX".equalsIgnoreCase(codecName))
			return "SPEEX";
		else if ("ILBC".equalsIgnoreCase(codecName))
			return "ILBC";
		else if ("LPC".equalsIgnoreCase(codecName))
			return "LPC";
		else if ("L16".equalsIgnoreCase(codecName))
			return "L16";
		else if ("H261".equalsIgnoreCase(codecName))
			return "H261";
		else if ("H263".equalsIgnoreCase(codecName))
			return "H263";
		else if ("H263-1998".equalsIgnoreCase(codecName))
			return "H263-1998";
		else if ("H263-2000".equalsIgnoreCase(codecName))
			return "H263-2000";
		// dtmf
		else if ("TELEPHONE-EVENT".equalsIgnoreCase(codecName))
			return "telephone-event";
		else if ("FRF-DIALED-DIGIT".equalsIgnoreCase(codecName))
			return "FRF-DIALED-DIGIT";
		// wideband
		else if ("ISAC".equalsIgnoreCase(codecName))
			return "ISAC";
		else if ("IPCMWB".equalsIgnoreCase(codecName))
			return "IPCMWB";
		// video
		else if ("VP8".equalsIgnoreCase(codecName))
			return "VP8";
		else if ("H264".equalsIgnoreCase(codecName))
			return "H264";
		// SILK
		else if ("SILK_NB".equalsIgnoreCase(codecName))
			return "SILK_NB";
		else if ("SILK_WB".equalsIgnoreCase(codecName))
			return "SILK_WB";
		else
			return codecName.toUpperCase();
	}

	/**
	 * Parses the number between the first '/' and the next '/' or ';' (or the end of the text).
	 * For example, "opus/48000/2" gives 48000 and "speex/16000;mode=x" gives 16000. Text with no
	 * slash, or a non-numeric rate, gives 0.
	 */
	public static int getClockRate(String codecName) {
		int clockRate = 0;
		int posSlash = codecName.indexOf('/');
		if (posSlash != -1) {
			int end = codecName.indexOf('/', posSlash + 1);
			if (end == -1)
				end = codecName.indexOf(';', posSlash + 1);
			if (end == -1)
				end = codecName.length();
			try {
				clockRate = Integer.parseInt(codecName.substring(posSlash + 1, end));
			} catch (NumberFormatException e) {}
		}
		return clockRate;
	}

	/**
	 * Parses everything after the second '/' as the channel count, so "opus/48000/2" gives 2. With
	 * no second slash, or text that is not a number such as "2;x", the default of 1 is returned.
	 */
	public static int getChannelCount(String codecName) {
		int channels = 1;
		int posSlash = codecName.indexOf('/');
		if (posSlash != -1) {
			int secondSlash = codecName.indexOf('/', posSlash + 1);
			if (secondSlash != -1) {
				try {
					channels = Integer.parseInt(codecName.substring(secondSlash + 1));
				} catch (NumberFormatException e) {}
			}
		}
		return channels;
	}

	/**
	 * Returns everything after the first ';', or null when there is none. For example,
	 * "X/8000;a=b" gives "a=b".
	 */
	public static String getParameters(String codecName) {
		int idx = codecName.indexOf(';');
		if (idx == -1)
			return null;
		else
			return codecName.substring(idx + 1);
	}

	/**
	 * Resolves a payload number that has no rtpmap line to a "NAME/rate" string that the matching
	 * code can parse. Non-numeric formats give null, and numbers outside the switch are looked up
	 * in dynamicPayloadNames, which may also give null.
	 */
	private static String getStaticPayloadName(String format) {
		String result = null;
		try {
			int pt = Integer.parseInt(format);
			switch (pt) {
			case 0:
				result = "PCMU/8000";
				break;
			case 3:
				result = "GSM/8000";
				break;
			case 4:
				result = "G723/8000";
				break;
			case 2:
				result = "G726-32/8000";
				break;
			case 5:
				result = "DVI4/8000";
				break;
			case 7:
				result = "LPC/8000";
				break;
			case 8:
				result = "PCMA/8000";
				break;
			case 9:
				result = "G722/8000";
				break;
			case 11:
				result = "L16/8000";
				break;
			case 18:
				result = "G729/8000";
				break;
			case 31:
				result = "H261/90000";
				break;
			case 34:
				// Payload 97 also resolves to H263/90000 here, while staticPayloadTypes maps
				// H263/90000 only to 34. A lookup of 97 therefore does not round-trip.
				result = "H263/90000";
				break;
			case 97:
				result = "H263/90000";
				break;
			default:
				break;
			} // switch
			// The dynamic table is consulted only when the switch gave nothing, so it cannot
			// override a fixed entry.
			if (result == null)
				result = (String) dynamicPayloadNames.get(new Integer(pt));
		} catch (NumberFormatException e) {}
		return result;
	}

	/**
	 * A null mode counts as sendrecv, both here and in canReceive. inactive and recvonly cannot
	 * send.
	 */
	private static boolean canSend(String mode) {
		return (mode == null || "sendrecv".equals(mode) || "sendonly"
				.equals(mode));
	}

	private static boolean canReceive(String mode) {
		return (mode == null || "sendrecv".equals(mode) || "recvonly"
				.equals(mode));
	}

	/**
	 * Only the four lower-case direction names are accepted; "SendRecv", for example, is not a
	 * direction.
	 */
	private static boolean isDirectionValue(String value) {
		return "sendrecv".equals(value) || "sendonly".equals(value)
				|| "recvonly".equals(value)
				|| "inactive".equals(value);
	}

	/**
	 * Accepts null or one of the four direction names, and throws on anything else.
	 */
	private static void checkDirection(String mode) throws SdpException {
		if (mode != null && !isDirectionValue(mode))
			throw new SdpException("Illegal mode:" + mode
					+ " (Enable only: null,sendrecv,sendonly,recvonly,inactive)");
	}

	/**
	 * Compares fmtp strings, ignoring case. Two nulls are equal, and a null never equals a
	 * non-null on either side, so "a" compared with null is false.
	 */
	private static boolean isSameValue(String value1, String value2) {
		if (value1 == null && value2 == null)
			return true;
		if (value1 == null)
			return false;
		return value1.equalsIgnoreCase(value2);
	}

	// media level c= line, falling back to the session level one
	private static ConnectionInfo getConnection(
			MediaDescription mediaDescription,
			SessionDescription sessionDescription) {
		// Returns null when neither the media level nor the session level has a c= line.
		ConnectionInfo connection = mediaDescription.getConnectionInfo();
		return connection == null ? sessionDescription.getConnection()
				: connection;
	}

	/**
	 * Maps the two abilities to a mode: true,true gives null (both ways, left unwritten);
	 * true,false gives recvonly; false,true gives sendonly; false,false gives inactive.
	 */
	public static String directionFor(boolean canRecv, boolean canSend) {
		return (canRecv ? (canSend ? null : "recvonly")
				: (canSend ? "sendonly" : "inactive"));
	}

	/**
	 * The local side receives when its own mode allows receiving and the offer sends, and sends
	 * when both allow it the other way. For example, offer sendonly with local null gives
	 * directionFor(true, false), which is recvonly.
	 */
	private static String negotiateDirection(String offerMode,
			String sendRecvMode) {
		boolean offerSend = canSend(offerMode);
		boolean offerReceive = canReceive(offerMode);
		boolean sendRecv = canSend(sendRecvMode);
		return directionFor(canReceive(sendRecvMode) && offerSend, sendRecv
				&& offerReceive);

	}

	/**
	 * Rejects an offered line by echoing it: port 0, an added inactive attribute, every offered
	 * format, and a clone of every offered attribute, in order. A clone failure is turned into
	 * SdpException.
	 */
	private static void copyAsInactive(MediaDescription mnOffer,
			MediaDescription mnAnswer) throws SdpException {
		MediaAnnouncement maOffer = mnOffer.getMediaAnnouncement();
		MediaAnnouncement maAnswer = mnAnswer.getMediaAnnouncement();
		mnAnswer.addAttribute(new Attribute("inactive"));
		maAnswer.setPort(0);
		int fc = maOffer.getFormatCount();
		for (int i = 0; i < fc; i++)
			maAnswer.addFormat(maOffer.getFormat(i));
		for (int i = 0, n = mnOffer.getAttributeCount(); i < n; i++) {
			Attribute attr = mnOffer.getAttribute(i);
			Attribute attrclone;
			try {
				attrclone = (Attribute) attr.clone();
			} catch (CloneNotSupportedException e) {
				throw new SdpException("attribute clone error" + e.toString());
			} // catch
			mnAnswer.addAttribute(attrclone);
		}
	}

	private static void removeRejectedMedia(List result) {
		for (Iterator it = result.iterator(); it.hasNext();) {
			CodecDescriptor cd = (CodecDescriptor) it.next();
			boolean rejected = (!cd.receiveEnabled && !cd.sendEnabled
					? true
					: ("0.0.0.0".equals(cd.localHost) ||
							"0.0.0.0".equals(cd.remoteHost)) ? true
									: (cd.localPort == 0 || cd.remotePort == 0));
			if (rejected)
				it.remove();
		} // for
	}

	/**
	 * Overwrites the local host and port on every descriptor in the list. A null list is left
	 * alone.
	 */
	public static void setAddressAndPort(List supportedCodecs, String localHost,
			int localPort) {
		if (supportedCodecs != null) {
			for (Iterator it = supportedCodecs.iterator(); it.hasNext();) {
				CodecDescriptor cd = (CodecDescriptor) it.next();
				cd.localHost = localHost;
				cd.localPort = localPort;
			}
		}
	}

	/**
	 * Reorders the local offer codecs in place to follow the answer's order. Each matched Codec's
	 * payload type is changed to the answer's send payload type, and unmatched codecs are appended
	 * in their old order. For example, offers [PCMU, PCMA, G729] with answer [G729, PCMU] give
	 * [G729, PCMU, PCMA]. The Codec objects themselves are changed, not copies.
	 */
	public static void reorderByPreference(List offerCodecs, List answerCodecs) {
		if (answerCodecs == null || offerCodecs == null)
			return;
		List cloneOffers = new ArrayList(offerCodecs);
		offerCodecs.clear();
		for (Iterator it = answerCodecs.iterator(); it.hasNext();) {
			CodecDescriptor answer = (CodecDescriptor) it.next();
			// cross search
			int offerIdx = indexOfCodec(cloneOffers, answer);
			if (offerIdx != -1) {
				Codec offer = (Codec) cloneOffers.get(offerIdx);
				cloneOffers.remove(offerIdx);
				// change payloadType
				offer.payloadType = answer.sendPayloadType;
				offerCodecs.add(offer);
			}
		} // for it
		offerCodecs.addAll(cloneOffers); // add using other codecs
	}

	/**
	 * Copies ptime from the local answer codecs into result descriptors that have no positive send
	 * ptime yet. When illegal_tcp_connection is true, every descriptor is refreshed instead. Null
	 * lists are a no-op, and descriptors with no matching codec are left unchanged.
	 */
	public static void linkTrackIndex(List results, List tmpAnswers,
			boolean illegal_tcp_connection) {
		if (results == null || tmpAnswers == null)
			return;
		for (Iterator it = results.iterator(); it.hasNext();) {
			CodecDescriptor decriptor = (CodecDescriptor) it.next();
			if (decriptor.sendPtime > 0 && !illegal_tcp_connection)
				continue;
			String encname = decriptor.mimeType;
			int rate = decriptor.clockRate;
			String fmtp = decriptor.localFmtp;
			// TCP-ness must agree on both sides: a descriptor's TcpSetupInfo must pair with a
			// codec whose extension is TcpInfo, so that the TCP and non-TCP variants of one codec
			// keep separate ptimes.
			boolean isTcp = decriptor.securityInfo instanceof TcpSetupInfo;
			Codec syncCodec = null;
			for (Iterator sit = tmpAnswers.iterator(); sit.hasNext();) {
				Codec codec = (Codec) sit.next();
				if (codec.name.equalsIgnoreCase(encname)
						&& codec.clockRate == rate
						&& isSameValue(codec.fmtp, fmtp)) {
					if ((codec.extension instanceof TcpInfo) != isTcp) // TCP is different
						continue;
					syncCodec = codec;
					break;
				}
			}
			// fall back to a match that ignores fmtp
			if (syncCodec == null) {
				for (Iterator sit = tmpAnswers.iterator(); sit.hasNext();) {
					Codec codec = (Codec) sit.next();
					if (codec.name.equalsIgnoreCase(encname)
							&& codec.clockRate == rate
							&& (codec.extension instanceof TcpInfo) == isTcp) {
						syncCodec = codec;
						break;
					}
				}
			}
			if (syncCodec != null)
				decriptor.sendPtime = syncCodec.ptime;
		} // for it
	}

	// moves the crypto suite already in use to the front of each SRTP codec's suite list
	public static void reorderCryptoSuites(List codecs, List results) {
		// The suite in use is the local crypto suite of the first result holding a CryptoPair.
		// When no result holds one, nothing is reordered.
		CryptoSuite usedSuite = null;
		for (Iterator it = results.iterator(); it.hasNext();) {
			CodecDescriptor cd = (CodecDescriptor) it.next();
			if (cd.securityInfo instanceof CryptoPair) {
				usedSuite = ((CryptoPair) cd.securityInfo).localCrypto.getSuite();
				break;
			}
		}
		if (usedSuite == null)
			return;
		for (Iterator it = codecs.iterator(); it.hasNext();) {
			Codec codec = (Codec) it.next();
			if (codec.extension instanceof SrtpInfo) {
				CryptoSuite[] suites = codec.getCryptoSuites();
				// Every SRTP codec must report its suites; a null array throws
				// IllegalArgumentException.
				if (suites == null)
					throw new IllegalArgumentException("suites is null");
				// The used suite goes first, and the other suites follow in their old order until
				// the array is full. For example, [A, B, C] with C in use gives [C, A, B].
				CryptoSuite[] reordered = new CryptoSuite[suites.length];
				reordered[0] = usedSuite;
				int count = 1;
				for (int i = 0; i < suites.length && count < suites.length; i++) {
					if (suites[i] != usedSuite) {
						reordered[count] = suites[i];
						count++;
					}
				}
				codec.setCryptoSuites(reordered);
			}
		}
	}

	/**
	 * Answers one plain RTP/AVP audio line. Each offered format is matched against the audio list
	 * first and then the DTMF list, and each match becomes an echoed format, rtpmap, fmtp and a
	 * descriptor in the right result list. Returns false and clears the line's attributes when
	 * nothing matches, which leads the caller to write an inactive copy.
	 */
	private static boolean addAudioCodecsWithDtmf(
			SessionDescription sessionDescription, MediaDescription offerMedia,
			MediaDescription answerMedia, List audioCodecs, List dtmfCodecs,
			String localHost, int port, String sendrecv, List result,
			List dtmfResult) throws SdpException {

		MediaAnnouncement offerAnnouncement = offerMedia
				.getMediaAnnouncement();
		MediaAnnouncement answerAnnouncement = answerMedia
				.getMediaAnnouncement();
		ConnectionInfo com = getConnection(offerMedia, sessionDescription);
		String address = com.getAddress();
		int offerPort = offerAnnouncement.getPort();
		String offerDirection = findDirectionAttribute(offerMedia,
				sessionDescription);
		// direction
		if ("0.0.0.0".equals(address) || offerPort == 0)
			offerDirection = "inactive";
		// A null result means both ways and is not written, which matches how buildOfferSdp treats
		// a null mode.
		String outDir = negotiateDirection(offerDirection, sendrecv);
		if (outDir != null)
			answerMedia.addAttribute(new Attribute(outDir));
		if ("inactive".equals(outDir) && zeroPortOnInactive)
			port = 0;
		// The offer's ptime applies to every descriptor on this line, overriding each codec's own
		// value whenever it is positive.
		int ptime = getPtime(offerMedia);
		// for use ...
		boolean sSend = canSend(outDir);
		boolean sReceive = canReceive(outDir);
		int offerCount = 0;
		int fc = offerAnnouncement.getFormatCount();
		for (int i = 0; i < fc; i++) {
			String format = offerAnnouncement.getFormat(i);
			// The offer's rtpmap wins. A format without one, for example "0", falls back to the
			// fixed table and gives "PCMU/8000". A format with neither is skipped.
			String rtpmap = getAttributeValue(offerMedia, sessionDescription,
					"rtpmap", format);
			String fmtp = getAttributeValue(offerMedia, sessionDescription,
					"fmtp", format);
			if (rtpmap == null) {
				rtpmap = getStaticPayloadName(format);
			}
			if (rtpmap != null) { // nominal rtpmap
				// Audio codecs are searched before DTMF ones, so a name found in both lists is
				// filed as audio. isDtmf only matters when the second search succeeds.
				Codec answerCodec = findCodec(audioCodecs, rtpmap, fmtp,
						CodecKind.RTP);
				boolean isDtmf = false;
				if (answerCodec == null) {
					answerCodec = findCodec(dtmfCodecs, rtpmap, fmtp,
							CodecKind.RTP);
					isDtmf = true;
				}
				if (answerCodec != null) {
					offerCount++;
					answerAnnouncement.addFormat(format);
					// The answer reuses the offerer's payload number and rtpmap text exactly as
					// given, not the local codec's payload type.
					answerMedia.addAttribute(new Attribute("rtpmap", format
							+ " " + rtpmap));
					String fmtpValue = null;
					// G729 answers with the offered fmtp
					if (answerCodec.name.equalsIgnoreCase("G729")
							&& fmtp != null)
						fmtpValue = format + " " + fmtp;
					else if (answerCodec.fmtp != null)
						fmtpValue = format + " " + answerCodec.fmtp;
					// For G729 with an offered fmtp, the offered fmtp is echoed back. For any
					// other codec, only the local codec's fmtp is written, if it has one.
					if (fmtpValue != null)
						answerMedia.addAttribute(new Attribute("fmtp", fmtpValue));
					int recvPt;
					try {
						// The offered number serves as both the receive and the send payload type.
						// A non-numeric format aborts the whole answer with SdpException.
						recvPt = Integer.parseInt(format);
					} catch (NumberFormatException e) {
						throw new SdpException("wrong pt=" + format);
					}
					String localFmtp = answerCodec.fmtp;
					String remoteFmtp = getAttributeValue(offerMedia,
							sessionDescription, "fmtp", format);
					List target = isDtmf ? dtmfResult : result;
					// The port here is the local port after any zeroing for inactive. For example,
					// an offered a=ptime:30 gives 30 even when the codec says 20.
					target.add(new CodecDescriptor(answerCodec.name,
							answerCodec.clockRate, answerCodec.channels,
							recvPt, recvPt, localHost, port, address, offerPort,
							(ptime > 0 ? ptime : answerCodec.ptime), // offer ptime is first
							sReceive, sSend, localFmtp, remoteFmtp));
				} // if
			} // if
		} // for

		// On no match, the direction attribute already added is dropped and the port is left
		// unset, so the caller's inactive copy starts from a bare line.
		if (offerCount == 0) {
			answerMedia.clearAttributes();
			return false;
		}
		answerAnnouncement.setPort(port);
		return true;
	}

	/**
	 * Answers a plain RTP/AVP line from a single codec list; buildAnswerSdp calls it for video. It
	 * follows the audio helper's flow without the DTMF fallback or the G729 fmtp rule.
	 */
	private static boolean addAudioCodecs(SessionDescription sessionDescription, MediaDescription offerMedia, MediaDescription answerMedia, List videoCodecs, String localHost, int port, String sendrecv, List result) throws SdpException {
		MediaAnnouncement offerAnnouncement = offerMedia
				.getMediaAnnouncement();
		MediaAnnouncement answerAnnouncement = answerMedia
				.getMediaAnnouncement();
		String address = getConnection(offerMedia, sessionDescription).getAddress();
		int offerPort = offerAnnouncement.getPort();
		String offerDirection = findDirectionAttribute(offerMedia,
				sessionDescription);
		if ("0.0.0.0".equals(address) || offerPort == 0)
			offerDirection = "inactive";
		String outDir = negotiateDirection(offerDirection, sendrecv);
		if ("inactive".equals(outDir) && zeroPortOnInactive)
			port = 0;
		if (outDir != null)
			answerMedia.addAttribute(new Attribute(outDir));
		int ptime = getPtime(offerMedia);
		boolean sSend = canSend(outDir);
		boolean sReceive = canReceive(outDir);
		int offerCount = 0;
		for (int i = 0, fc = offerAnnouncement.getFormatCount(); i < fc; i++) {
			String format = offerAnnouncement.getFormat(i);
			String rtpmap = getAttributeValue(offerMedia, sessionDescription,
					"rtpmap", format);
			String fmtp = getAttributeValue(offerMedia, sessionDescription,
					"fmtp", format);
			if (rtpmap == null)
				rtpmap = getStaticPayloadName(format);
			if (rtpmap == null)
				continue;
			Codec answerCodec = findCodec(videoCodecs, rtpmap, fmtp,
					CodecKind.RTP);
			if (answerCodec == null)
				continue;
			offerCount++;
			answerAnnouncement.addFormat(format);
			answerMedia.addAttribute(new Attribute("rtpmap", format + " "
					+ rtpmap));
			// The local codec's fmtp is always written, when it has one; the offered fmtp is never
			// echoed here.
			if (answerCodec.fmtp != null)
				answerMedia.addAttribute(new Attribute("fmtp", format + " "
						+ answerCodec.fmtp));
			int recvPt;
			try {
				recvPt = Integer.parseInt(format);
			} catch (NumberFormatException e) {
				throw new SdpException("wrong pt=" + format);
			}
			// The descriptor records the local fmtp and the offered fmtp side by side, so later
			// code can compare them.
			result.add(new CodecDescriptor(answerCodec.name,
					answerCodec.clockRate, answerCodec.channels, recvPt,
					recvPt, localHost, port, address, offerPort,
					(ptime > 0 ? ptime : answerCodec.ptime), sReceive, sSend,
					answerCodec.fmtp, fmtp));
		} // for
		if (offerCount == 0) {
			answerMedia.clearAttributes();
			return false;
		}
		answerAnnouncement.setPort(port);
		return true;
	}

	// picks the first offered crypto line without MKI whose suite the codec supports
	private static CryptoAttribute findOfferedCrypto(MediaDescription offerMedia,
			Codec codec) {
		// Crypto lines are tried in offer order. A line that fails to parse, or whose first key
		// has a non-zero MKI length, is passed over without error.
		for (int i = 0, n = offerMedia.getAttributeCount(); i < n; i++) {
			Attribute attr = offerMedia.getAttribute(i);
			if (attr.getName().equalsIgnoreCase("crypto")) {
				try {
					CryptoAttribute candidate = new CryptoAttribute(attr.getValue());
					if (candidate.getFirstKeyParam().mkiLength == 0) {
						boolean supported = false;
						CryptoSuite[] suites = codec.getCryptoSuites();
						for (int j = 0; j < suites.length; j++) {
							if (suites[j] == candidate.getSuite()) {
								supported = true;
								break;
							}
						}
						if (supported)
							return candidate;
					}
				} catch (Throwable e) {}
			}
		}
		return null;
	}

	/**
	 * Answers an RTP/SAVP audio line like the plain helper. The crypto line to accept is picked
	 * once, at the first matched codec, and every descriptor on the line shares the same pair of
	 * crypto attributes. Returns false when nothing matches, or when no offered crypto line fits
	 * the first matched codec.
	 */
	private static boolean addSecureAudioCodecsWithDtmf(
			SessionDescription sessionDescription, MediaDescription offerMedia,
			MediaDescription answerMedia, List audioCodecs, List dtmfCodecs,
			String localHost, int port, String sendrecv, List result,
			List dtmfResult) throws SdpException {
		MediaAnnouncement offerAnnouncement = offerMedia
				.getMediaAnnouncement();
		MediaAnnouncement answerAnnouncement = answerMedia
				.getMediaAnnouncement();
		String address = getConnection(offerMedia, sessionDescription).getAddress();
		int offerPort = offerAnnouncement.getPort();
		String offerDirection = findDirectionAttribute(offerMedia,
				sessionDescription);
		if ("0.0.0.0".equals(address) || offerPort == 0)
			offerDirection = "inactive";
		String outDir = negotiateDirection(offerDirection, sendrecv);
		if (outDir != null)
			answerMedia.addAttribute(new Attribute(outDir));
		if ("inactive".equals(outDir) && zeroPortOnInactive)
			port = 0;
		int ptime = getPtime(offerMedia);
		boolean sSend = canSend(outDir);
		boolean sReceive = canReceive(outDir);
		CryptoAttribute answerCrypto = null;
		CryptoAttribute offerCrypto = null;
		int offerCount = 0;
		for (int i = 0, fc = offerAnnouncement.getFormatCount(); i < fc; i++) {
			String format = offerAnnouncement.getFormat(i);
			String rtpmap = getAttributeValue(offerMedia, sessionDescription,
					"rtpmap", format);
			String fmtp = getAttributeValue(offerMedia, sessionDescription,
					"fmtp", format);
			if (rtpmap == null)
				rtpmap = getStaticPayloadName(format);
			if (rtpmap == null)
				continue;
			Codec answerCodec = findCodec(audioCodecs, rtpmap, fmtp,
					CodecKind.SRTP);
			boolean isDtmf = false;
			if (answerCodec == null) {
				answerCodec = findCodec(dtmfCodecs, rtpmap, fmtp,
						CodecKind.SRTP);
				isDtmf = true;
			}
			// The crypto choice is made once, at the first matched codec, and that codec's suites
			// decide which offered line is acceptable. Later codecs reuse the same pair.
			if (offerCrypto == null && answerCodec != null) {
				offerCrypto = findOfferedCrypto(offerMedia, answerCodec);
				// Returning here leaves the direction attribute in place; the caller then copies
				// the line as inactive.
				if (offerCrypto == null)
					return false;
				// The answer keeps the offer's tag and suite but uses the local codec's own key in
				// an inline key parameter.
				answerCrypto = new CryptoAttribute();
				answerCrypto.setTag(offerCrypto.getTag());
				answerCrypto.setSuite(offerCrypto.getSuite());
				answerCrypto.setKeyParam(new CryptoKeyParams("inline",
						answerCodec.getCryptoKey()));
			}
			if (answerCodec == null)
				continue;
			offerCount++;
			answerAnnouncement.addFormat(format);
			answerMedia.addAttribute(new Attribute("rtpmap", format + " "
					+ rtpmap));
			String fmtpValue = null;
			// G729 answers with the offered fmtp
			if (answerCodec.name.equalsIgnoreCase("G729")
					&& fmtp != null)
				fmtpValue = format + " " + fmtp;
			else if (answerCodec.fmtp != null)
				fmtpValue = format + " " + answerCodec.fmtp;
			if (fmtpValue != null)
				answerMedia.addAttribute(new Attribute("fmtp", fmtpValue));
			int recvPt;
			try {
				recvPt = Integer.parseInt(format);
			} catch (NumberFormatException e) {
				throw new SdpException("wrong pt=" + format);
			}
			List target = isDtmf ? dtmfResult : result;
			CodecDescriptor cd = new CodecDescriptor(answerCodec.name,
					answerCodec.clockRate, answerCodec.channels, recvPt,
					recvPt, localHost, port, address, offerPort,
					(ptime > 0 ? ptime : answerCodec.ptime), sReceive, sSend,
					answerCodec.fmtp, fmtp);
			// The answer crypto is passed first and the offered crypto second. useAnswerSdp passes
			// its pair in the opposite order, so the local side's line always comes first.
			cd.setCrypto(answerCrypto, offerCrypto);
			target.add(cd);
		} // for
		if (offerCount == 0) {
			answerMedia.clearAttributes();
			return false;
		}
		answerAnnouncement.setPort(port);
		// A single crypto line is added last, after the port is set, for the whole m-line.
		if (answerCrypto != null)
			answerMedia.addAttribute("crypto", answerCrypto.toString());
		return true;
	}

	/**
	 * Answers a video RTP/SAVP line from one codec list. It uses the same crypto selection as the
	 * audio secure helper but has no DTMF fallback or G729 fmtp rule.
	 */
	private static boolean addSecureAudioCodecs(
			SessionDescription sessionDescription, MediaDescription offerMedia,
			MediaDescription answerMedia, List videoCodecs, String localHost,
			int port, String sendrecv, List result) throws SdpException {
		MediaAnnouncement offerAnnouncement = offerMedia
				.getMediaAnnouncement();
		MediaAnnouncement answerAnnouncement = answerMedia
				.getMediaAnnouncement();
		String address = getConnection(offerMedia, sessionDescription).getAddress();
		int offerPort = offerAnnouncement.getPort();
		String offerDirection = findDirectionAttribute(offerMedia,
				sessionDescription);
		if ("0.0.0.0".equals(address) || offerPort == 0)
			offerDirection = "inactive";
		String outDir = negotiateDirection(offerDirection, sendrecv);
		if ("inactive".equals(outDir) && zeroPortOnInactive)
			port = 0;
		if (outDir != null)
			answerMedia.addAttribute(new Attribute(outDir));
		int ptime = getPtime(offerMedia);
		boolean sSend = canSend(outDir);
		boolean sReceive = canReceive(outDir);
		CryptoAttribute answerCrypto = null;
		CryptoAttribute offerCrypto = null;
		int offerCount = 0;
		for (int i = 0, fc = offerAnnouncement.getFormatCount(); i < fc; i++) {
			String format = offerAnnouncement.getFormat(i);
			String rtpmap = getAttributeValue(offerMedia, sessionDescription,
					"rtpmap", format);
			String fmtp = getAttributeValue(offerMedia, sessionDescription,
					"fmtp", format);
			if (rtpmap == null)
				rtpmap = getStaticPayloadName(format);
			if (rtpmap == null)
				continue;
			Codec answerCodec = findCodec(videoCodecs, rtpmap, fmtp,
					CodecKind.SRTP);
			// As in the audio secure path, the first matched codec fixes the crypto pair for the
			// whole line, and a missing acceptable offer line rejects the line outright.
			if (offerCrypto == null && answerCodec != null) {
				offerCrypto = findOfferedCrypto(offerMedia, answerCodec);
				if (offerCrypto == null)
					return false;
				answerCrypto = new CryptoAttribute();
				answerCrypto.setTag(offerCrypto.getTag());
				answerCrypto.setSuite(offerCrypto.getSuite());
				answerCrypto.setKeyParam(new CryptoKeyParams("inline",
						answerCodec.getCryptoKey()));
			}
			if (answerCodec == null)
				continue;
			offerCount++;
			answerAnnouncement.addFormat(format);
			answerMedia.addAttribute(new Attribute("rtpmap", format + " "
					+ rtpmap));
			if (answerCodec.fmtp != null)
				answerMedia.addAttribute(new Attribute("fmtp", format + " "
						+ answerCodec.fmtp));
			int recvPt;
			try {
				recvPt = Integer.parseInt(format);
			} catch (NumberFormatException e) {
				throw new SdpException("wrong pt=" + format);
			}
			CodecDescriptor cd = new CodecDescriptor(answerCodec.name,
					answerCodec.clockRate, answerCodec.channels, recvPt,
					recvPt, localHost, port, address, offerPort,
					(ptime > 0 ? ptime : answerCodec.ptime), sReceive, sSend,
					answerCodec.fmtp, fmtp);
			cd.setCrypto(answerCrypto, offerCrypto);
			result.add(cd);
		} // for
		if (offerCount == 0) {
			answerMedia.clearAttributes();
			return false;
		}
		answerAnnouncement.setPort(port);
		if (answerCrypto != null)
			answerMedia.addAttribute("crypto", answerCrypto.toString());
		return true;
	}

	// answer side of the a=setup negotiation
	private static SetupRole answerSetupRole(SetupRole offerRole, Codec codec) {
		// Picks the local role against the offered one: active gives passive, passive gives
		// active, and holdconn stays holdconn. For actpass, the codec's own preference is used
		// when it is active, and otherwise passive.
		switch (offerRole) {
		case active:
			return SetupRole.passive;
		case passive:
			return SetupRole.active;
		case holdconn:
			return SetupRole.holdconn;
		case actpass:
			if (codec.getTcpSetup() == SetupRole.active)
				return SetupRole.active;
			return SetupRole.passive;
		default:
			return null;
		}
	}

	/**
	 * A missing a=setup throws. The value goes through Enum.valueOf, which is case sensitive, so
	 * "ACTIVE" is refused with SdpException.
	 */
	private static SetupRole getOfferedSetupRole(MediaDescription offerMedia,
			SessionDescription sessionDescription) throws SdpException {
		String setup = getAttributeValue(offerMedia, sessionDescription,
				"setup", null);
		if (setup == null)
			throw new SdpException("TCP: did not set: a=setup");
		try {
			return SetupRole.valueOf(setup);
		} catch (IllegalArgumentException e) {
			throw new SdpException("TCP wrong value: a=setup:" + setup);
		}
	}

	/**
	 * Accepts "new" or "existing", ignoring case. A missing or other value throws.
	 */
	private static boolean isOfferedNewConnection(MediaDescription offerMedia,
			SessionDescription sessionDescription) throws SdpException {
		String connection = getAttributeValue(offerMedia, sessionDescription,
				"connection", null);
		if (connection == null)
			throw new SdpException("TCP did not set: a=connection");
		if (connection.equalsIgnoreCase("new"))
			return true;
		if (!connection.equalsIgnoreCase("existing"))
			throw new SdpException("wrong value of a=connection:" + connection);
		return false;
	}

	/**
	 * Answers a TCP audio line, with a DTMF fallback like the plain helper. The offered setup and
	 * connection are read for every matched codec, so a line missing them throws as soon as any
	 * codec matches.
	 */
	private static boolean addTcpAudioCodecsWithDtmf(
			SessionDescription sessionDescription, MediaDescription offerMedia,
			MediaDescription answerMedia, List audioCodecs, List dtmfCodecs,
			String localHost, int port, String sendrecv, List result,
			List dtmfResult) throws SdpException {
		MediaAnnouncement offerAnnouncement = offerMedia
				.getMediaAnnouncement();
		MediaAnnouncement answerAnnouncement = answerMedia
				.getMediaAnnouncement();
		String address = getConnection(offerMedia, sessionDescription).getAddress();
		int offerPort = offerAnnouncement.getPort();
		String offerDirection = findDirectionAttribute(offerMedia,
				sessionDescription);
		if ("0.0.0.0".equals(address) || offerPort == 0)
			offerDirection = "inactive";
		String outDir = negotiateDirection(offerDirection, sendrecv);
		if (outDir != null)
			answerMedia.addAttribute(new Attribute(outDir));
		if ("inactive".equals(outDir) && zeroPortOnInactive)
			port = 0;
		int ptime = getPtime(offerMedia);
		boolean sSend = canSend(outDir);
		boolean sReceive = canReceive(outDir);
		int offerCount = 0;
		for (int i = 0, fc = offerAnnouncement.getFormatCount(); i < fc; i++) {
			boolean isDtmf = false;
			String format = offerAnnouncement.getFormat(i);
			String rtpmap = getAttributeValue(offerMedia, sessionDescription,
					"rtpmap", format);
			String fmtp = getAttributeValue(offerMedia, sessionDescription,
					"fmtp", format);
			if (rtpmap == null)
				rtpmap = getStaticPayloadName(format);
			if (rtpmap == null)
				continue;
			Codec answerCodec = findCodec(audioCodecs, rtpmap, fmtp,
					CodecKind.TCP);
			if (answerCodec == null) {
				isDtmf = true;
				answerCodec = findCodec(dtmfCodecs, rtpmap, fmtp,
						CodecKind.TCP);
			}
			if (answerCodec == null)
				continue;
			// An offered "new" always forces a new connection. Otherwise the local codec's
			// preference decides.
			SetupRole setupRole = answerSetupRole(getOfferedSetupRole(
					offerMedia, sessionDescription), answerCodec);
			boolean newConnection = isOfferedNewConnection(offerMedia,
					sessionDescription) ? true : answerCodec.isTcpNewConnection();
			// The setup and connection lines are written only for the first matched codec. Later
			// codecs find a setup attribute already present and add none.
			if (getAttributeValue(answerMedia, null, "setup", null) == null) {
				if (setupRole != null)
					answerMedia.addAttribute(new Attribute("setup", setupRole.name()));
				answerMedia.addAttribute(new Attribute("connection",
						newConnection ? "new" : "existing"));
			}
			offerCount++;
			answerAnnouncement.addFormat(format);
			answerMedia.addAttribute(new Attribute("rtpmap", format + " "
					+ rtpmap));
			if (answerCodec.fmtp != null)
				answerMedia.addAttribute(new Attribute("fmtp", format + " "
						+ answerCodec.fmtp));
			int recvPt;
			try {
				recvPt = Integer.parseInt(format);
			} catch (NumberFormatException e) {
				throw new SdpException("wrong pt=" + format);
			}
			List target = isDtmf ? dtmfResult : result;
			CodecDescriptor cd = new CodecDescriptor(answerCodec.name,
					answerCodec.clockRate, answerCodec.channels, recvPt,
					recvPt, localHost, port, address, offerPort,
					(ptime > 0 ? ptime : answerCodec.ptime), sReceive, sSend,
					answerCodec.fmtp, fmtp);
			// Every descriptor on the line keeps its own role and connection flag. They match the
			// attributes written only when every codec agrees with the first one.
			cd.setTcpSetup(setupRole, newConnection);
			target.add(cd);
		} // for
		if (offerCount == 0) {
			answerMedia.clearAttributes();
			return false;
		}
		answerAnnouncement.setPort(port);
		return true;
	}

	/**
	 * Answers a TCP video line from one codec list. It uses the same setup and connection rules as
	 * the TCP audio helper, without the DTMF fallback.
	 */
	private static boolean addTcpAudioCodecs(
			SessionDescription sessionDescription, MediaDescription offerMedia,
			MediaDescription answerMedia, List videoCodecs, String localHost,
			int port, String sendrecv, List result) throws SdpException {
		MediaAnnouncement offerAnnouncement = offerMedia
				.getMediaAnnouncement();
		MediaAnnouncement answerAnnouncement = answerMedia
				.getMediaAnnouncement();
		String address = getConnection(offerMedia, sessionDescription).getAddress();
		int offerPort = offerAnnouncement.getPort();
		String offerDirection = findDirectionAttribute(offerMedia,
				sessionDescription);
		if ("0.0.0.0".equals(address) || offerPort == 0)
			offerDirection = "inactive";
		String outDir = negotiateDirection(offerDirection, sendrecv);
		if ("inactive".equals(outDir) && zeroPortOnInactive)
			port = 0;
		if (outDir != null)
			answerMedia.addAttribute(new Attribute(outDir));
		int ptime = getPtime(offerMedia);
		boolean sSend = canSend(outDir);
		boolean sReceive = canReceive(outDir);
		int offerCount = 0;
		for (int i = 0, fc = offerAnnouncement.getFormatCount(); i < fc; i++) {
			String format = offerAnnouncement.getFormat(i);
			String rtpmap = getAttributeValue(offerMedia, sessionDescription,
					"rtpmap", format);
			String fmtp = getAttributeValue(offerMedia, sessionDescription,
					"fmtp", format);
			if (rtpmap == null)
				rtpmap = getStaticPayloadName(format);
			if (rtpmap == null)
				continue;
			Codec answerCodec = findCodec(videoCodecs, rtpmap, fmtp,
					CodecKind.TCP);
			if (answerCodec == null)
				continue;
			SetupRole setupRole = answerSetupRole(getOfferedSetupRole(
					offerMedia, sessionDescription), answerCodec);
			boolean newConnection = isOfferedNewConnection(offerMedia,
					sessionDescription) ? true : answerCodec.isTcpNewConnection();
			if (getAttributeValue(answerMedia, null, "setup", null) == null) {
				if (setupRole != null)
					answerMedia.addAttribute(new Attribute("setup", setupRole.name()));
				answerMedia.addAttribute(new Attribute("connection",
						newConnection ? "new" : "existing"));
			}
			offerCount++;
			answerAnnouncement.addFormat(format);
			answerMedia.addAttribute(new Attribute("rtpmap", format + " "
					+ rtpmap));
			if (answerCodec.fmtp != null)
				answerMedia.addAttribute(new Attribute("fmtp", format + " "
						+ answerCodec.fmtp));
			int recvPt;
			try {
				recvPt = Integer.parseInt(format);
			} catch (NumberFormatException e) {
				throw new SdpException("wrong pt=" + format);
			}
			CodecDescriptor cd = new CodecDescriptor(answerCodec.name,
					answerCodec.clockRate, answerCodec.channels, recvPt,
					recvPt, localHost, port, address, offerPort,
					(ptime > 0 ? ptime : answerCodec.ptime), sReceive, sSend,
					answerCodec.fmtp, fmtp);
			cd.setTcpSetup(setupRole, newConnection);
			result.add(cd);
		} // for
		if (offerCount == 0) {
			answerMedia.clearAttributes();
			return false;
		}
		answerAnnouncement.setPort(port);
		return true;
	}

	/**
	 * Runs on the offering side once the answer arrives. It pairs each offered format with a
	 * matching answer format and fills the result lists with descriptors that combine both sides'
	 * payload types, addresses, ports, direction, TCP setup and crypto. Returns whether any audio
	 * or video pair was found, and throws on a missing c= line, a non-numeric payload, or broken
	 * TCP attributes.
	 */
	public static boolean useAnswerSdp(SessionDescription offer,
									SessionDescription answer,
									List audioResults,
									List dtmfResults,
									List videoResults) throws SdpException {
		if (AppLogger.isLoggable(Log.DEBUG)) {
			StringBuffer buff = new StringBuffer();
			buff.append("\n=-=-=-=-=-=-=-=-=-=- useAnswerSdp =-=-=-=-=-=-=-=-=-=-");
			buff.append("\nofferSdp is:\n").append(offer);
			AppLogger.debug("OfferAnswerUtil", buff.append(
					"\nanswerSdp is:\n" + answer).append("\n").toString());
		}
		audioResults.clear();
		dtmfResults.clear();
		if (videoResults != null)
			videoResults.clear();
		int offerMns = offer.getMediaDescriptionCount();
		int answerMns = answer.getMediaDescriptionCount();
		for (int a = 0; a < offerMns; a++) {
			MediaDescription mnOffer = offer.getMediaDescription(a);
			MediaAnnouncement maOffer = mnOffer.getMediaAnnouncement();
			String mType = maOffer.getMediaType();
			String transport = maOffer.getTransport();
			// Only audio or video lines using RTP/AVP, RTP/SAVP or TCP are considered. Other lines
			// add no descriptors.
			if (!((transport.equalsIgnoreCase("RTP/AVP")
					|| transport.equalsIgnoreCase("RTP/SAVP")
					|| transport.equalsIgnoreCase("TCP"))
					&& (mType.equalsIgnoreCase("audio")
							|| mType.equalsIgnoreCase("video"))))
				continue;
			String offerDirection = findDirectionAttribute(mnOffer, offer);
			for (int i = 0, fc = maOffer.getFormatCount(); i < fc; i++) {
				String offerFormat = maOffer.getFormat(i);
				String offerRtpmap = getAttributeValue(mnOffer, offer,
						"rtpmap", offerFormat);
				if (offerRtpmap == null)
					offerRtpmap = getStaticPayloadName(offerFormat);
				if (offerRtpmap == null)
					continue;
				String offerFmtp = getAttributeValue(mnOffer, offer, "fmtp",
						offerFormat);
				String mimeType = normalizeCodecName(offerRtpmap);
				if (mimeType == null) {
					AppLogger.warning("OfferAnswerUtil",
							"skipped unknown mime name:" + offerRtpmap);
					continue;
				}
				int clockRate = getClockRate(offerRtpmap);
				int channels = getChannelCount(offerRtpmap);
				// search the matching format in the answer
				MediaDescription mnAnswer = null;
				String answerFormat = null;
				// Answer lines are paired by media type and transport, not by position. Every
				// answer line of that kind is searched for a format with the same normalized name,
				// rate and channel count.
				for (int j = 0; j < answerMns; j++) {
					MediaDescription mn = answer.getMediaDescription(j);
					MediaAnnouncement ma = mn.getMediaAnnouncement();
					if (!ma.getMediaType().equalsIgnoreCase(mType)
							|| !ma.getTransport().equalsIgnoreCase(transport))
						continue;
					for (int k = 0, n = ma.getFormatCount(); k < n; k++) {
						String format = ma.getFormat(k);
						String rtpmap = getAttributeValue(mn, answer, "rtpmap",
								format);
						String fmtp = getAttributeValue(mn, answer, "fmtp",
								format);
						if (rtpmap == null)
							rtpmap = getStaticPayloadName(format);
						if (rtpmap == null)
							continue;
						String name = normalizeCodecName(rtpmap);
						if (name != null && name.equalsIgnoreCase(mimeType)
								&& getClockRate(rtpmap) == clockRate
								&& getChannelCount(rtpmap) == channels) {
							// same fmtp wins, otherwise the first match
							if (isSameValue(offerFmtp, fmtp) || mnAnswer == null) {
								// A candidate with the same fmtp always replaces the pick, so the
								// last such candidate wins. Otherwise the first name, rate and
								// channel match stays.
								mnAnswer = mn;
								answerFormat = format;
							}
						}
					}
				}
				if (mnAnswer == null)
					continue;

				MediaAnnouncement maAnswer = mnAnswer.getMediaAnnouncement();
				String answerDirection = findDirectionAttribute(mnAnswer, answer);
				boolean offerSend = canSend(offerDirection);
				boolean offerReceive = canReceive(offerDirection);
				boolean answerSend = canSend(answerDirection);
				boolean answerReceive = canReceive(answerDirection);
				// Directions are seen from the offering side. For example, offer null with answer
				// recvonly gives directionFor(false, true), which is sendonly.
				String direction = directionFor(offerReceive && answerSend,
						offerSend && answerReceive);
				boolean receiveEnabled = canReceive(direction);
				boolean sendEnabled = canSend(direction);
				String answerFmtp = getAttributeValue(mnAnswer, answer, "fmtp",
						answerFormat);
				// Each side's address comes from its media c= line or, failing that, its session
				// c= line. A missing one on either side throws.
				ConnectionInfo offerConnection = getConnection(mnOffer, offer);
				if (offerConnection == null)
					throw new SdpException("no c=... in offer sdp");
				ConnectionInfo answerConnection = getConnection(mnAnswer, answer);
				if (answerConnection == null)
					throw new SdpException("no c=... in answer sdp");
				// Both payload numbers are kept: the offered one and the answered one, which may
				// differ.
				int offerPt;
				try {
					offerPt = Integer.parseInt(offerFormat);
				} catch (NumberFormatException e) {
					throw new SdpException("Not number pt in offer sdp:"
							+ offerFormat);
				}
				int answerPt;
				try {
					answerPt = Integer.parseInt(answerFormat);
				} catch (NumberFormatException e) {
					throw new SdpException("Not number pt in answer sdp:"
							+ answerFormat);
				}

				// TCP setup
				boolean newConnection;
				SetupRole setupRole;
				// Only TCP lines need a=setup and a=connection on both sides. A missing setup
				// value reaches Enum.valueOf as null, which throws NullPointerException, and that
				// is turned into SdpException.
				if (transport.equalsIgnoreCase("TCP")) {
					String offerSetup = getAttributeValue(mnOffer, offer,
							"setup", null);
					SetupRole offerRole;
					try {
						offerRole = SetupRole.valueOf(offerSetup);
					} catch (IllegalArgumentException e) {
						throw new SdpException(
								"Offer SDP: TCP: wrong value of a=setup:" + offerSetup);
					} catch (NullPointerException e) {
						throw new SdpException(
								"Offer SDP: TCP: did not set 'a=setup:...'");
					}
					String answerSetup = getAttributeValue(mnAnswer, answer,
							"setup", null);
					SetupRole answerRole;
					try {
						answerRole = SetupRole.valueOf(answerSetup);
					} catch (IllegalArgumentException e) {
						throw new SdpException(
								"Answer SDP: TCP: wrong value of a=setup:" + answerSetup);
					} catch (NullPointerException e) {
						throw new SdpException(
								"Answer SDP: TCP: did not set 'a=setup:...'");
					}
					String offerConnectionValue = getAttributeValue(mnOffer,
							offer, "connection", null);
					if (offerConnectionValue == null)
						throw new SdpException(
								"Offer SDP: TCP: did not set 'a=connection:...'");
					boolean offerNew;
					if (offerConnectionValue.equalsIgnoreCase("new"))
						offerNew = true;
					else if (offerConnectionValue.equalsIgnoreCase("existing"))
						offerNew = false;
					else
						throw new SdpException(
								"OfferSDP: TCP: wrong value of a=connection:"
										+ offerConnectionValue);
					String answerConnectionValue = getAttributeValue(mnAnswer,
							answer, "connection", null);
					if (answerConnectionValue == null)
						throw new SdpException(
								"Answer SDP: TCP: did not set 'a=connection:...'");
					if (answerConnectionValue.equalsIgnoreCase("new"))
						newConnection = true;
					else if (answerConnectionValue.equalsIgnoreCase("existing"))
						newConnection = false;
					else
						throw new SdpException(
								"Answer SDP: TCP: wrong value of a=connection:"
										+ answerConnectionValue);
					// The local role is set by the answered role. For example, offer actpass with
					// answer active gives passive, and offer active with answer passive gives
					// active. Any pairing that does not fit, and an offered holdconn, gives
					// holdconn.
					if (offerRole == SetupRole.active) {
						setupRole = answerRole == SetupRole.passive ? SetupRole.active
								: SetupRole.holdconn;
					} else if (offerRole == SetupRole.passive) {
						setupRole = answerRole == SetupRole.active ? SetupRole.passive
								: SetupRole.holdconn;
					} else if (offerRole == SetupRole.actpass) {
						if (answerRole == SetupRole.active)
							setupRole = SetupRole.passive;
						else if (answerRole == SetupRole.passive)
							setupRole = SetupRole.active;
						else
							setupRole = SetupRole.holdconn;
					} else
						setupRole = SetupRole.holdconn;
					// A new connection is used when either side asked for one. The answer's value
					// is kept only when the offer said existing.
					if (offerNew)
						newConnection = true;
				} else {
					newConnection = false;
					setupRole = null;
				}

				// SRTP crypto: the answer's line and the offered line with the same tag
				CryptoAttribute answerCrypto = null;
				CryptoAttribute offerCrypto = null;
				// Takes the answer's first crypto line and the offered line with the same tag. A
				// parse failure anywhere clears offerCrypto, so the descriptor then gets no crypto
				// pair.
				if (transport.equalsIgnoreCase("RTP/SAVP")) {
					try {
						for (int j = 0, n = mnAnswer.getAttributeCount(); j < n; j++) {
							Attribute attr = mnAnswer.getAttribute(j);
							if ("crypto".equalsIgnoreCase(attr.getName())) {
								answerCrypto = new CryptoAttribute(attr.getValue());
								break;
							}
						}
						if (answerCrypto != null) {
							for (int j = 0, n = mnOffer.getAttributeCount(); j < n; j++) {
								Attribute attr = mnOffer.getAttribute(j);
								if ("crypto".equalsIgnoreCase(attr.getName())) {
									CryptoAttribute candidate = new CryptoAttribute(
											attr.getValue());
									if (candidate.getTag() == answerCrypto.getTag()) {
										offerCrypto = candidate;
										break;
									}
								}
							}
						}
					} catch (Throwable e) {
						offerCrypto = null;
					}
				}

				// ptime comes from the answer line, where 0 means none was given. The offer's
				// ptime is not used here.
				int ptime = getPtime(mnAnswer);
				// The offer's payload type, address, port and fmtp fill the positions where
				// buildAnswerSdp puts the local values, since this code runs on the offering side.
				CodecDescriptor cd = new CodecDescriptor(mimeType, clockRate,
						channels, offerPt, answerPt, offerConnection.getAddress(),
						maOffer.getPort(), answerConnection.getAddress(),
						maAnswer.getPort(), ptime, receiveEnabled, sendEnabled,
						offerFmtp, answerFmtp);
				if (setupRole != null)
					cd.setTcpSetup(setupRole, newConnection);
				// The crypto pair is set only when both lines were found, with the offer's line
				// first.
				if (offerCrypto != null && answerCrypto != null)
					cd.setCrypto(offerCrypto, answerCrypto);
				// Audio descriptors for telephone-event or FRF-DIALED-DIGIT go to the DTMF list;
				// all others go to the audio list. Video descriptors are dropped when videoResults
				// is null.
				if (mType.equalsIgnoreCase("audio")) {
					if (!mimeType.equalsIgnoreCase("TELEPHONE-EVENT")
							&& !mimeType.equalsIgnoreCase("FRF-DIALED-DIGIT"))
						audioResults.add(cd);
					else
						dtmfResults.add(cd);
				} else if (mType.equalsIgnoreCase("video") && videoResults != null)
					videoResults.add(cd);
			} // for formats
		} // for media

		// The check runs before rejected descriptors are removed, so an answer whose matches are
		// all inactive or on port 0 still returns true while the lists end up empty.
		boolean exists = !(audioResults.size() == 0
				&& (videoResults == null || videoResults.size() == 0));
		removeRejectedMedia(audioResults);
		removeRejectedMedia(dtmfResults);
		if (videoResults != null)
			removeRejectedMedia(videoResults);
		if (AppLogger.isLoggable(Log.DEBUG)) {
			StringBuffer buff = new StringBuffer();
			buff.append("\nexists common codecs=").append(exists);
			buff.append("\nUsingAudioCodecs:").append(audioResults);
			buff.append("\nUsingDtmfCodecs:").append(dtmfResults);
			if (videoResults != null)
				buff.append("\nUsingVideoCodecs:").append(videoResults);
			AppLogger.debug("OfferAnswerUtil", buff.append("\n").toString());
		}
		return exists;
	}
}
