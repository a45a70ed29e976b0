package com.oblezo.sip.dialog;

/**
 * Runs the dialog's timeout handler on its own thread.
 */
final class DialogTimeoutThread extends Thread 
{
	Dialog2 dialog;
	public DialogTimeoutThread(Dialog2 dialog) 
	{
		super("TimeoutThread");
		this.dialog = dialog;
	}
	
public final void run()
{
dialog.onTimeout();
}

}
