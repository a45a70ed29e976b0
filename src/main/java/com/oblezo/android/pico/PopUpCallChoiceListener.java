/*
 * Handles a pick from the pop-up's list of call options. It shows the chosen option as a toast,
 * then either places a normal phone call or hands the number to the dialer service. It closes the
 * activity in both cases.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.infra.intentservice.WakefulIntentService;
import com.oblezo.android.pico.intentservice.DialerService;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ui.GuiUtils;

final class PopUpCallChoiceListener
	implements DialogInterface.OnClickListener {

	final PopUpActivity activity;
	
	PopUpCallChoiceListener(PopUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The same index, which, picks the toast label from this array and chooses the branch
		// below, so the array order must match the branches.
		String[] callMethodArray = activity.getResources().getStringArray(ArrayIds.callOptions);
		GuiUtils.showToast(activity, callMethodArray[which]);
		// Item 0 sets the force-next-call-to-GSM flag before starting a plain call intent. Any
		// other index goes to DialerService.
		if(which == 0) { 
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + activity.phoneNumber));
			Prefs.setBoolean(PrefKey.FORCE_NEXT_CALL_TO_GSM, true);
			activity.startActivity(intent);
		} else {
			// The number reaches the service through a static field. A wake lock is taken before
			// the service starts.
			PhApp.natvieCallPhoneNumber = activity.phoneNumber;
			WakefulIntentService.acquireWakeLock(activity);
			activity.startService(new Intent(activity, DialerService.class));
		}
		activity.finish();
	}
}
