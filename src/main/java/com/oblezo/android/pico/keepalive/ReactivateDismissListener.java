/*
 * Button handler for the dialog shown after a successful reactivation and login; pressing the
 * button only cancels the dialog.
 */
package com.oblezo.android.pico.keepalive;

import android.content.DialogInterface;

final class ReactivateDismissListener implements DialogInterface.OnClickListener {
	/** The task that showed the dialog. */
	final ReactivateServiceTask task;
	ReactivateDismissListener (ReactivateServiceTask task) {
		this.task = task;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();				
	}	
}
