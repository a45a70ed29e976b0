/*
 * Carries out SDP offer/answer for a SipSession and writes the outcome back into the session's
 * codec and mapping lists. Before updating the codecs, matchCodecs and negotiateAnswer both save
 * the previous codecs and compare the remote session version with session.startTime. When a remote
 * address is set for audio, codec entries are pointed at the phone's listen address and the
 * session's local ports. Built offers and answers get a ptime from SipPhone and an information
 * line. Each built SDP also raises a per-session counter.
 */
package com.oblezo.sip;

import com.oblezo.sdp.Attribute;
import com.oblezo.sdp.MediaDescription;
import com.oblezo.sdp.SdpException;
import com.oblezo.sdp.SessionDescription;
import com.oblezo.sdp.OfferAnswerUtil;
import com.oblezo.log.AppLogger;
import com.oblezo.net.IpAddress;

final class SdpNegotiatorImpl implements SdpNegotiator {
    SdpNegotiatorImpl() {
    }

    @Override
    public final boolean matchCodecs(SipSession session, byte[] localSdp, byte[] remoteSdp) throws SdpException {
        SessionDescription offerSdp = new SessionDescription();
        offerSdp.parse(localSdp);
        SessionDescription answerSdp = new SessionDescription();
        answerSdp.parse(remoteSdp);
        // Keeps the current codec lists before useAnswerSdp replaces them.
        session.savePrevCodecs();
        long l = answerSdp.getOrigin().getSessionVersion();
        // flag whether the remote session version changed since the last SDP
        session.autoAnswer = l != session.startTime;
        // startTime holds the remote session version for the next comparison; for example, version
        // 4 followed by 4 again leaves autoAnswer false the second time.
        session.startTime = l;
        // This result is the method's return value; the steps below run whatever its value is.
        boolean result = OfferAnswerUtil.useAnswerSdp(offerSdp, answerSdp, session.audioCodecs, session.dtmfCodecs, session.videoCodecs);
        // When a remote audio address is set, the same case in which offers are labelled STUN
        // mapped, codec entries get the listen address and local ports, with DTMF sharing the
        // audio port.
        if (session.getRemoteAddress(true) != null) {
            String address = IpAddress.getAddressString(SipPhone.getInstance().getListenAddress());
            int audioPort = session.getLocalPort(true);
            int videoPort = session.getLocalPort(false);
            OfferAnswerUtil.setAddressAndPort(session.audioCodecs, address, audioPort);
            OfferAnswerUtil.setAddressAndPort(session.dtmfCodecs, address, audioPort);
            OfferAnswerUtil.setAddressAndPort(session.videoCodecs, address, videoPort);
        }
        // Track indexes are linked between the negotiated codecs and the session's mapping lists,
        // and the mapping lists are then reordered by preference against the codecs.
        OfferAnswerUtil.linkTrackIndex(session.audioCodecs, session.audioStunMappings, SipPhone.getInstance().loggingEnabled);
        OfferAnswerUtil.linkTrackIndex(session.videoCodecs, session.videoStunMappings, SipPhone.getInstance().loggingEnabled);
        OfferAnswerUtil.reorderByPreference(session.audioStunMappings, session.audioCodecs);
        OfferAnswerUtil.reorderByPreference(session.dtmfStunMappings, session.dtmfCodecs);
        OfferAnswerUtil.reorderByPreference(session.videoStunMappings, session.videoCodecs);
        return result;
    }

    /**
     * Sets the audio ptime to SipPhone's maxSessionsHint when that is positive; a null SDP or a
     * value of zero or less leaves the SDP untouched.
     */
    private static void applyPtime(SessionDescription sdp) {
        if (sdp != null) {
            int ptime = SipPhone.getInstance().maxSessionsHint;
            if (ptime > 0) {
                try {
                    int audioIdx = sdp.findMediaDescription("audio");
                    // An SDP without audio media throws here and is caught below, so the SDP goes
                    // out without a new ptime and only an error is logged.
                    if (audioIdx == -1) {
                        throw new SdpException("no m=audio");
                    }
                    MediaDescription audioDesc = sdp.getMediaDescription(audioIdx);
                    // Removing first leaves a single ptime attribute, so for example an offered 30
                    // becomes 20 when the hint is 20.
                    audioDesc.removeAttribute("ptime");
                    audioDesc.insertAttribute(new Attribute("ptime", Integer.toString(ptime)));
                } catch (SdpException e) {
                    AppLogger.errorWithThrowable("DtSdpCk", "error during setting ptime", e);
                }
            }
        }
    }

    @Override
    public final byte[] createOffer(SipSession session) throws SdpException {
        // createdTimeMillis is raised by one before each built SDP, for example from 5 to 6, and
        // the new value is passed to the builder, so each later offer or answer from this session
        // gets a larger one.
        long j = session.createdTimeMillis + 1;
        session.createdTimeMillis = j;
        // Video mappings are passed only when video is enabled; otherwise null is passed.
        SessionDescription offerSdp = OfferAnswerUtil.buildOfferSdp(IpAddress.getAddressString(session.getLocalAddress()), session.audioStunMappings, session.dtmfStunMappings, session.getPort(true), session.audioDirection, session.videoEnabled ? session.videoStunMappings : null, session.getPort(false), session.videoDirection, session.creationTime, j);
        applyPtime(offerSdp);
        // The information line marks offers sent while a remote audio address is set.
        if (session.getRemoteAddress(true) != null) {
            offerSdp.setInformation("STUN mapped address");
        }
        return offerSdp.toByteArray();
    }

    @Override
    public final byte[] negotiateAnswer(SipSession session, byte[] offerBytes) throws SdpException {
        SessionDescription offerSdp = new SessionDescription();
        // Parsing the offer first means a malformed offer throws before any session state changes.
        offerSdp.parse(offerBytes);
        session.savePrevCodecs();
        long offerVersion = offerSdp.getOrigin().getSessionVersion();
        session.autoAnswer = offerVersion != session.startTime;
        session.startTime = offerVersion;
        long j = session.createdTimeMillis + 1;
        session.createdTimeMillis = j;
        // Besides the mappings, the session's codec lists are passed in; the address rewriting and
        // linking below work on those same lists.
        SessionDescription answerSdp = OfferAnswerUtil.buildAnswerSdp(offerSdp, IpAddress.getAddressString(session.getLocalAddress()), session.audioStunMappings, session.dtmfStunMappings, session.getPort(true), session.audioDirection, session.videoEnabled ? session.videoStunMappings : null, session.getPort(false), session.videoDirection, session.audioCodecs, session.dtmfCodecs, session.videoCodecs, session.creationTime, j);
        applyPtime(answerSdp);
        // The builder may return null, so the information line is added only to a real answer;
        // applyPtime checks for null itself.
        if (answerSdp != null && session.getRemoteAddress(true) != null) {
            answerSdp.setInformation("STUN mapped address");
        }
        if (session.getRemoteAddress(true) != null) {
            String ipAddress = IpAddress.getAddressString(SipPhone.getInstance().getListenAddress());
            int audioPort = session.getLocalPort(true);
            int videoPort = session.getLocalPort(false);
            OfferAnswerUtil.setAddressAndPort(session.audioCodecs, ipAddress, audioPort);
            OfferAnswerUtil.setAddressAndPort(session.dtmfCodecs, ipAddress, audioPort);
            OfferAnswerUtil.setAddressAndPort(session.videoCodecs, ipAddress, videoPort);
        }
        // Track indexes are always linked, as in applyOfferAnswer.
        OfferAnswerUtil.linkTrackIndex(session.audioCodecs, session.audioStunMappings, SipPhone.getInstance().loggingEnabled);
        OfferAnswerUtil.linkTrackIndex(session.videoCodecs, session.videoStunMappings, SipPhone.getInstance().loggingEnabled);
        // Unlike matchCodecs, which reorders by preference, the answer path reorders crypto suites
        // between the mapping lists and the codecs.
        OfferAnswerUtil.reorderCryptoSuites(session.audioStunMappings, session.audioCodecs);
        OfferAnswerUtil.reorderCryptoSuites(session.dtmfStunMappings, session.dtmfCodecs);
        OfferAnswerUtil.reorderCryptoSuites(session.videoStunMappings, session.videoCodecs);
        // Null is returned when no answer was built, after the session's codec state and version
        // have already been updated.
        return answerSdp != null ? answerSdp.toByteArray() : null;
    }
}
