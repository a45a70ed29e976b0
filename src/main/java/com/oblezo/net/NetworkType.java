package com.oblezo.net;

/**
 * Kinds of data network, with the values of ConnectivityManager's TYPE_ constants.
 */
public final class NetworkType
{
    public static final int UNKNOWN = -1;
    public static final int MOBILE = 0;
    public static final int WIFI = 1;

    private NetworkType()
    {
    }
}
