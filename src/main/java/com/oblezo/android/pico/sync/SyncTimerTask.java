/*
 * One-shot task that notifies the contact listeners during a sync, then clears the owner's
 * timerScheduled so another task can be scheduled.
 */
package com.oblezo.android.pico.sync;

import java.util.TimerTask;

final class SyncTimerTask extends TimerTask
{

	SyncTimerTask(BaseSyncContacts owner)
	{
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		BaseSyncContacts.notifyListeners();

		owner.timerScheduled = false;
	}

	final BaseSyncContacts owner;
}
