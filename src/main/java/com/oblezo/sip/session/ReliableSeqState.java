package com.oblezo.sip.session;

import java.io.Serializable;
import java.util.ArrayList;

/** Represents reliable seq. stage.
 */
public final class ReliableSeqState implements Serializable {
  /** Next RSeq value.
   */
  long nextRseq;

  /** First RSeq value.
   */
  long lastRseq;

  /** Unconfirmed rel. prov. responses.
   */
  ArrayList pending;

  /** Helper method that remove retries for RSeq (when ack received).
   */
  public final synchronized RelResponseRetry removeByRseq(long rseq) {
    // Removes the first match only; addPending keeps RSeq values unique.
    for (int i = 0; i < pending.size(); i++) {
      if (((RelResponseRetry)pending.get(i)).rseq == rseq) {
        return (RelResponseRetry)pending.remove(i);
      }
    }
    return null;
  }

  /** Returns true, if pending contains retry for the first RSeq.
   */
  public final synchronized boolean isAwaitingAck() {
    boolean found = false;
    for (int i = 0; i < pending.size(); i++) {
      // Only the first RSeq (lastRseq) is checked; later pending responses do not block sending.
      if (((RelResponseRetry)pending.get(i)).rseq == lastRseq) {
        found = true;
        break;
      }
    }
    return found;
  }
  
  /** Add retry to pending list, if no RSeq collision.
   * Returns false - if response with same RSeq already exists.
   */
  public final synchronized boolean addPending(RelResponseRetry retry) {
    
    // A duplicate RSeq is rejected, so the caller neither sends nor schedules a second retry.
    for (int i = 0; i < pending.size(); i++) {
      if (((RelResponseRetry)pending.get(i)).rseq == retry.rseq) {
        return false;
      }
    }
    pending.add(retry);
    return true;
  }

  /** One constructor.
   */
  public ReliableSeqState()
  {
  }

  public ReliableSeqState(byte statim) {
    // Numbering starts at 70, and lastRseq holds that first value for isAwaitingAck.
    nextRseq = 70;
    lastRseq = nextRseq;
    pending = new ArrayList();
  }
  
}
