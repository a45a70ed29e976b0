/*
 * Contract for SDP offer/answer on a session: build an offer, answer an offer, and match codecs
 * against an answer.
 */
package com.oblezo.sip;

import com.oblezo.sdp.SdpException;

public interface SdpNegotiator {
    boolean matchCodecs(SipSession session, byte[] offerBytes, byte[] answerBytes) throws SdpException;

    byte[] createOffer(SipSession session) throws SdpException;

    byte[] negotiateAnswer(SipSession session, byte[] offerBytes) throws SdpException;
}
