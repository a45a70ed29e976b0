/*
 * Static helpers around Android connectivity: classifying the active network, naming it by Wi-Fi
 * SSID or carrier, finding a non-loopback IPv4 address, converting an int address to an
 * InetAddress, reading hidden system properties, and holding a process-wide Wi-Fi lock.
 * getNetworkType and getNetworkName build on isNetworkConnected and getNetworkTypeInt. Those two
 * read getActiveNetworkInfo and swallow any Throwable. The Wi-Fi lock is the only shared state:
 * acquireWifiLock creates and acquires it, releaseWifiLock releases and drops it, and both
 * synchronize on the class.
 */
package com.oblezo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

public abstract class NetworkUtils
{
    /**
     * Null until acquireWifiLock first runs and again after a release; the next acquire then
     * creates a new lock.
     */
    private static WifiManager.WifiLock wifiLock = null;

    public static int getNetworkType(ConnectivityManager connManager)
    {
        // A disconnected network, types other than mobile and Wi-Fi, and any thrown error all
        // leave UNKNOWN.
        int networkType = NetworkType.UNKNOWN;
        try
        {
            if (isNetworkConnected(connManager))
            {
                switch (getNetworkTypeInt(connManager))
                {
                    case ConnectivityManager.TYPE_MOBILE:
                        networkType = NetworkType.MOBILE;
                        break;

                    case ConnectivityManager.TYPE_WIFI:
                        networkType = NetworkType.WIFI;
                        break;
                }
            }
        }
        catch (Throwable t)
        {
            AppLogger.debug("aaa", "getNetworkType error");
        }
        return networkType;
    }

    public static String getCarrierName(Context context)
    {
        String name = "";
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null)
        {
            name = manager.getNetworkOperatorName();
            // A null operator name becomes an empty string, the same result as a missing telephony
            // service.
            if (name == null)
                name = "";
        }
        return name;
    }

    public static String getNetworkName(Context context, boolean shouldTruncate)
    {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null)
            return "";

        String networkName = "";
        // Uses the active network's type even when it is not connected; types other than Wi-Fi and
        // mobile give an empty name.
        int networkType = getNetworkTypeInt(connManager);
        switch (networkType)
        {
            case ConnectivityManager.TYPE_WIFI:
                networkName = getWifiSsid(context);
                break;

            case ConnectivityManager.TYPE_MOBILE:
                networkName = getCarrierName(context);
                break;
        }

        if (shouldTruncate)
            return GuiUtils.truncateText(networkName, 10);
        else
            return networkName;
    }

    public static String getSystemProperty(final String propName) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
            InvocationTargetException
    {
        // SystemProperties is a hidden class, so it is looked up by reflection
        Class spClass = Class.forName("android.os.SystemProperties");
        // Looks up the static get(String); invoke ignores its first argument for static methods,
        // and any lookup or call failure reaches the caller as a checked exception.
        Method method = spClass.getMethod("get", new Class[] {String.class});
        return (String)method.invoke(spClass, propName);
    }

    public static InetAddress getLocalIpAddress()
    {
        try
        {
            // Returns the first address that is neither loopback nor IPv6, so with several
            // interfaces the result follows enumeration order. It returns null if none qualifies
            // or if anything throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !(inetAddress instanceof Inet6Address))
                        return inetAddress;
                }
            }
        }
        catch (Exception ex)
        {
            AppLogger.error("MVNetworkUtils", ex.toString());
        }

        return null;
    }

    // converts a little-endian int address into an InetAddress; 0 gives null
    public static InetAddress intToInetAddress(int hostAddress)
    {
        InetAddress inetAddress = null;
        if (hostAddress != 0)
        {
            // The lowest byte becomes the first octet, so 0x0100A8C0 gives 192.168.0.1.
            byte[] addressBytes = { (byte)(0xff & hostAddress),
                    (byte)(0xff & (hostAddress >> 8)),
                    (byte)(0xff & (hostAddress >> 16)),
                    (byte)(0xff & (hostAddress >> 24)) };

            try
            {
                inetAddress = InetAddress.getByAddress(addressBytes);
            }
            catch (UnknownHostException e)
            {
            }
        }
        return inetAddress;
    }

    public static synchronized void releaseWifiLock()
    {
        // Only a held lock is released and dropped; a lock that is not held stays cached for the
        // next acquire.
        if (wifiLock != null && wifiLock.isHeld())
        {
            AppLogger.debug("MVNetworkUtils", "Releasing Wifi lock");
            wifiLock.release();
            wifiLock = null;
        }
    }

    public static synchronized void acquireWifiLock(Context context)
    {
        // get the wifi lock so that it will stay active when the phone sleeps
        if (wifiLock == null)
        {
            WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock("wifilock");
        }

        // The lock is created once and reused, and this check keeps repeated calls from acquiring
        // it again.
        if (wifiLock.isHeld() == false)
        {
            AppLogger.debug("MVNetworkUtils", "acquiring Wifi lock");
            wifiLock.acquire();
        }
    }

    public static boolean isNetworkConnected(ConnectivityManager connManager)
    {
        boolean isConnected = false;
        try
        {
            // Short-circuits to false on a null manager or when there is no active network.
            isConnected = connManager != null &&
                    connManager.getActiveNetworkInfo() != null &&
                    connManager.getActiveNetworkInfo().isConnected();

            return isConnected;
        }
        catch (Throwable t)
        {
            AppLogger.debug("aaa", "getNetworkTypeAsInt error");
        }

        return isConnected;
    }

    public static int getNetworkTypeInt(ConnectivityManager connManager)
    {
        int networkType = -1;
        try
        {
            // -1 means no manager, no active network or an error. Otherwise the result is the
            // active network's ConnectivityManager TYPE_ value, whether or not that network is
            // connected.
            networkType = connManager != null &&
                    connManager.getActiveNetworkInfo() != null ?
                    connManager.getActiveNetworkInfo().getType() : -1;
            return networkType;
        }
        catch (Throwable t)
        {
            AppLogger.debug("aaa", "getNetworkTypeAsInt error");
        }
        return networkType;
    }

    public static String getWifiSsid(Context context)
    {
        String ssid = "";
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // A network id of -1 means no network is joined, which leaves the empty string; otherwise
        // getSSID's text is returned unchanged.
        if (connectionInfo.getNetworkId() != -1)
            ssid = connectionInfo.getSSID();

        return ssid;
    }
}
