/*
 * Runnable that, when run, passes its stored message ID to BezeqServerManager.updateMessageStatus,
 * so that call can be posted to another thread.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

final class MessageStatusRunnable implements Runnable
{
	final BezeqServerManager manager;
	final String messageId;

	MessageStatusRunnable(BezeqServerManager manager, String messageId)
	{
		this.manager = manager;
		this.messageId = messageId;
	}

	@Override
	public final void run()
	{
		manager.updateMessageStatus(messageId);
	}
}
