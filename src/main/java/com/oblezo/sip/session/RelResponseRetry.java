package com.oblezo.sip.session;

import com.oblezo.sip.dialog.DialogState;
import com.oblezo.sip.dialog.SipDialog;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.transaction.ServerInviteTransaction;
import com.oblezo.transaction.TransactionState;

import java.io.Serializable;

/** Rel. provisional response retransmission helper.
 */
public final class RelResponseRetry extends TimerJob implements Serializable {

  /** Correspondent RSeq header value of this response.
   */
  long rseq;

  /** Retry attempt counter.
   */
  int attempts;

  /** Response.
   */
  SipResponse message;

  /** Dialog of the response.
   */
  transient SipDialog transaction;

  /** InviteTransaction that sends this message.
   */
  transient ServerInviteTransaction sender;

  transient int delay;
  
  // --- package

  /** One constructor.
   */
  public  RelResponseRetry(long rseq, SipResponse message, SipDialog transaction, ServerInviteTransaction sender)
  { 
	// Cancelled when running far behind, and rescheduled while execute returns a nonzero delay.
	super(true,true);
    this.rseq = rseq;
    this.message = message;
    this.transaction = transaction;
    this.sender = sender;
    attempts = 1;
    delay = delayForAttempt(1);
  }
  
  /**
   * Delay for repeat attempts (ms).
   * 
   * Calculated on attempt number (1,2,3..)
   */
  private final static int delayForAttempt(int a) {
	  int delay;
	  // Attempt 1 and any attempt past 6 wait 500 ms; attempts 2 to 6 double from 1000 to 16000
	  // ms.
	  switch (a) {
	  	case 2:
	  		delay = 1000; break;
	  	case 3:
	  		delay = 2000; break;
	  	case 4:
	  		delay = 4000; break;
	  	case 5:
	  		delay = 8000; break;
	  	case 6:
	  		delay = 16000; break;
	  	default:
	  		delay = 500;
	  }
	  return delay;
  }

  public final long execute() {

	long delay = 0;
	
    // Cancel retry task, if transaction completed or terminated
    if (sender.getState().ordinal() >= TransactionState.COMPLETED.ordinal()) {
    	// prevent new timer
    	return 0;
    }

    //TU should be notified if not acknowledged after 7 retries
    if (++attempts > 7) {
      if (transaction.getState() != DialogState.TERMINATED) {
        transaction.getSessionListener().onFailure();
      }
    }
    else {
      // Error may occur on transport
      try {
        sender.doSendResponse(message);
      }
      catch (Throwable thr) {
        // A send failure ends retransmission without telling the listener.
        return delay;
      }
      
      this.delay = delayForAttempt(attempts);
      delay = this.delay;
    }
    
    return delay;
  }
  
}
