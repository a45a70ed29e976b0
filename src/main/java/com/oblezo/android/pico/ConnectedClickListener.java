/*
 * Forwards a click to the activity's add-call handler with its addCallButton, but only when the
 * activity is a ConnectedActivity; otherwise the click does nothing.
 */
package com.oblezo.android.pico;

import android.view.View;

final class ConnectedClickListener implements View.OnClickListener
{
	
	final BaseCallActivity activity;

	ConnectedClickListener(BaseCallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (activity instanceof ConnectedActivity)
		{
			activity.onAddCallClick(activity.addCallButton);
		}
	}
}
