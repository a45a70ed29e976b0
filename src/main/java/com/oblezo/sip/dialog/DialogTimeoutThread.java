/*
 * Thread named TimeoutThread that runs the dialog's onTimeout away from the caller's thread.
 */
package com.oblezo.sip.dialog;

final class DialogTimeoutThread extends Thread 
{
	AbstractDialog dialog;
	public DialogTimeoutThread(AbstractDialog dialog) 
	{
		super("TimeoutThread");
		this.dialog = dialog;
	}
	
public final void run()
{
dialog.onTimeout();
}

}
