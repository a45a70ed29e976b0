/*
 * Click handler that gives a positive answer from UPCDialogActivity to the activity that started
 * it. It sets the result, tells the activity a result was chosen, then closes it.
 */
package com.oblezo.android.pico.login;

import android.content.Intent;
import android.view.View;

final class AcceptResultListener implements android.view.View.OnClickListener {
	AcceptResultListener(UPCDialogActivity argActivity) {
		activity = argActivity;
	}


	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
        intent.putExtra("accepted", true);
        // DeclineResultListener uses the same code 2, so a caller tells the two answers apart only
        // by the "accepted" extra.
        activity.setResult(2, intent);
        UPCDialogActivity.onResultSelected(activity);
        activity.finish();
	}
	
	final UPCDialogActivity activity;
}
