package com.oblezo.android.pico.login;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.callpolicy.ConnectionPolicies;
import com.oblezo.android.pico.location.LocationManagerWrapper;
import com.oblezo.android.pico.prefs.AppSettings;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.log.AppLogger;
import com.oblezo.net.NetworkType;
import com.oblezo.ws.cms.CmsSettings;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BClientVoipPolicyRule;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

import java.util.List;

public final class NetworkUtils {
    /**
     * Type 1 maps to wifi and 0 to mobile; any other type, or no connection, gives NONE.
     */
    public static int getConnectionType() {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) AppContext.getContext()
                .getSystemService("connectivity");
        if (com.oblezo.net.NetworkUtils.isNetworkConnected(localConnectivityManager)) {
            switch (com.oblezo.net.NetworkUtils.getNetworkTypeInt(localConnectivityManager)) {
                case 1:
                    return ConnectionMode.WIFI;
                case 0:
                    return ConnectionMode.MOBILE;
            }

            return ConnectionMode.NONE;
        }

        return ConnectionMode.NONE;
    }

    /**
     * Prefers the network MCC when it is numeric, otherwise keeps the supplied value, then checks
     * the VoIP policy with the MNC.
     */
    private static int resolveCountryCode(String paramString) {
        String str1 = getSimMcc();
        if (str1 == null) {
            AppLogger.debug("ConnectionManager", "MCC not found - use supplied MCC: " +
                    paramString);
        } else if (!isNumeric(str1)) {
            AppLogger.debug("ConnectionManager", "MCC not null, new MCC is: {" +
                    str1 + "} susupplied MCC: " + paramString);
        } else {
            paramString = str1;
        }


        TelephonyManager localTelephonyManager = (TelephonyManager) AppContext.getContext()
                .getSystemService("phone");

        String str2 = localTelephonyManager.getNetworkOperator();

        // The network operator code is the MCC (3 digits) followed by the MNC
        String str3 = "";
        if ((str2 != null) && (str2.length() >= 4)) {
            // For "425012" the MNC is "012"; shorter operator codes leave it empty.
            str3 = str2.substring(3);
        }
        if (checkVoipPolicy(paramString, str3)) {
            return CountryCheckResult.ALLOWED;
        }
        return CountryCheckResult.NOT_ALLOWED;
    }

    public static DataMode getDataMode(boolean paramBoolean) {
        // A remote hangup takes priority over the network state.
        if (PhoneCommands.hungUpByRemote) {
            return DataMode.HUNG_UP;
        }
        ConnectivityManager localConnectivityManager = (ConnectivityManager) AppContext.getContext()
                .getSystemService("connectivity");

        switch (com.oblezo.net.NetworkUtils.getNetworkType(localConnectivityManager)) {
            case NetworkType.WIFI:
                // The network counts as active when logged in or when the caller forces it.
                if ((PhoneCommands.isLoggedIn() == true) || (paramBoolean == true)) {
                    return DataMode.WIFI_ACTIVE;
                }
                return DataMode.WIFI_INACTIVE;
            case NetworkType.MOBILE:
                if ((PhoneCommands.isLoggedIn() == true) || (paramBoolean == true)) {
                    return DataMode.MOBILE_ACTIVE;
                }
                return DataMode.MOBILE_INACTIVE;
        }
        return DataMode.NO_NETWORK;
    }

    // A rule value of 0 blocks wifi (type 1) or mobile data (type 0)
    private static boolean isRuleAllowed(int paramInt1, int paramInt2, int paramInt3) {
        if ((paramInt1 == 1) && (paramInt2 == 0)) {
            return false;
        }
        if ((paramInt1 == 0) && (paramInt3 == 0)) {
            return false;
        }

        return true;
    }

    public static boolean isNetworkAllowed(ConnectivityManager paramConnectivityManager) {
        // Without home-and-go every network is allowed.
        if (!Prefs.getBoolean(PrefKey.HOME_AND_GO_ENABLED)) {
            return true;
        }

        CmsSettings.getInstance();
        String localObject = CmsSettings.getHomeAndGoMacAddress();
        if ((localObject == null) || (localObject.equals(""))) {
            localObject = AppContext.getContext().getString(StringIds.defaultHomeAndGoMac);
        }

        // Without a configured or default MAC prefix every network is allowed.
        if ((localObject == null) || (localObject.equals(""))) {
            AppLogger.debug("ConnectionManager", "connection changed isNetworkAllowed: true");

            return true;
        }

        if (com.oblezo.net.NetworkUtils.getNetworkTypeInt(paramConnectivityManager) == 1) {
            WifiManager localWifiManager =
                    (WifiManager) AppContext.getContext()
                            .getSystemService("wifi");

            String str = localWifiManager.getConnectionInfo().getBSSID();

            AppLogger.debug("ConnectionManager", "Current MAC address: " + str);
            // The BSSID is matched case-insensitively as a prefix of the configured MAC.
            if (str.toLowerCase().startsWith(localObject.toLowerCase())) {
                AppLogger.debug("ConnectionManager", "connection changed isNetworkAllowed: true");

                return true;
            }
        }

        // Mobile data and non-matching wifi are both refused when home-and-go is on.
        AppLogger.debug("ConnectionManager", "connection changed isNetworkAllowed: false");

        return false;
    }

    public static boolean isPolicyAllowed(DataPolicy paramDataPolicy) {
        ConnectivityManager localConnectivityManager = (ConnectivityManager) AppContext.getContext()
                .getSystemService("connectivity");

        if (com.oblezo.net.NetworkUtils.isNetworkConnected(localConnectivityManager) == false) {
            return false;
        }
        // Mobile is refused only under WIFI_ONLY, wifi only under THIRD_GENARATION_ONLY; other
        // types are refused.
        switch (com.oblezo.net.NetworkUtils.getNetworkTypeInt(localConnectivityManager)) {
            case 0:
                return paramDataPolicy != DataPolicy.WIFI_ONLY;
            case 1:
                return paramDataPolicy != DataPolicy.THIRD_GENARATION_ONLY;
        }
        return false;
    }

    // The first VoIP policy rule matching the MCC/MNC decides; without a match the network is allowed
    private static boolean checkVoipPolicy(String paramString1, String paramString2) {
        BCombinedLoginResultWrapper localBCombinedLoginResultWrapper = LoginManager.getLoginResult();

        if ((localBCombinedLoginResultWrapper != null) &&
                (localBCombinedLoginResultWrapper.getAcc() != null) &&
                (localBCombinedLoginResultWrapper.getAcc().getVpr() != null)) {
            // This check has no effect on the result.
            if ((paramString1 != null) && (paramString2 != null) && (!paramString2.equals(""))) {
                paramString1.equals("");
            }

            AppLogger.debug("ConnectionManager", "------------------------------");
            AppLogger.debug("ConnectionManager", "network mcc = " + paramString1);
            AppLogger.debug("ConnectionManager", "network mnc = " + paramString2);

            AppLogger.debug("ConnectionManager", "------------------------------");

            ConnectivityManager localConnectivityManager = (ConnectivityManager) AppContext.getContext()
                    .getSystemService("connectivity");

            // Without an active network the rules are skipped and the network is allowed.
            if ((localConnectivityManager != null) &&
                    (localConnectivityManager.getActiveNetworkInfo() != null)) {
                int i = com.oblezo.net.NetworkUtils.getNetworkTypeInt(localConnectivityManager);

                List<BClientVoipPolicyRule> rules = (List<BClientVoipPolicyRule>) localBCombinedLoginResultWrapper.getAcc().getVpr();


                int j = 1;
                for (BClientVoipPolicyRule rule : rules) {
                    AppLogger.debug("ConnectionManager", "------------- rule: " + j + "-----------------");

                    AppLogger.debug("ConnectionManager", "rule mcc = " + rule.getMcc());
                    AppLogger.debug("ConnectionManager", "rule mnc = " + rule.getMnc());
                    AppLogger.debug("ConnectionManager", "rule wifi  = " + rule.getWifi());

                    AppLogger.debug("ConnectionManager", "rule mobile = " + rule.getMobileData());

                    AppLogger.debug("ConnectionManager", "------------------------------");

                    j++;
                    if (rule.getMcc() != null) {
                        // An MCC of "*" matches every country; rules are checked in list order.
                        if (rule.getMcc().equals("*")) {
                            return isRuleAllowed(i, rule.getWifi(), rule.getMobileData());
                        }
                        // The MNC "*" matches any operator in the country; a null rule MNC never
                        // matches.
                        if ((rule.getMcc().equals(paramString1)) && (rule.getMnc() != null)) {
                            if (rule.getMnc().equals("*")) {
                                return isRuleAllowed(i, rule.getWifi(), rule.getMobileData());
                            }
                            if (rule.getMnc().equals(paramString2)) {
                                return isRuleAllowed(i, rule.getWifi(), rule.getMobileData());
                            }
                        }
                    }
                }
            }
        }

        // Missing login result, account, rule list or matching rule all allow the network.
        return true;
    }

    public static int getEngineMode() {
        if (PhoneCommands.isLoggedIn()) {
            return EngineMode.LOGGED_IN;
        }
        if (Prefs.getBoolean(PrefKey.ENABLE_APPLICATION_ON_MODE_CHANGE)) {
            return EngineMode.ENABLE_ON_MODE_CHANGE;
        }
        return EngineMode.NOT_LOGGED_IN;
    }

    public static int getNetworkMode(boolean paramBoolean) {
        // With location MCC enabled, the location MCC is checked against the policy with any
        // operator.
        if (PicoUtils.getFlagResource(StringIds.useLocationMcc)) {
            if (!LocationManagerWrapper.getInstance().isLocationEnabled()) {
                return CountryCheckResult.LOCATION_DISABLED;
            }

            String str = null;
            if (paramBoolean) {
                str = LocationManagerWrapper.getInstance().getMccExternal();
            } else {
                str = LocationManagerWrapper.getInstance().getMccInternal();
            }
            if (str == null) {
                AppLogger.debug("ConnectionManager", "Mcc is null - checking SIM Mcc");
                // A missing location MCC falls back to the network MCC, with "NOT_FOUND" kept if
                // that is unusable.
                return resolveCountryCode("NOT_FOUND");
            }
            // When location found no country, the network is allowed.
            if ("NO_COUNTRY_FOUND".equals(str)) {
                return CountryCheckResult.ALLOWED;
            }

            if (checkVoipPolicy(str, "*")) {
                return CountryCheckResult.ALLOWED;
            }
            return CountryCheckResult.NOT_ALLOWED;
        }
        return resolveCountryCode(null);
    }

    private static boolean isNumeric(String paramString) {
        try {
            // Any value Double accepts counts as numeric, including decimals and exponents.
            Double.parseDouble(paramString);

            return true;
        } catch (NumberFormatException localNumberFormatException) {
        }
        return false;
    }

    public static boolean hasDataPolicy() {
        DataPolicy localDataPolicy = AppSettings.getDataPolicy();

        // A policy counts only when user-controlled and not NONE.
        return (ConnectionPolicies.isUserControlledPolicy()) &&
                (localDataPolicy != null) &&
                (localDataPolicy != DataPolicy.NONE);
    }

    /**
     * Returns the first three digits of the network operator code, or "" when it has fewer than
     * four characters.
     */
    public static String getSimMcc() {
        TelephonyManager localTelephonyManager = (TelephonyManager) AppContext.getContext()
                .getSystemService("phone");

        String str = localTelephonyManager.getNetworkOperator();

        String str1 = "";
        if ((str != null) && (str.length() >= 4)) {
            str1 = str.substring(0, 3);
        }
        return str1;
    }

    public static int getDefaultNetworkMode() {
        return getNetworkMode(false);
    }

    public static boolean isHomeCountry() {
        String str1 = Prefs.getString(PrefKey.HOME_COUNTRY_MCC);
        AppLogger.debug("BBB", "homeMcc from prefs = " + str1);
        String str2 = null;

        if (PicoUtils.getFlagResource(StringIds.useLocationMcc)) {
            str2 = LocationManagerWrapper.getInstance().getMccInternal();
        }
        if (str2 == null) {
            str2 = getSimMcc();
        }
        AppLogger.debug("BBB", "homeMcc from network = " + str2);
        // With no home MCC stored, every country counts as home.
        if (str1 == null) {
            return true;
        }
        if (str1.equals(str2)) {
            return true;
        }
        return false;
    }

    /**
     * State of the data connection for the toolbar status icon: the radio generation, or whether
     * the engine is up on wifi or mobile data.
     */
    public enum DataMode {
        NO_NETWORK, HUNG_UP, WIFI_ACTIVE, WIFI_INACTIVE, MOBILE_ACTIVE, MOBILE_INACTIVE,
        EDGE, THREE_G, THREE_G_PLUS, FOUR_G, FIVE_G, WIFI
    }
}
