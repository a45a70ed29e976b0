/*
 * Retry dialog handler: cancels the dialog and starts a new reactivation with RETRY_AGAIN, so a
 * second failure shows the restart dialog rather than another retry offer.
 */
package com.oblezo.android.pico.keepalive;

import android.content.DialogInterface;

final class ReactivateRetryListener implements DialogInterface.OnClickListener {
	/** The task that showed the dialog. */
	final ReactivateServiceTask task;
	
	ReactivateRetryListener (ReactivateServiceTask task) {
		this.task = task;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		new ReactivateServiceTask().execute (new Integer[] {ReactivateServiceTask.RETRY_AGAIN});
	}	
}
