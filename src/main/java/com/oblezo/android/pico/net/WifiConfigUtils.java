/*
 * Reads the configuration of the connected Wi-Fi network. One method finds the saved configuration
 * whose id matches the current connection, and the other classifies a configuration's security.
 */
package com.oblezo.android.pico.net;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.oblezo.android.infra.AppContext;

import java.util.List;

public final class WifiConfigUtils {
    
    // Returns 0 for open, 1 for WEP, 2 for WPA-PSK and 3 for EAP networks.
    public static int getSecurityType(WifiConfiguration config) {
        // WPA-PSK is checked first, so a configuration that allows both PSK and EAP gives 2. WEP
        // is assumed only when the first WEP key is set.
        if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
            return 2;
        } else if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP) ||
                config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
            return 3;
        } else {
            return (config.wepKeys[0] != null) ? 1 : 0;
        }
    }
    /**
     * Returns null when there are no configured networks or none has the connected network's id.
     */
    public static WifiConfiguration getCurrentConfiguration() {
        WifiConfiguration ret = null;
        WifiManager wm = (WifiManager)(AppContext.getContext().getSystemService(Context.WIFI_SERVICE));
        WifiInfo inf = wm.getConnectionInfo();
        List<WifiConfiguration> networks = wm.getConfiguredNetworks();
        if (networks != null && networks.size() > 0) {
            for (WifiConfiguration networkItem : networks) {
                if (networkItem != null && networkItem.networkId == inf.getNetworkId()) {
                    ret = networkItem;
                    break;
                }
            }
        }
        return ret;
    }
    
}
