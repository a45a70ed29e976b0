/*
 * Click handler that closes the owning dialog activity with a negative result by calling its
 * finishWithResult with false.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.view.View;

final class DeclineClickListener implements android.view.View.OnClickListener {
	final GVTDialogActivity activity;

	@Override
	public final void onClick(final View v) {
		activity.finishWithResult(false);
	}

	DeclineClickListener(GVTDialogActivity act) {
	super();
        
        this.activity = act;
    }
}
