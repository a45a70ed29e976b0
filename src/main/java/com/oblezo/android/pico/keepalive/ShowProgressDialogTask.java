/*
 * Runs on the activity's handler for a reset-and-login message. It shows a toast, then starts
 * reactivation with RETRY_ONCE, whose failure offers the user one retry.
 */
package com.oblezo.android.pico.keepalive;

import android.app.Activity;

import com.oblezo.android.pico.StringIds;
import com.oblezo.ui.GuiUtils;

final class ShowProgressDialogTask implements Runnable {
	final Activity activity;
	ShowProgressDialogTask (Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		GuiUtils.showToast (activity, activity.getString (StringIds.resetAndLoginToast));
		new ReactivateServiceTask().execute (new Integer[] {ReactivateServiceTask.RETRY_ONCE});
	}
}
