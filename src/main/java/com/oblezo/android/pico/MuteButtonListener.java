/*
 * Toggles mute from an ImageButton: the button's new selected state becomes the mute flag, so a
 * selected button means muted. Failures are logged.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.ImageButton;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.log.AppLogger;

final class MuteButtonListener implements View.OnClickListener
{
	final BaseCallActivity activity;

	MuteButtonListener(BaseCallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			boolean isSelected = ((ImageButton)v).isSelected();
			((ImageButton)v).setSelected(!isSelected);
			// Negating the value read before the toggle gives the button's new state.
			PhoneCommands.setMute(!isSelected);
		}
		catch(Throwable e)
		{
			AppLogger.errorWithThrowable("BaseCallButtonsActivity", "muteButton error", e);
		}
	}
}
