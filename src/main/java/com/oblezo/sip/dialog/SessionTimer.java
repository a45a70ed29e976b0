/*
 * Timer job that ends or refreshes a dialog's session. With remaining at zero, a run calls
 * onSessionTimeout. Otherwise it asks the dialog to refresh, and on success it clears remaining
 * and returns the old value as the next delay, so the run after that times out. Each failed
 * refresh retries after INTERVAL_MS and subtracts that amount from remaining.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.session.TimerJob;

public final class SessionTimer extends TimerJob 
{
	transient SipDialog dialog;
	static int INTERVAL_MS = 5000;
	long remaining = 0;

	public SessionTimer(SipDialog dialog) 
	{
		super(false, true);
		this.dialog = dialog;
		remaining = 0;
	}
	
	public SessionTimer(SipDialog dialog, long remaining) 
	{
		super(false, true);
		this.dialog = dialog;
		this.remaining = remaining;
	}
	
	public final long execute() 
	{
		if (remaining != 0) 
		{
			if (dialog.refreshSessionTimer()) {
				long next = remaining;
				remaining = 0;
				return next;
			}
			remaining -= INTERVAL_MS;
			// Once remaining is used up, the dialog times out; e.g. 7000 becomes 2000, then the
			// dialog times out.
			if (remaining <= 0) { remaining = 0; dialog.onSessionTimeout(); return 0;}
			return INTERVAL_MS;
		}

		dialog.onSessionTimeout();
		return 0;
	}

  public final String toString() {
    StringBuffer buf = new StringBuffer(128);
    if(isCancelled()) {
      buf.append(" SessionTimer: canceled");
    }else if (remaining == 0) {
      buf.append(" SessionTimer: terminate after: ");
      buf.append(getDelay());
    } else {
      buf.append(" SessionTimer: refresh after: ");
      buf.append(getDelay());
      buf.append(" terminate after:");
      buf.append(remaining);
    }
    return buf.toString();
  }
}
