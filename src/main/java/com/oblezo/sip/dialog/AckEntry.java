/*
 * Holds one sent ACK with its CSeq number, destination address and expiry time, plus how often
 * ResendAckQueue has looked it up.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.transport.TransportInfo;

final class AckEntry 
{
  SipRequest request;
  TransportInfo address;
  transient long expiry;
  transient long cseq;
  /** count of prolonging the expiry */
  int prolongCount;

  public AckEntry(SipRequest request, long cseq, TransportInfo address, long expiry) 
  {
    this.request = request;
    this.cseq = cseq;
    this.address = address;
    this.expiry = expiry;
    prolongCount = 0;
  }
}
