/*
 * Toggles the in-call dialpad when autoShowDetails is set. It flips the button's selected state
 * and shows or hides the dialpad based on dialpadShown. If detailsHidden is set, it hides the call
 * details layout while the dialpad shows and restores it when the dialpad hides.
 */
package com.oblezo.android.pico;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.oblezo.log.AppLogger;

/**
 * Toggles the dialpad.
 */
final class DtmfToggleClickListener implements View.OnClickListener {

	final BaseCallActivity activity;
	
	DtmfToggleClickListener(BaseCallActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		
		if (activity.autoShowDetails) {
			
			boolean isEnabled = ((ImageButton) v).isSelected();
			
			((ImageButton) v).setSelected(!isEnabled);
			
			LinearLayout detailsLayout = (LinearLayout) activity.findViewById(ViewIds.callDetailsLayout);
			
			// Any Throwable here is logged and swallowed, so the selected state stays flipped even
			// if the dialpad did not change.
			try {
				
				if (!activity.dialpadShown) {
					
					if (activity.detailsHidden) {
						
						detailsLayout.setVisibility(View.GONE);
					}
					
					activity.showDialpad();
					// openTCScreen runs after either change.
					activity.openTCScreen();
				}
				else {
					
					if (activity.detailsHidden) {
						
						detailsLayout.setVisibility(View.VISIBLE);
					}
					
					activity.hideDialpad();
					activity.openTCScreen();
				}
			}
			catch (Throwable e) {
				AppLogger.errorWithThrowable("BaseCallButtonsActivity", "dtmfButton error", e);
			}
		}
	}
}
