/*
 * Receives each parsed SIP message with its arrival transport info.
 */
package com.oblezo.transport;

import com.oblezo.sip.header.SipMessage;

public interface UdpMessageListener {

  void onMessage(SipMessage message, TransportInfo transportInfo);

}
