/*
 * Timer job that removes one dialog through DialogManager when it runs and returns zero; toString
 * shows either that it was cancelled or its pending delay.
 */
package com.oblezo.sip.dialog;

import com.oblezo.sip.session.TimerJob;

public final class DialogRemover extends TimerJob 
{
	transient AbstractDialog dialog;
	
	public DialogRemover(AbstractDialog dialog) 
	{
		super(false, false);
		this.dialog = dialog;
	}
	
	public final long execute() 
	{
		DialogManager.removeDialog(dialog);
		return 0;
	}

  public final String toString() {
    StringBuffer buf = new StringBuffer(128);
    if(isCancelled()) {
      buf.append(" RemoveDialog: canceled");
    }else {
      buf.append(" RemoveDialog after: ");
      buf.append(getDelay());
    }
    return buf.toString();
  }
}
