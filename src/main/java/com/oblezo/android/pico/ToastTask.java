/*
 * Shows a toast with the activity's string for resId, so it can be posted to a handler and run on
 * that handler's thread.
 */
package com.oblezo.android.pico;

import com.oblezo.ui.GuiUtils;

/**
 * Shows a toast message.
 */
final class ToastTask implements Runnable {

	final BaseToolbarActivity activity;
	final int resId;
	
	ToastTask(BaseToolbarActivity activity, int resId) {
		this.activity = activity;
		this.resId = resId;
	}
	
	@Override
	public final void run() {
		GuiUtils.showToast(activity, activity.getString(resId));
	}
}
