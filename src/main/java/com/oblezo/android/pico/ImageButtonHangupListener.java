/*
 * Does the same hang-up flow as ButtonHangupListener, but for an ImageButton. It flips the
 * selection, marks the screen as ended, clears the call flags, hangs up and unmutes the ringer,
 * and logs any Throwable without rethrowing it.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.ImageButton;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.log.AppLogger;

final class ImageButtonHangupListener implements View.OnClickListener
{
	final BaseCallActivity activity;
	
	ImageButtonHangupListener(BaseCallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		boolean isSelected = ((ImageButton)v).isSelected();
		((ImageButton)v).setSelected(!isSelected);

		try
		{
		    // The screen state and flags change before hangUp, so they stay cleared even if hangUp
		    // throws.
		    activity.setScreenType(CallState.ENDED);
		    this.activity.callActive = false;
	        this.activity.autoShowDetails = false;
	        
            int dialogCnt = PhoneCommands.getDialogIds().size();
		    if (dialogCnt > 1)
		    {
		    	((ImageButton)v).setSelected(false);
		    }
		    activity.hangUp();
            RingtoneController.unmuteRinger();
		}
		catch (Throwable e)
		{
			AppLogger.errorWithThrowable("BaseCallButtonsActivity", "hangup error", e);
		}
	}
}
