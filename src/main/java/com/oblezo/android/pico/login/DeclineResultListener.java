/*
 * Click handler that gives a negative answer from UPCDialogActivity: it sets result code 2 with
 * "accepted" false, tells the activity, then closes it.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.view.View;

final class DeclineResultListener implements android.view.View.OnClickListener {
	DeclineResultListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
        intent.putExtra("accepted", false);
        activity.setResult(2, intent);
        // onResultSelected runs after setResult, so the result is already in place when it is
        // called.
        UPCDialogActivity.onResultSelected(activity);
        activity.finish();
	}
	
	final UPCDialogActivity activity;

}
