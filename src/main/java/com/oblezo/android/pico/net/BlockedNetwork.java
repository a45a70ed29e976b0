/*
 * Holds one blocked Wi-Fi network with the time it was blocked and the user's decision, and
 * converts it to and from the text that WifiBlockManager stores in preferences. The block duration
 * comes from CMS settings, with a string resource as fallback. Expiry is measured from the
 * creation time.
 */
package com.oblezo.android.pico.net;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.log.AppLogger;
import com.oblezo.ws.cms.CmsSettings;

import java.io.Serializable;

/**
 * One network that was blocked after failing call registration. Its toString form is also its
 * stored form, so its fields must not contain "@", and only the SSID may contain "&".
 */
public final class BlockedNetwork implements Serializable {

    private int networkId;
    private long timestamp;
    private String ssid;
    private NetworkDecision decision;
    
    /**
     * Uses the CMS minutes when they are positive, otherwise the wifi_block_duration_minutes
     * resource; for example, 30 minutes gives 30 * 60 * 1000 = 1800000 ms.
     */
    public static long getBlockDurationMillis() {
        int minutes = CmsSettings.getInstance().getWifiManagementBlockDuration();
        if (minutes <= 0) {
            minutes = Integer.parseInt(AppContext.getContext().getString(StringIds.wifi_block_duration_minutes));
        }
        AppLogger.debug("WifiManagmentManager", "block duration: " + minutes + " minutes");
        return minutes * 60 * 1000;
    }

    public BlockedNetwork(int networkId, String ssid) {
        this.networkId = networkId;
        this.ssid = ssid;
        this.timestamp = System.currentTimeMillis();
        this.decision = NetworkDecision.DEFAULT_DECLINED;
    }

    /**
     * Parses the form written by toString, which is id&timestamp&ssid&decision.
     */
    public BlockedNetwork(String str) {
        // The split is limited to three parts and the decision is taken after the last "&", so an
        // "&" inside the SSID survives; "3&1000&a&b&ALLOWED" gives id 3, timestamp 1000, SSID
        // "a&b" and ALLOWED.
        String[] array = str.split("&", 3);
        this.networkId = Integer.parseInt(array[0]);
        this.timestamp = Long.parseLong(array[1]);
        int last = array[2].lastIndexOf('&');
        this.ssid = array[2].substring(0, last);
        this.decision = NetworkDecision.valueOf(array[2].substring(last + 1));
    }

    /**
     * True once the configured block duration has passed since creation; isExpiredAfter does the
     * same with a duration the caller supplies.
     */
    public final boolean isExpired() {
        return System.currentTimeMillis() - timestamp >= getBlockDurationMillis();
    }
    
    public final boolean isExpiredAfter(long time) {
        return System.currentTimeMillis() - timestamp >= time;
    }
    public final int getNetworkId() {
        return networkId;
    }

    public final NetworkDecision getDecision() {
        return decision;
    }

    public final String getSsid() {
        return ssid;
    }
    
    public final void setDecision(NetworkDecision decision) {
        this.decision = decision;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality is by network id only, so two items with the same id match even when their SSID
        // or decision differs.
        if (obj instanceof BlockedNetwork) {
            return ((BlockedNetwork)obj).networkId == this.networkId;
        }
        
        return super.equals(obj);
    }

    @Override
    public final String toString() {
        return this.networkId + "&" + this.timestamp + "&" + this.ssid + "&" + this.decision;
    }
}
