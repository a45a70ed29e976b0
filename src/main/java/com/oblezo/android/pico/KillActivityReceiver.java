/*
 * Finishes the given activity when a broadcast carries both the kill action and the kill type. The
 * extra byte constructor argument is ignored.
 */
package com.oblezo.android.pico;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblezo.log.AppLogger;

final class KillActivityReceiver extends BroadcastReceiver
{
	
	final BaseActivity activity;
	
	/**
	 * Kills current activity on signal from broadcast
	 */
	KillActivityReceiver(BaseActivity activity)
	{
		this.activity = activity;
	}

	KillActivityReceiver(BaseActivity activity, byte b)
	{
		this(activity);
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
    	AppLogger.debug("BBB", "Killing activity received");
    	// Action and type must both match; any other broadcast is only logged.
    	if (("com.oblezo.android.pico.kill_action".equals(intent.getAction())) &&
    	   ("content://kill_action".equals(intent.getType())))
    	{
    		activity.finish();
        	AppLogger.debug("BBB", "Activity killed");
    	}
	}
	
}
