/*
 * Blocks a Wi-Fi network when calls fail to register over it and asks the user whether to keep it.
 * After a network change, startNetworkChangeTimer records the SSID and arms a timer.
 * onCallResponse and the timer task then call handleCurrentNetwork when the response for that same
 * SSID is not valid. handleCurrentNetwork disables a new network, adds it to the blocked list kept
 * in preferences, sets an alarm to release it and shows the popup, or acts on a stored decision.
 * The call hooks separately switch Wi-Fi off during a call when it is the active network, and back
 * on at the end.
 */
package com.oblezo.android.pico.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.oblezo.android.engine.PhoneCommands;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.PhApp;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.android.tracking.ActivityTracker;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.log.AppLogger;
import com.oblezo.net.NetworkType;
import com.oblezo.net.NetworkUtils;
import com.oblezo.ws.cms.CmsSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public final class WifiBlockManager {
    /**
     * The last response for currentSsid. It is cleared when the timer starts, so null means none
     * has arrived since the network change.
     */
    SipResponseHolder lastResponse;
    /**
     * The SSID seen at construction or when the timer last started; responses and timer runs on
     * any other SSID are ignored.
     */
    String currentSsid;

    /**
     * Raw list of BlockedNetwork items, written back to preferences by saveBlockedNetworks after
     * each change.
     */
    public List blockedNetworks = new ArrayList();
    private Timer timer;
    /**
     * True while no register-delay timer is pending. onCallResponse acts on a failed response only
     * then; otherwise the timer task decides when it fires.
     */
    boolean timerFinished = true;
    /**
     * Whether Wi-Fi was on when disableWifi last switched it off; onEndCall switches it back on
     * only in that case.
     */
    private boolean wifiWasEnabled;
    /**
     * Set when Wi-Fi is the active connection and cleared once disableWifi acts, so each update
     * switches Wi-Fi off at most once.
     */
    private boolean shouldDisableWifi;
    /**
     * Item whose popup was held back while the app was in the background; checkForPopup shows it
     * later unless it has outlived the popup duration.
     */
    private BlockedNetwork pendingPopupItem;
    /**
     * Time the last popup was shown; requests less than 5000 ms after it are dropped.
     */
    private long lastPopupTime;


    /**
     * Durations are loaded first. Expired entries are pruned only after the stored list is read,
     * so that their networks get re-enabled.
     */
    private WifiBlockManager() {
        loadDurations();
        loadBlockedNetworks();
        removeExpiredNetworks();
        currentSsid = getCurrentSsid();
        AppLogger.debug("WifiManagmentManager", "set current network: " + currentSsid);
    }
    
    private static WifiBlockManager instance;

    /**
     * Creates the single instance on first call; its constructor reads preferences and the current
     * Wi-Fi state.
     */
    public static WifiBlockManager getInstance() {
        if (instance == null) {
            instance = new WifiBlockManager();
        }
        return instance;
    }

    /**
     * Replaces every literal "SSID" in the string resource with the item's SSID; for example,
     * "Block SSID?" with SSID home gives "Block home?".
     */
    public static String formatWithSsid(BlockedNetwork item, int textId) {
        String message = AppContext.getContext().getString(textId);
        message = message.replace("SSID", item.getSsid());
        return message;
    }
    /**
     * Negative ids, such as the -1 used for a missing id, are skipped; passing false leaves other
     * networks enabled.
     */
    private static void setNetworkEnabled(WifiManager wifiMgr, int networkId) {
        boolean valid = (networkId >= 0);
        if (valid) {
            wifiMgr.enableNetwork(networkId, false);
        }
    }

    private static void showNotification(BlockedNetwork item) {
        String title = formatWithSsid(item, StringIds.wifi_notification_title);
        String message = formatWithSsid(item, StringIds.wifi_notification_message);
        ActivityTracker.init();
        ActivityTracker.showNotification(title, message);
    }

    private static long popupDurationMillis = 0;
    private static long registerDelayMillis = 0;

    /**
     * The popup duration falls back to the wifi_popup_duration_seconds resource when the CMS value
     * is not positive; 20 seconds gives 20000 ms. The register delay has no fallback, so a value
     * of 0 or less turns off startNetworkChangeTimer.
     */
    public static void loadDurations() {
        int sec = CmsSettings.getInstance().getWifiManagementPopupDuration();
        if (sec <= 0) {
            sec = Integer.parseInt(AppContext.getContext().getString(StringIds.wifi_popup_duration_seconds));
        }
        AppLogger.debug("WifiManagmentManager", "popup duration: " + sec + " seconds");
        popupDurationMillis = sec * 1000;
        sec = CmsSettings.getInstance().getWifiManagementCheckRegisterDelay();
        AppLogger.debug("WifiManagmentManager", "registerTimerDelay: " + sec + " seconds");
        registerDelayMillis = sec * 1000;
    }

    /**
     * Requests within 5000 ms of the last shown popup are dropped. When the flag resource forbids
     * background popups and no activity is current, the item is parked in pendingPopupItem.
     * Otherwise the popup activity starts in a new task with the item as a serializable extra.
     */
    private void showPopup(BlockedNetwork item) {
        if (System.currentTimeMillis() - lastPopupTime > 5000) {
            if (!PicoUtils.getFlagResource(StringIds.wifi_popup_in_background) && PhApp.getCurrentActivity() == null) {
                AppLogger.debug("WifiManagmentManager", "app on background - no popup: " + item);
                pendingPopupItem = item;
            } else {
                lastPopupTime = System.currentTimeMillis();
                pendingPopupItem = null;
                Intent i = new Intent(AppContext.getContext(), WifiManagementPopupActivity.class);
                i.putExtra("POPUP_NETWORK_ITEM", item);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(i);
            }
        } else {
            AppLogger.debug("WifiManagmentManager", "double popup");
        }
    }

    public final static long getPopupDurationMillis() {
        return popupDurationMillis;
    }

    /**
     * Returns the system Wi-Fi service obtained from the application context.
     */
    public static  WifiManager getWifiManager() {
        Context context = AppContext.getContext();
        ConnectivityManager connectionManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Walks backwards so that removing by index does not shift items still to be checked. Expired
     * networks are re-enabled before removal, and the list is saved even when nothing changed.
     */
    private void removeExpiredNetworks() {
        WifiManager wifiMgr = getWifiManager();
        int size = blockedNetworks.size();
        for (int i = size - 1; i >=0 ; --i) {
            BlockedNetwork item = (BlockedNetwork)blockedNetworks.get(i);
            if (item.isExpired()) {
                setNetworkEnabled(wifiMgr, item.getNetworkId());
                blockedNetworks.remove(i);
            }
        }
        saveBlockedNetworks();
    }

    // Stored as the items' string forms joined by "@".
    private void saveBlockedNetworks() {
        String all = "";
        for (Iterator iterator = this.blockedNetworks.iterator(); iterator.hasNext();) {
            BlockedNetwork item = (BlockedNetwork)iterator.next();
            all = (all + item.toString()) + "@";
        }
        // Drops the "@" added after the last item; an empty list is stored as the empty string.
        if (!blockedNetworks.isEmpty()) {
            all = all.substring(0, all.length() - 1);
        }
        Prefs.setString(PrefKey.BLOCKED_NETWORKS, all);
    }

    /**
     * Rebuilds the list from preferences. A missing or empty value leaves the list empty;
     * otherwise each "@"-separated part is parsed by the BlockedNetwork string constructor.
     */
    private void loadBlockedNetworks() {
        blockedNetworks.clear();
        String b = Prefs.getString(PrefKey.BLOCKED_NETWORKS);
        if ((b != null) && !(b.equals(""))) {
            String[] networks = b.split("@");
            for (int i = 0; i < networks.length; ++i)
                blockedNetworks.add(new BlockedNetwork(networks[i]));
        }
    }

    /**
     * Records whether Wi-Fi was on before switching it off. It then clears shouldDisableWifi, so
     * later calls do nothing until the flag is set again.
     */
    private void disableWifi() {
        if (shouldDisableWifi) {
            AppLogger.debug("WifiManagmentManager", "disableWifi");
            WifiManager propertyService = getWifiManager();

            wifiWasEnabled = propertyService.isWifiEnabled();

            propertyService.setWifiEnabled(false);
            shouldDisableWifi = false;
        } else {
            AppLogger.debug("WifiManagmentManager", "no disableWifi");
        }
    }

    /**
     * Wi-Fi is to be switched off only when it is the currently active network type.
     */
    private void updateShouldDisableWifi() {

        ConnectivityManager connectionManager = (ConnectivityManager)AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shouldDisableWifi = NetworkUtils.getNetworkType(connectionManager) == NetworkType.WIFI;
    }

    /**
     * Returns null when the Wi-Fi service or its connection info is unavailable.
     */
    static String getCurrentSsid() {
        String ret = null;
        WifiManager wifiMgr = getWifiManager();
        if (wifiMgr != null) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                wifiInfo.getNetworkId();
                ret = wifiInfo.getSSID();
            }
        }
        return ret;
    }

    /**
     * Changes only the first item with this id and saves the list; an unknown id changes nothing.
     */
    public final void updateDecision(int networkId, NetworkDecision decision) {
        for (Iterator iterator = this.blockedNetworks.iterator(); iterator.hasNext();) {
            BlockedNetwork item = (BlockedNetwork)iterator.next();
            if (item.getNetworkId() == networkId) {
                item.setDecision(decision);
                saveBlockedNetworks();
                break;
            }
        }
    }


    /**
     * Does nothing when Wi-Fi management is off or the SSID differs from currentSsid. A response
     * that fails isValidResponse triggers handleCurrentNetwork at once only if the timer has
     * finished. While the timer runs, the stored response is checked when it fires.
     */
    public final void onCallResponse(int reason, SipResponse response) {
        if (CmsSettings.getInstance().isWifiManagementEnabled()) {
            AppLogger.debug("WifiManagmentManager", "setResponse reason " + reason);

            if (currentSsid != null && currentSsid.equals(getCurrentSsid())) {
                lastResponse = new SipResponseHolder(reason, response);

                if (timerFinished && !lastResponse.isValidResponse()) {
                    handleCurrentNetwork();
                }
            } else {
                AppLogger.debug("WifiManagmentManager", "not the same network");
            }
        }
    }

    /**
     * Called from the block alarm. It re-enables the network and removes the first entry with its
     * id, stopping the loop right after the removal so the changed list is not iterated further.
     */
    public final void releaseNetwork(Intent intent) {

        int networkId = intent.getIntExtra("NETWORK_ID", -1);
        boolean valid = (networkId >= 0);
        if (valid) {
            AppLogger.debug("WifiManagmentManager", "free network: " + networkId);
            WifiManager wifiMgr = getWifiManager();
            if(wifiMgr != null) {
                setNetworkEnabled(wifiMgr, networkId);

                for (Iterator iterator = blockedNetworks.iterator(); iterator.hasNext();) {
                    BlockedNetwork item = (BlockedNetwork)iterator.next();
                    if (item.getNetworkId() == networkId) {
                        AppLogger.debug("WifiManagmentManager", "removeNetwork: " + networkId);
                        blockedNetworks.remove(item);
                        saveBlockedNetworks();
                        break;
                    }
                }

            }
        }
    }

    /**
     * Does nothing unless a network is connected with a non-empty SSID and a non-negative id.
     */
    public final void handleCurrentNetwork() {
        if (CmsSettings.getInstance().isWifiManagementEnabled()) {
            WifiManager wifiMgr = getWifiManager();
            if(wifiMgr != null) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                if (wifiInfo != null) {
                    int networkId = wifiInfo.getNetworkId();
                    String ssid = wifiInfo.getSSID();
                    if ((ssid != null) && !ssid.equals("")) {
                        BlockedNetwork item = new BlockedNetwork(networkId, ssid);
                        boolean valid = (networkId >= 0);
                        if (valid) {
                            NetworkDecision state = null;

                            // Looks up the stored decision for this id; null means the network has
                            // not been blocked before.
                            for (Iterator iterator = blockedNetworks.iterator(); iterator.hasNext();) {
                                BlockedNetwork netItem = (BlockedNetwork)iterator.next();
                                if (netItem.getNetworkId() == item.getNetworkId()) {
                                    state = netItem.getDecision();
                                    break;
                                }
                            }
                            if (state == null) {
                                blockedNetworks.add(item);
                                saveBlockedNetworks();
                            }
                            AppLogger.debug("WifiManagmentManager", "current network: networkId: " + networkId + ", ssid: " + ssid + ", state: " + state);
                            // A new network is disabled and an alarm is set to release it after
                            // the block duration. The data URI carries the id, so each network has
                            // its own pending alarm, and FLAG_CANCEL_CURRENT replaces any earlier
                            // alarm for the same id.
                            if (state == null) {
                                wifiMgr.disableNetwork(networkId);
                                Context ctx = AppContext.getContext();
                                AlarmManager alarmManager = (AlarmManager)(ctx.getSystemService( Context.ALARM_SERVICE ));

                                Intent intent = new Intent(ctx, NetworkBlackListReceiver.class);
                                intent.setData(Uri.parse("BLOCK_ALARM_ID" + item.getNetworkId()));
                                intent.putExtra("NETWORK_ID", item.getNetworkId());

                                PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + BlockedNetwork.getBlockDurationMillis(), pendingIntent);
                                showPopup(item);
                            } else {
                                // For known networks, ALLOWED only notifies, DECLINED is disabled
                                // again and notifies, and DEFAULT_DECLINED, where the user has not
                                // chosen yet, shows the popup again.
                                switch (state) {
                                    case ALLOWED:
                                        showNotification(item);
                                        break;
                                    case DECLINED:
                                        wifiMgr.disableNetwork(networkId);
                                        showNotification(item);
                                        break;
                                    case DEFAULT_DECLINED:
                                        showPopup(item);
                                        break;
                                    default:
                                }
                            }
                        } else {
                            AppLogger.debug("WifiManagmentManager", "no network id");
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-enables each blocked network when the Wi-Fi service exists, then empties both the list
     * and the stored value.
     */
    public final void clearBlockedNetworks() {
        WifiManager wifiMgr = getWifiManager();
        if(wifiMgr != null) {
            for (Iterator iterator = this.blockedNetworks.iterator(); iterator.hasNext();) {
                BlockedNetwork netItem = (BlockedNetwork)iterator.next();
                AppLogger.debug("WifiManagmentManager", "clear: " + netItem.getSsid() + " " + netItem.getNetworkId());
                setNetworkEnabled(wifiMgr, netItem.getNetworkId());
                netItem.setDecision(NetworkDecision.ALLOWED);
            }
        }
        blockedNetworks.clear();
        Prefs.setString(PrefKey.BLOCKED_NETWORKS, "");
    }

    /**
     * Cancels any pending timer, records the current SSID and clears the last response, so only
     * responses after this point count. With a registerDelayMillis of 5000, the check runs 5
     * seconds later.
     */
    public final void startNetworkChangeTimer() {
        if (registerDelayMillis > 0) {
            if (CmsSettings.getInstance().isWifiManagementEnabled()) {

                if (timer != null) timer.cancel();
                timerFinished = false;
                AppLogger.debug("WifiManagmentManager", "start Network Changed Timer");
                currentSsid = getCurrentSsid();
                AppLogger.debug("WifiManagmentManager", "set current network: " + currentSsid);
                lastResponse = null;

                timer = new Timer();
                timer.schedule(new NetworkChangeTimerTask(this), registerDelayMillis);
            }
        }
    }
    /**
     * At the start of a call, re-evaluates whether Wi-Fi is the active network and switches it off
     * if so.
     */
    public final void onStartCall() {
        if (CmsSettings.getInstance().isWifiManagementEnabled()) {
            AppLogger.debug("WifiManagmentManager", "onStartCall");
            updateShouldDisableWifi();
            disableWifi();
        }
    }
    /**
     * Runs only while a session is active. It keeps shouldDisableWifi if the flag is already set,
     * otherwise re-evaluates it, and then tries to switch Wi-Fi off.
     */
    public final void onDuringCall() {
        if (CmsSettings.getInstance().isWifiManagementEnabled() &&
                PhoneCommands.hasActiveSession ()) {
             AppLogger.debug("WifiManagmentManager", "onDuringCall");
             if (!shouldDisableWifi) {
                 updateShouldDisableWifi();
             }
             disableWifi();
        }
    }

    /**
     * Switches Wi-Fi back on only if it was on when disableWifi last ran; wifiWasEnabled is not
     * reset here.
     */
    public final void onEndCall() {
        if (CmsSettings.getInstance().isWifiManagementEnabled()) {
            AppLogger.debug("WifiManagmentManager", "onEndCall");
            if (wifiWasEnabled) {
                AppLogger.debug("WifiManagmentManager", "enableWifi");
                getWifiManager().setWifiEnabled(true);
            }
        }
    }
    /**
     * Drops a parked popup once popupDurationMillis has passed since its item was created;
     * otherwise tries to show it again.
     */
    public final void checkForPopup() {
        if (CmsSettings.getInstance().isWifiManagementEnabled()) {
            AppLogger.debug("WifiManagmentManager", "checkForPopup");

            if (pendingPopupItem != null && pendingPopupItem.isExpiredAfter(popupDurationMillis)) {
                AppLogger.debug("WifiManagmentManager", "isPopupDepricated: true, " + pendingPopupItem);
                pendingPopupItem = null;
            }

            if (pendingPopupItem != null) {
                showPopup(pendingPopupItem);
            }
        }
    }
 
}
