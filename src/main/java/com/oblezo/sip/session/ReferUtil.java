package com.oblezo.sip.session;

import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.EventHeader;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.transaction.AbstractTransaction;

public abstract class ReferUtil {

  /** Get refer id parameter from NOTIFY request.
   *
   * @param req NOTIFY request with Event refer.
   * @return id parameter value, null - on error.
   */
  public static String getReferId(SipRequest req)
  {
    String referId = null;
    try {
      String method = req.getMethod();
      // Each check throws so that one catch logs the reason and the method returns null.
      if (!method.equals("NOTIFY")) {
        throw new UaException("request isn't NOTIFY, but " + method);
      }
      EventHeader event = req.getEvent();
      if (event == null) {
        throw new UaException("NOTIFY without Event");
      }
      String eventPkg = event.getEventType();
      // The event package compares case-insensitively.
      if (!eventPkg.equalsIgnoreCase("refer")) {
        throw new UaException("NOTIFY has Event " + eventPkg + " (instead Event refer)");
      }

      // May still be null when the Event header has no id parameter.
      referId = event.getParameter("id");
    }
    catch (UaException ex) {
      AppLogger.errorWithThrowable("ReferUtil", "Can't get id from: Event refer", ex);
    }
    return referId;
  }

  /** Get refer id from request CSeq (seq. No).
   *
   * @param tr transaction.
   * @return refer id, null - on error.
   */
  public static String getReferIdFromTransaction(AbstractTransaction tr)
  {
    String referId = null;
    try {
      // The id is the request's CSeq number in decimal, e.g. 12 gives "12".
      referId = Long.toString(tr.getRequest().getCSeq().getSequenceNumber());
    }
    catch (UaException ex) {
      AppLogger.errorWithThrowable("ReferUtil", "Can't get id from CSeq, transaction " + tr, ex);
    }
    return referId;
  }

  
}
