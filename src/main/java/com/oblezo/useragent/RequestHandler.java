package com.oblezo.useragent;

import com.oblezo.sip.header.SipRequest;
import com.oblezo.transport.TransportInfo;

/**
 * Handler that is asked to process an incoming request of the
 * methods it is registered for, when the request belongs to
 * no transaction and no dialog.
 */
public interface RequestHandler {
  /**
   * @return true if the incoming request was used by
   * the handler. Otherwise (false) the request is passed on.
   */
  public boolean handle(SipRequest request, TransportInfo address);
}
