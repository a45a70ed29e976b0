/*
 * Passes duration and connection text to the activity's handler as an InfoUpdateRunnable, so the
 * call list changes on the handler's thread, not the caller's.
 */
package com.oblezo.android.pico;

import com.oblezo.android.pico.support.DurationListener;

final class ConnectionInfoListener implements DurationListener
{
	final BaseCallActivity activity;

	ConnectionInfoListener(BaseCallActivity activity)
	{
		this.activity = activity;
	}

    @Override
    public final void onDurationUpdate(final String duration, final String connectionUpdate)
    {
        activity.handler.post(new InfoUpdateRunnable(this, duration, connectionUpdate));
    }
	
}
