/*
 * Captures the current network's type, local IP and up to two DNS servers as a value object.
 * detect checks WiFi first, then mobile data. It returns a NONE config when neither is connected
 * or their details cannot be read. WiFi details come from the WiFi manager's DHCP info. Mobile
 * details come from the local IP plus the net.dns1 and net.dns2 system properties, with fixed
 * fallback servers. equals compares the type and all three addresses, treating null as equal only
 * to null.
 */
package com.oblezo.android.infra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.oblezo.log.AppLogger;
import com.oblezo.net.NetworkUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class NetConfig {

    private static final String LOG_TAG = "MVNetConfig";

    /**
     * NONE configs carry no addresses, and toString prints only "No network" for them.
     */
    private final NetworkType type;
    InetAddress ip = null;
    InetAddress dns1 = null;
    InetAddress dns2 = null;

    NetConfig() {
        type = NetworkType.NONE;
    }

    private NetConfig(NetworkType type, InetAddress ip, InetAddress dns1, InetAddress dns2) {
        this.type = type;
        this.ip = ip;
        this.dns1 = dns1;
        this.dns2 = dns2;
    }

    static public NetConfig detect(Context context) {

        NetConfig ic = null;

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ninfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo ninfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // WiFi wins when both WiFi and mobile report connected.
        if (ninfoWifi != null && ninfoWifi.isConnected()) {
            AppLogger.debug(LOG_TAG, "WiFi is connected");

            WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr == null) {
                AppLogger.error(LOG_TAG, "cannot get wifi manager");
                // Every failure path yields an empty NONE config instead of null, so detect never
                // returns null.
                ic = new NetConfig();
            } else {
                DhcpInfo dhcp = wifiMgr.getDhcpInfo();
                AppLogger.debug(LOG_TAG, "dhcpInfo=" + dhcp);
                if (dhcp == null) {
                    AppLogger.error(LOG_TAG, "cannot get dhcpInfo");
                    ic = new NetConfig();
                } else {
                    // DhcpInfo stores addresses as ints, turned into InetAddress values by
                    // NetworkUtils.
                    InetAddress ip =  NetworkUtils.intToInetAddress(dhcp.ipAddress);
                    InetAddress dns1 = NetworkUtils.intToInetAddress(dhcp.dns1);
                    InetAddress dns2 = NetworkUtils.intToInetAddress(dhcp.dns2);
                    AppLogger.debug(LOG_TAG, "WiFi " + dhcp);
                    ic = new NetConfig(NetworkType.WIFI, ip, dns1, dns2);
                }
            } // wifiMgr


        } else if (ninfoMobile != null && ninfoMobile.isConnected()) {
            ic = detectMobile();
        } else {
            ic = new NetConfig();
        }


        return ic;
    }

    private static NetConfig detectMobile () {

        InetAddress ip = null;
        InetAddress dns1 = null;
        InetAddress dns2 = null;

        ip = NetworkUtils.getLocalIpAddress();
        if (ip == null) {
            AppLogger.error(LOG_TAG, "cannot get 3G local IP");
            return new NetConfig();
        }

        try {
            String sDns1 = NetworkUtils.getSystemProperty("net.dns1");
            String sDns2 = NetworkUtils.getSystemProperty("net.dns2");
            AppLogger.debug(LOG_TAG, "getprop net.dns1=" + sDns1 + " net.dns2=" + sDns2);
            // A missing or blank property leaves that server null.
            dns1 = (sDns1 != null && sDns1.length() > 0) ? InetAddress.getByName(sDns1) : null;
            dns2 = (sDns2 != null && sDns2.length() > 0) ? InetAddress.getByName(sDns2) : null;
        } catch (Exception ex) {
            AppLogger.errorWithThrowable(LOG_TAG, "cannot get system 3G dns", ex);
        }

        // Both are replaced by the fixed addresses only when neither server is known; a single
        // known server is kept with the other left null.
        if (dns1 == null && dns2 == null) {
            try {
                AppLogger.warning(LOG_TAG, "cannot get DNS from system property, so use opendns instead");
                // getByName parses a numeric literal without a name lookup, so this step does not
                // depend on a working DNS.
                dns1 = InetAddress.getByName("208.67.222.222");
                dns2 = InetAddress.getByName("208.67.220.220");
            } catch (UnknownHostException e) {
                AppLogger.errorWithThrowable(LOG_TAG, "cannot resolve", e);
                return new NetConfig();
            }
        }

        return new NetConfig(NetworkType.MOBILE, ip, dns1, dns2);
    }

    public final NetworkType getType() {
        return type;
    }

    public final InetAddress getIp () {
        return ip;
    }

    public final InetAddress getDns1 () {
        return dns1;
    }

    public final InetAddress getDns2 ()  {
        return dns2;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equals = false;

        if (obj instanceof NetConfig) {
            NetConfig other = (NetConfig)obj;

            // Each address matches when both sides are null or both are equal. The first three
            // checks reject null here with non-null there, and the last three compare when this
            // side is set. Example: same type and ip with dns2 null on both sides gives true; dns2
            // null here but set there gives false.
            equals = (this.type == other.type)
                && (this.ip != null || other.ip == null)
                && (this.dns1 != null || other.dns1 == null)
                && (this.dns2 != null || other.dns2 == null)
                && (this.ip == null || this.ip.equals(other.ip))
                && (this.dns1 == null || this.dns1.equals(other.dns1))
                && (this.dns2 == null || this.dns2.equals(other.dns2));

        }

        return equals;
    }

    @Override
    public final String toString() {
        return (type == NetworkType.NONE) ? "No network" :
            type.name() + " ip=" + ip +
            " dns1=" + dns1 + " dns2=" + dns2;
    }
}
