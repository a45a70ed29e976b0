package com.oblezo.sip.session;

import com.oblezo.useragent.UaException;
import com.oblezo.sip.dialog.SipDialog;
import com.oblezo.sip.header.CSeqHeader;
import com.oblezo.sip.header.RAckHeader;
import com.oblezo.sip.header.RSeqHeader;
import com.oblezo.sip.header.Require;
import com.oblezo.sip.header.SipMessage;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transaction.ServerInviteTransaction;

/** Utility class for PRACK support (RFC 3262).
 */
public abstract class PrackUtil {

  /** Build PRACK Request from another Response.
   *
   * @param response Rel. prov. Response that should be PRACKd.
   * @return PRACK Request.
   */
  public static SipRequest buildPrack(SipResponse response) throws UaException {

    CSeqHeader cseq = response.getCSeq();

    // The RAck is built from the response's RSeq and CSeq, so a reliable provisional response
    // needs both.
    RSeqHeader rseq = response.getRSeq();

    if (rseq == null) {
      throw new UaException("Can't build PRACK - response without RSeq\n" + response);
    }

    SipRequest prack = new SipRequest();
    prack.setMethod("PRACK");
    prack.setHeader(new RAckHeader(rseq, cseq));

    return prack;
  }

  /** Add RSeq to dialog.
   *
   * @param dialog Application's dialog that owns RSeq.
   * @param resp 1xx Response containing RSeq.
   * @return True, if dialog already contains it, false - if added.
   */
  public static boolean addRseq(SipDialog dialog, SipResponse resp) throws UaException {
    // The dialog attachment here must be null or a long array of RSeq values already seen.
    long[] rseqs = (long[])dialog.getAttachment();
    long rseq = resp.getRSeq().getSequenceNumber();
    if (rseqs != null) {
      for (int i = 0; i < rseqs.length; i++) {
        if (rseqs[i] == rseq) {
          // True marks a retransmitted provisional response that was already counted.
          return true;
        }
      }
      // add to tail
      long[] more = new long[rseqs.length + 1];
      System.arraycopy(rseqs, 0, more, 0, rseqs.length);
      more[rseqs.length] = rseq;
      dialog.setAttachment(more);
    }
    else {
      rseqs = new long[] { rseq };
      dialog.setAttachment(rseqs);
    }

    return false;
  }

  /** Check if message supports reliable provisionals (100rel).
   */
  public static boolean has100rel(SipMessage message) throws UaException {
    return Require.contains(message.getRequireHeaders(), "100rel");
  }

  /** Send rel.prov Response using dialog state variables: RSeq and
   * pending responses.
   */
  public static void sendReliableResponse(SipDialog dialog, SipResponse resp) throws UaException {
    // The same attachment must hold a ReliableSeqState here, unlike addRseq.
    ReliableSeqState state = (ReliableSeqState)dialog.getAttachment();

    // Only one reliable provisional response may be unacknowledged at a time.
    if (state.isAwaitingAck()) {
      throw new UaException("Can't send rel.prov.response, the first one is unacknowledged");
    }

    long rseq = state.nextRseq;
    // RSeq values rise by one per response, e.g. 70, 71, 72.
    state.nextRseq += 1;
    ServerInviteTransaction tran = (ServerInviteTransaction)dialog.getInitialTransaction();
    RelResponseRetry cache = new RelResponseRetry(rseq, resp, dialog, tran);

    if (state.addPending(cache)) {
      // Any existing RSeq is replaced so only the assigned value is sent.
      resp.removeRSeq();
      resp.setHeader(new RSeqHeader(rseq));
      if (!Require.contains(resp.getRequireHeaders(), "100rel")) {
        resp.addHeader(new Require("100rel"), false);
      }

      tran.doSendResponse(resp);

      // The first retransmission waits 500 ms; the back-off is in RelResponseRetry.
      JobTimer.scheduleJob(cache, 500L);
    }
  }

}
