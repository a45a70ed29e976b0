/*
 * Ends the call from a Button press. It flips the button's selection, marks the screen as ended,
 * clears callActive and autoShowDetails, then hangs up and unmutes the ringer, logging any
 * Throwable instead of rethrowing it.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.Button;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.RingtoneController;
import com.oblezo.log.AppLogger;

final class ButtonHangupListener implements View.OnClickListener
{
	final BaseCallActivity activity;
	
	ButtonHangupListener(BaseCallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		boolean isSelected = ((Button)v).isSelected();
		((Button)v).setSelected(!isSelected);

		try
		{
		    activity.setScreenType(CallState.ENDED);
		    this.activity.callActive = false;
	        this.activity.autoShowDetails = false;
	        
            int dialogCnt = PhoneCommands.getDialogIds().size();
		    // With more than one dialog open the button is deselected again rather than left
		    // toggled.
		    if (dialogCnt > 1)
		    {
		    	((Button)v).setSelected(false);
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
