/*
 * Runs on the activity's handler and copies the latest duration and connection text into the call
 * list adapter, then refreshes the details.
 */
package com.oblezo.android.pico;

import com.oblezo.android.engine.PhoneCommands;

final class InfoUpdateRunnable implements Runnable
{
	
	final ConnectionInfoListener outer;
	final String firstValue;
	final String secondValue;
	
	InfoUpdateRunnable(ConnectionInfoListener outer, String firstValue, String secondValue)
	{
		this.outer = outer;
		this.firstValue = firstValue;
		this.secondValue = secondValue;
	}

	@Override
	public final void run()
	{
        // Does nothing when no dialog exists or the adapter is still null, so the values are
        // dropped.
        if (PhoneCommands.getDialogIds().size() > 0 && outer.activity.callListAdapter != null)
        {
            outer.activity.callListAdapter.duration = firstValue;
            outer.activity.callListAdapter.connectionUpdate = secondValue;
            outer.activity.refreshDetails();
        }
	}
}
