/*
 * Dispatches alarm broadcasts by the intent's data string. "XMPPAlarmKeepAlive" starts the
 * keep-alive on the shared adapter, "XMPPAlarmFailover" schedules a reconnect, and any other data
 * is ignored.
 */
package com.oblezo.android.engine.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class XMPPAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	    if(intent.getData().toString().equals("XMPPAlarmKeepAlive")) {
	    	XmppAdapter.getInstance().startKeepAlive();
	    } else if (intent.getData().toString().equals("XMPPAlarmFailover")) {
	    	XmppAdapter.getInstance().scheduleReconnect();
	    }
	}
}
