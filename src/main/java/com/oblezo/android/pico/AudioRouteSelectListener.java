/*
 * Applies the audio route picked from the popup that AudioRouteClickListener builds, mapping each
 * call-state id back to a route.
 */
package com.oblezo.android.pico;

import com.oblezo.android.media.AcAudioManager;
import com.oblezo.android.pico.ui.ItemSelectionListener;
import com.oblezo.android.pico.ui.PopupMenuItem;

final class AudioRouteSelectListener implements ItemSelectionListener
{
	final AudioRouteClickListener outer;
	
	AudioRouteSelectListener(AudioRouteClickListener outer)
	{
		this.outer = outer;
	}

	@Override
	public final boolean onItemSelected(PopupMenuItem item)
	{
		boolean result = true;
		// STATE_INCOMING means Bluetooth, STATE_OUTGOING means speaker and STATE_ENDED means
		// headset, matching the menu labels.
		if (item.getItemId() == BaseCallActivity.STATE_INCOMING)
		{
			AcAudioManager.getInstance().setAudioRoute(AcAudioManager.AudioRoute.BLUETOOTH);
		}
		else if (item.getItemId() == BaseCallActivity.STATE_OUTGOING)
		{
			AcAudioManager.getInstance().setAudioRoute(AcAudioManager.AudioRoute.SPEAKER);
		}
		else if (item.getItemId() == BaseCallActivity.STATE_ENDED)
		{
			AcAudioManager.getInstance().setAudioRoute(AcAudioManager.AudioRoute.HEADSET);
		}
		else
		{
			// Any other id leaves the route as it is and returns false, marking the item as not
			// handled.
			result = false;
		}

		return result;
	}
}
