/*
 * Click handler that closes the owning dialog activity with a positive result by calling its
 * finishWithResult with true.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.view.View;

final class ConfirmClickListener implements android.view.View.OnClickListener {
	final GVTDialogActivity activity;

	@Override
	public final void onClick(final View v) {
		activity.finishWithResult(true);
	}

	ConfirmClickListener(GVTDialogActivity act) {
	super();
        
        this.activity = act;
    }
}
