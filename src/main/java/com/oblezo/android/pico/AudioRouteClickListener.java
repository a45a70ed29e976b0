/*
 * Handles a click on the audio route button. When Bluetooth is available it pops up a headset,
 * speaker and Bluetooth menu, and AudioRouteSelectListener applies the choice. Otherwise it flips
 * the route between speaker and headset at once.
 */
package com.oblezo.android.pico;

import android.view.View;

import com.oblezo.android.media.AcAudioManager;
import com.oblezo.android.pico.ui.PopupMenuBase;

final class AudioRouteClickListener implements View.OnClickListener
{
	final BaseCallActivity activity;

	AudioRouteClickListener(BaseCallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (AcAudioManager.getInstance().isBluetoothAvailable())
		{
			PopupMenuBase popup = PopupMenuBase.create(this.activity, v);
			popup.setItemClickListener(new AudioRouteSelectListener(this));
			// The call-state constants act as menu item ids, and AudioRouteSelectListener maps
			// them back to routes, so both classes must use the same three.
			popup.addItem(BaseCallActivity.STATE_ENDED, this.activity.getString(StringIds.audioRouteHeadset));
			popup.addItem(BaseCallActivity.STATE_OUTGOING, this.activity.getString(StringIds.audioRouteSpeaker));
			popup.addItem(BaseCallActivity.STATE_INCOMING, this.activity.getString(StringIds.audioRouteBluetooth));
			popup.show();
		}
		else
		{
			// Toggle between speaker and headset
			if(AcAudioManager.getInstance().getCurrentAudioRoute() == AcAudioManager.AudioRoute.SPEAKER)
			{
				AcAudioManager.getInstance().setAudioRoute(AcAudioManager.AudioRoute.HEADSET);
			}
			else
			{
				// Any current route other than speaker, Bluetooth included, switches to speaker.
				AcAudioManager.getInstance().setAudioRoute(AcAudioManager.AudioRoute.SPEAKER);
			}
		}
	}
}
