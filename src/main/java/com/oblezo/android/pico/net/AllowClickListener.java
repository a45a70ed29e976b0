/*
 * Handles the allow button of the Wi-Fi popup. It closes the dialog and its timeout alarm,
 * re-enables the shown network and records ALLOWED, so later checks of that network only show a
 * notification.
 */
package com.oblezo.android.pico.net;

import android.content.DialogInterface;
import android.net.wifi.WifiManager;

final class AllowClickListener implements DialogInterface.OnClickListener {
    final WifiManagementPopupActivity activity;
    
    AllowClickListener(WifiManagementPopupActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        WifiManager wifiMgr = WifiBlockManager.getInstance().getWifiManager();
        if (wifiMgr != null) {
            new StringBuilder("set allow ").append(activity.networkItem.getNetworkId());
            // Passing false keeps the other configured networks enabled.
            wifiMgr.enableNetwork(activity.networkItem.getNetworkId(), false);
            WifiBlockManager.getInstance().updateDecision(activity.networkItem.getNetworkId(), NetworkDecision.ALLOWED);
        }
        
    }

}
