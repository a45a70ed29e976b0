/*
 * Handles a stored commercial message when this broadcast arrives. It records user activity and
 * removes the message from preferences so that it is consumed once. For a BEZEQ message it reports
 * the status to the server, then opens the message URL in a viewer, or falls back to
 * SplashActivity when there is no URL.
 */
package com.oblezo.android.pico.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.android.commercial.CommercialMessage;
import com.oblezo.android.pico.SplashActivity;
import com.oblezo.android.pico.genericlogin.bezeq.BezeqServerManager;
import com.oblezo.android.pico.prefs.PrefTypedKey;
import com.oblezo.android.pico.prefs.Prefs;

public class CommercialMessageReceiver extends BroadcastReceiver {
	
    @Override
	public void onReceive(Context context, Intent intent) {
		
    	// signal activity tracker 
		ActivityTracker.trackActivity();
		
		ActivityTracker.reportActivity();	
		
		CommercialMessage commercialMessageObject = (CommercialMessage)Prefs.getObject(PrefTypedKey.COMMERCIAL_MESSAGE);	           
		
		new StringBuilder().append("broadcastReceiver CommercialMessageObject: ").append(commercialMessageObject);
		
		// delete commercial message object
        Prefs.setObject(PrefTypedKey.COMMERCIAL_MESSAGE, null);
		
		if (commercialMessageObject != null) {
			
			// Only BEZEQ messages trigger a background status update; every other notify type
			// falls through with no report.
			switch (commercialMessageObject.getNotifyType()) {
			case BEZEQ:
				BezeqServerManager.getInstance().updateMessageStatusInBackground(commercialMessageObject.getMessageId());			
				break;
			default:
				break;
			}
		}

	    // A null message, a null URL and an empty URL all lead to the splash branch.
	    if (commercialMessageObject != null && commercialMessageObject.getUrl() != null && !commercialMessageObject.getUrl().equals("")) {
			// The new-task flag is needed because a receiver context has no activity task of its
			// own.
			context.startActivity(
					new Intent(Intent.ACTION_VIEW).setData(
							Uri.parse(commercialMessageObject.getUrl()
								)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));			
			
	    } else {
			Intent activityIntent = new Intent(context, SplashActivity.class);
			activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(activityIntent);
	    }
	}
}
