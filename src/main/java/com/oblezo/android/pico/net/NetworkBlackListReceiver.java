/*
 * Receives the alarms set by WifiBlockManager and the popup activity and tells them apart by the
 * intent data. A block alarm releases the network named in its NETWORK_ID extra. The popup alarm
 * sends POPUP_CANCEL to the popup activity so that it closes its dialog.
 */
package com.oblezo.android.pico.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblezo.android.infra.AppContext;

public class NetworkBlackListReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // releaseNetwork ignores intents without NETWORK_ID, because the id then defaults to -1.
        WifiBlockManager.getInstance().releaseNetwork(intent);
        if (intent.getData().toString().startsWith("BLOCK_ALARM_ID")) {
            WifiBlockManager.getInstance().releaseNetwork(intent);
        } else if (intent.getData().toString().equals("POPUP_ALARM_ID")) {
            Intent i = new Intent(AppContext.getContext(), WifiManagementPopupActivity.class);
            i.putExtra("POPUP_CANCEL", true);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(i);
        }
    }
}
