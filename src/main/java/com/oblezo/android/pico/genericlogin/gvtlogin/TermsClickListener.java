/*
 * Click handler that opens the dialog activity in its terms-and-conditions mode and starts it for
 * a result with request code 2, so the result returns to the check-user activity.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.content.Intent;
import android.view.View;

final class TermsClickListener implements View.OnClickListener {
	final GVTCheckUserActivity activity;

	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent(activity,
				GVTDialogActivity.class);
		intent.putExtra("gvt_dialog_type", DialogType.GVT_T_AND_C);
		activity.startActivityForResult(intent, 2);
	}

	TermsClickListener(GVTCheckUserActivity act) {
	super();
        
        this.activity = act;
    }
}
