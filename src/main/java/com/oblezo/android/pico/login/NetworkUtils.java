/*
 * Static helpers that classify the device's current connection and decide whether calling over it
 * is permitted. Connection state comes from ConnectivityManager through
 * com.oblezo.net.NetworkUtils, where type 1 is wifi and type 0 is mobile data. Country checks take
 * an MCC from the location service when the useLocationMcc flag is set, otherwise from
 * TelephonyManager's network operator code. That MCC goes to checkVoipPolicy, which walks the VoIP
 * policy rules of the login result held by LoginManager. Other helpers gate the network by a
 * home-and-go wifi MAC prefix, by the user's DataPolicy, or by the stored home-country MCC.
 */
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
     * Maps the raw type number to a ConnectionMode value: 1 gives WIFI and 0 gives MOBILE. Any
     * other type, or no connection at all, gives NONE.
     */
    public static int getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext()
                .getSystemService("connectivity");
        if (com.oblezo.net.NetworkUtils.isNetworkConnected(connectivityManager)) {
            switch (com.oblezo.net.NetworkUtils.getNetworkTypeInt(connectivityManager)) {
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
     * Prefers the operator MCC from getSimMcc when it parses as a number, and otherwise keeps the
     * supplied value. It pairs that MCC with the operator MNC and asks checkVoipPolicy. Example:
     * operator "310260" with supplied "NOT_FOUND" gives mcc "310" and mnc "260".
     */
    private static int resolveCountryCode(String mcc) {
        String simMcc = getSimMcc();
        if (simMcc == null) {
            AppLogger.debug("ConnectionManager", "MCC not found - use supplied MCC: " +
                    mcc);
        } else if (!isNumeric(simMcc)) {
            AppLogger.debug("ConnectionManager", "MCC not null, new MCC is: {" +
                    simMcc + "} susupplied MCC: " + mcc);
        } else {
            mcc = simMcc;
        }


        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext()
                .getSystemService("phone");

        String networkOperator = telephonyManager.getNetworkOperator();

        // The network operator code is the MCC (3 digits) followed by the MNC
        String mnc = "";
        // For shorter codes mnc stays empty, which still matches rules whose MCC or MNC is "*".
        if ((networkOperator != null) && (networkOperator.length() >= 4)) {
            mnc = networkOperator.substring(3);
        }
        if (checkVoipPolicy(mcc, mnc)) {
            return CountryCheckResult.ALLOWED;
        }
        return CountryCheckResult.NOT_ALLOWED;
    }

    /**
     * HUNG_UP takes precedence over every network state. Wifi and mobile are reported active when
     * the engine is logged in or forceActive is set, and inactive otherwise. Any other network
     * type yields NO_NETWORK.
     */
    public static DataMode getDataMode(boolean forceActive) {
        if (PhoneCommands.hungUpByRemote) {
            return DataMode.HUNG_UP;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext()
                .getSystemService("connectivity");

        switch (com.oblezo.net.NetworkUtils.getNetworkType(connectivityManager)) {
            case NetworkType.WIFI:
                if ((PhoneCommands.isLoggedIn() == true) || (forceActive == true)) {
                    return DataMode.WIFI_ACTIVE;
                }
                return DataMode.WIFI_INACTIVE;
            case NetworkType.MOBILE:
                if ((PhoneCommands.isLoggedIn() == true) || (forceActive == true)) {
                    return DataMode.MOBILE_ACTIVE;
                }
                return DataMode.MOBILE_INACTIVE;
        }
        return DataMode.NO_NETWORK;
    }

    // A rule value of 0 blocks wifi (type 1) or mobile data (type 0)
    private static boolean isRuleAllowed(int networkType, int wifi, int mobileData) {
        if ((networkType == 1) && (wifi == 0)) {
            return false;
        }
        if ((networkType == 0) && (mobileData == 0)) {
            return false;
        }

        return true;
    }

    /**
     * Returns true when home-and-go is off, or when no MAC prefix is set in either the CMS
     * settings or the string resource. Otherwise only a wifi connection whose BSSID starts with
     * the prefix, compared case-insensitively, is allowed; mobile data returns false.
     */
    public static boolean isNetworkAllowed(ConnectivityManager connectivityManager) {
        if (!Prefs.getBoolean(PrefKey.HOME_AND_GO_ENABLED)) {
            return true;
        }

        CmsSettings.getInstance();
        String macPrefix = CmsSettings.getHomeAndGoMacAddress();
        // An empty CMS value counts as unset, so the resource default applies.
        if ((macPrefix == null) || (macPrefix.equals(""))) {
            macPrefix = AppContext.getContext().getString(StringIds.defaultHomeAndGoMac);
        }

        if ((macPrefix == null) || (macPrefix.equals(""))) {
            AppLogger.debug("ConnectionManager", "connection changed isNetworkAllowed: true");

            return true;
        }

        if (com.oblezo.net.NetworkUtils.getNetworkTypeInt(connectivityManager) == 1) {
            WifiManager wifiManager =
                    (WifiManager) AppContext.getContext()
                            .getSystemService("wifi");

            String str = wifiManager.getConnectionInfo().getBSSID();

            AppLogger.debug("ConnectionManager", "Current MAC address: " + str);
            if (str.toLowerCase().startsWith(macPrefix.toLowerCase())) {
                AppLogger.debug("ConnectionManager", "connection changed isNetworkAllowed: true");

                return true;
            }
        }

        AppLogger.debug("ConnectionManager", "connection changed isNetworkAllowed: false");

        return false;
    }

    /**
     * Requires an active connection. Mobile data is allowed for every policy except WIFI_ONLY, and
     * wifi for every policy except THIRD_GENARATION_ONLY, so NONE, AUTOMATIC and BOTH_NETWORKS
     * pass on both. Other network types are refused.
     */
    public static boolean isPolicyAllowed(DataPolicy policy) {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext()
                .getSystemService("connectivity");

        if (com.oblezo.net.NetworkUtils.isNetworkConnected(connectivityManager) == false) {
            return false;
        }
        switch (com.oblezo.net.NetworkUtils.getNetworkTypeInt(connectivityManager)) {
            case 0:
                return policy != DataPolicy.WIFI_ONLY;
            case 1:
                return policy != DataPolicy.THIRD_GENARATION_ONLY;
        }
        return false;
    }

    // The first VoIP policy rule matching the MCC/MNC decides; without a match the network is allowed
    private static boolean checkVoipPolicy(String mcc, String mnc) {
        BCombinedLoginResultWrapper loginResult = LoginManager.getLoginResult();

        // A missing login result, account or rule list means no restriction, and the method falls
        // through to true.
        if ((loginResult != null) &&
                (loginResult.getAcc() != null) &&
                (loginResult.getAcc().getVpr() != null)) {
            if ((mcc != null) && (mnc != null) && (!mnc.equals(""))) {
                mcc.equals("");
            }

            AppLogger.debug("ConnectionManager", "------------------------------");
            AppLogger.debug("ConnectionManager", "network mcc = " + mcc);
            AppLogger.debug("ConnectionManager", "network mnc = " + mnc);

            AppLogger.debug("ConnectionManager", "------------------------------");

            ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext()
                    .getSystemService("connectivity");

            // Without an active network the rules are not consulted and the result is true.
            if ((connectivityManager != null) &&
                    (connectivityManager.getActiveNetworkInfo() != null)) {
                int i = com.oblezo.net.NetworkUtils.getNetworkTypeInt(connectivityManager);

                List<BClientVoipPolicyRule> rules = (List<BClientVoipPolicyRule>) loginResult.getAcc().getVpr();


                // Used only to number the rules in the debug log.
                int j = 1;
                for (BClientVoipPolicyRule rule : rules) {
                    AppLogger.debug("ConnectionManager", "------------- rule: " + j + "-----------------");

                    AppLogger.debug("ConnectionManager", "rule mcc = " + rule.getMcc());
                    AppLogger.debug("ConnectionManager", "rule mnc = " + rule.getMnc());
                    AppLogger.debug("ConnectionManager", "rule wifi  = " + rule.getWifi());

                    AppLogger.debug("ConnectionManager", "rule mobile = " + rule.getMobileData());

                    AppLogger.debug("ConnectionManager", "------------------------------");

                    j++;
                    // Rules with a null MCC are skipped. An MCC of "*" matches any country and
                    // ignores the MNC; otherwise the MCC must be equal and the MNC must be "*" or
                    // equal. Example: rule mcc "310", mnc "*", wifi 1, mobileData 0 on mobile data
                    // with MCC "310" returns false.
                    if (rule.getMcc() != null) {
                        if (rule.getMcc().equals("*")) {
                            return isRuleAllowed(i, rule.getWifi(), rule.getMobileData());
                        }
                        if ((rule.getMcc().equals(mcc)) && (rule.getMnc() != null)) {
                            if (rule.getMnc().equals("*")) {
                                return isRuleAllowed(i, rule.getWifi(), rule.getMobileData());
                            }
                            if (rule.getMnc().equals(mnc)) {
                                return isRuleAllowed(i, rule.getWifi(), rule.getMobileData());
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Logged-in state takes precedence over the ENABLE_APPLICATION_ON_MODE_CHANGE preference.
     */
    public static int getEngineMode() {
        if (PhoneCommands.isLoggedIn()) {
            return EngineMode.LOGGED_IN;
        }
        if (Prefs.getBoolean(PrefKey.ENABLE_APPLICATION_ON_MODE_CHANGE)) {
            return EngineMode.ENABLE_ON_MODE_CHANGE;
        }
        return EngineMode.NOT_LOGGED_IN;
    }

    /**
     * With the useLocationMcc flag set, the MCC comes from the location service, using the
     * external or internal source as useExternalMcc selects. Without the flag the check goes to
     * resolveCountryCode with no supplied MCC.
     */
    public static int getNetworkMode(boolean useExternalMcc) {
        if (PicoUtils.getFlagResource(StringIds.useLocationMcc)) {
            if (!LocationManagerWrapper.getInstance().isLocationEnabled()) {
                return CountryCheckResult.LOCATION_DISABLED;
            }

            String str = null;
            if (useExternalMcc) {
                str = LocationManagerWrapper.getInstance().getMccExternal();
            } else {
                str = LocationManagerWrapper.getInstance().getMccInternal();
            }
            // resolveCountryCode then tries the operator MCC; if that is not numeric, the literal
            // "NOT_FOUND" is passed on as the MCC.
            if (str == null) {
                AppLogger.debug("ConnectionManager", "Mcc is null - checking SIM Mcc");
                return resolveCountryCode("NOT_FOUND");
            }
            // This value skips the rules entirely and allows calling.
            if ("NO_COUNTRY_FOUND".equals(str)) {
                return CountryCheckResult.ALLOWED;
            }

            // With "*" as the MNC, only rules whose MNC is "*", or whose MCC is "*", can match.
            if (checkVoipPolicy(str, "*")) {
                return CountryCheckResult.ALLOWED;
            }
            return CountryCheckResult.NOT_ALLOWED;
        }
        return resolveCountryCode(null);
    }

    /**
     * parseDouble also accepts values such as "1.5" or "1e3" as numeric; the value must be
     * non-null.
     */
    private static boolean isNumeric(String value) {
        try {
            Double.parseDouble(value);

            return true;
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * True only for a user-controlled connection policy with a stored DataPolicy other than NONE.
     */
    public static boolean hasDataPolicy() {
        DataPolicy dataPolicy = AppSettings.getDataPolicy();

        return (ConnectionPolicies.isUserControlledPolicy()) &&
                (dataPolicy != null) &&
                (dataPolicy != DataPolicy.NONE);
    }

    /**
     * Takes the first three characters of TelephonyManager's network operator code, so "310260"
     * gives "310". Codes shorter than four characters give an empty string, so the result is never
     * null.
     */
    public static String getSimMcc() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext()
                .getSystemService("phone");

        String networkOperator = telephonyManager.getNetworkOperator();

        String mcc = "";
        if ((networkOperator != null) && (networkOperator.length() >= 4)) {
            mcc = networkOperator.substring(0, 3);
        }
        return mcc;
    }

    public static int getDefaultNetworkMode() {
        return getNetworkMode(false);
    }

    /**
     * A missing home MCC preference counts as home. Otherwise the current MCC comes from the
     * internal location source when useLocationMcc is set, falling back to the operator MCC when
     * that is null. It must equal the stored value exactly.
     */
    public static boolean isHomeCountry() {
        String homeMcc = Prefs.getString(PrefKey.HOME_COUNTRY_MCC);
        AppLogger.debug("BBB", "homeMcc from prefs = " + homeMcc);
        String currentMcc = null;

        if (PicoUtils.getFlagResource(StringIds.useLocationMcc)) {
            currentMcc = LocationManagerWrapper.getInstance().getMccInternal();
        }
        if (currentMcc == null) {
            currentMcc = getSimMcc();
        }
        AppLogger.debug("BBB", "homeMcc from network = " + currentMcc);
        if (homeMcc == null) {
            return true;
        }
        if (homeMcc.equals(currentMcc)) {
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
