/*
 * Posted to the activity's handler so the authorization dialog is built on that handler's thread.
 * It shows the dialog with the title, message and listener prepared by the caller.
 */
package com.oblezo.android.pico.keepalive;

import android.app.Activity;
import android.content.DialogInterface;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.StringIds;
import com.oblezo.ui.GuiUtils;

final class ShowAuthorizationDialogRunnable implements Runnable {
	final Activity                  activity;
	final String                    title;
	final String                    message;
	final DialogInterface.OnClickListener        loginListener;
	
	ShowAuthorizationDialogRunnable (Activity activity, String title, String message, DialogInterface.OnClickListener loginListener) {
		this.activity      = activity;
		this.title         = title;
		this.message       = message;
		this.loginListener = loginListener;
	}
	
	@Override
	public final void run() {
		// The button label is read when the runnable runs, while the title and message were
		// fetched before posting.
		String buttonTitle = activity.getString (StringIds.authDialogButton);
		GuiUtils.showAlertDialog(activity, title, message, loginListener, buttonTitle, null, null, BaseToolbarActivity.getPlayIcon());
	}
}
