/*
 * Toggles hold from the info button: it flips the button's selection and holds the session if it
 * isn't held, or resumes it if it is.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.ImageButton;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.log.AppLogger;

final class InfoButtonListener implements View.OnClickListener
{
	
	final BaseCallActivity activity;

	InfoButtonListener(BaseCallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			boolean isSelected = !((ImageButton)v).isSelected();
			((ImageButton)v).setSelected(isSelected);
			
			String currentCallKey = PhoneCommands.getCurrentCallId();
			// With no current call, the key that an earlier click saved in pendingKey is reused;
			// otherwise the current key is saved there.
			if (currentCallKey == null)
			{
				currentCallKey = activity.pendingKey;
			}
			else
			{
				activity.pendingKey = currentCallKey;
			}
			PhoneCommands.holdSession(!PhoneCommands.isSessionOnHold(currentCallKey), currentCallKey, null);
		}
		catch (Throwable e)
		{
			AppLogger.errorWithThrowable("BaseCallButtonsActivity", "infoButton error", e);
		}
	}
}
