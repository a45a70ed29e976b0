/*
 * Handles the decline button of the Wi-Fi popup. It closes the dialog and its timeout alarm,
 * disables the shown network and records DECLINED, so later checks disable it again and notify.
 */
package com.oblezo.android.pico.net;

import android.content.DialogInterface;
import android.net.wifi.WifiManager;

final class DeclineClickListener implements DialogInterface.OnClickListener {
    final WifiManagementPopupActivity activity;
    
    DeclineClickListener(WifiManagementPopupActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.dismissDialog();
        WifiManager wifiMgr = WifiBlockManager.getInstance().getWifiManager();
        if (wifiMgr != null) {
            new StringBuilder("set decilne ").append(activity.networkItem.getNetworkId());
            // The device does not join this network again until it is re-enabled.
            wifiMgr.disableNetwork(activity.networkItem.getNetworkId());
            WifiBlockManager.getInstance().updateDecision(activity.networkItem.getNetworkId(), NetworkDecision.DECLINED);
        }
    }

}
