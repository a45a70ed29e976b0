/*
 * Typed accessors over Prefs for app settings. Each setter turns its value into a stored form (an
 * enum name, an integer code, a boolean, a long or a string) under a PrefKey, and each getter
 * turns it back. Getters fall back to a default where the stored form can't be read. Several
 * setters take a upcId together with the key. getPushInfo rebuilds a PushInfo from several stored
 * keys.
 */
package com.oblezo.android.pico.prefs;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.c2dm.PushInfo;
import com.oblezo.android.pico.fragments.StartTabType;
import com.oblezo.android.pico.login.DataPolicy;
import com.oblezo.log.AppLogger;

public final class AppSettings {

    public static void setStartTab(StartTabType nStart) {
        Prefs.setString(PrefKey.FIRST_ACTIVITY_TO_DISPLAY, nStart.name());
    }

    public static void setDataPolicy(DataPolicy connPolicy) {
        Prefs.setInt(PrefKey.LOCAL_CONNECTION_POLICY, connPolicy.getCode());
    }

    /**
     * The tab is stored by enum name, so a null or unknown name makes valueOf throw and DIALPAD is
     * returned.
     */
    public static StartTabType getStartTab() {
        String tmp = Prefs.getString(PrefKey.FIRST_ACTIVITY_TO_DISPLAY);
        StartTabType tab = StartTabType.DIALPAD;
        try {
            tab = StartTabType.valueOf(tmp);
        } catch (Exception e) {
            AppLogger.debug("Prefs", "First activity has been set to:" + tmp + " which is not supported anymore, opening dialpad instead");

        }
        return tab;
    }

    /**
     * DataPolicy.fromCode must undo the getCode value that setDataPolicy stores.
     */
    public static DataPolicy getDataPolicy() {
        return DataPolicy.fromCode(Prefs.getInt(PrefKey.LOCAL_CONNECTION_POLICY));
    }

    public static boolean hasSipUsername() {
        String sipUsername = Prefs.getString(PrefKey.SIP_USERNAME);
        // True only for a stored name that is non-null and non-empty.
        return sipUsername != null && !sipUsername.equals("");
    }

    public static void clearAfterPushCall() {
        AppLogger.debug("Prefs", "setAfterPushCall: false");
        Prefs.setBoolean(PrefKey.AFTER_PUSH_CALL_MODE, false);
    }

    /**
     * These setters pass upcId to Prefs together with the key.
     */
    public static void setRatingInitialInterval(String upcId, int interval) {
        Prefs.setInt(PrefKey.UPC_APP_INITIAL_MESSAGE_INTERVAL, upcId, interval);
    }

    public static void setRatingSecondaryInterval(String upcId, int interval) {
        Prefs.setInt(PrefKey.UPC_APP_SECONDERY_MESSAGE_INTERVAL, upcId, interval);
    }

    public static void setTermsAccepted(String upcId, boolean isAccepted) {
        Prefs.setBoolean(PrefKey.UPC_T_AND_C, upcId, isAccepted);
    }

    public static void setWifiDisclaimerShown(String upcId, boolean isAccepted) {
        Prefs.setBoolean(PrefKey.UPC_WIFI_DISCLAIMER_MESSAGE, upcId, isAccepted);
    }

    public static void setUuid(String upcId, String uuid) {
        Prefs.setString(PrefKey.UPC_UUID, upcId, uuid);
    }

    public static void setActivated(String upcId, boolean newStatus) {
        Prefs.setBoolean(PrefKey.UPC_ACTIVATE, upcId, newStatus);
    }

    public static void setRatingTime(String upcId, long value) {
        Prefs.setLong(PrefKey.UPC_APP_RATING_MESSAGE, upcId, value);
    }

    public static void setCallInterception(EnabledState status) {
        Prefs.setInt(PrefKey.CALL_INTERCEPTION, status.getValue());
    }

    /**
     * EnabledState.fromValue must undo the getValue number that setCallInterception stores.
     */
    public static EnabledState getCallInterception() {
        return EnabledState.fromValue(Prefs.getInt(PrefKey.CALL_INTERCEPTION));
    }

    /**
     * Reading has a side effect: every call also sets PUSH_MODE_CALL to true.
     */
    public static PushInfo getPushInfo() {
        PushInfo pushInfo = new PushInfo();
        pushInfo.setCallId(Prefs.getString(PrefKey.PUSH_MODE_CALL_ID));
        pushInfo.setCallerId(Prefs.getString(PrefKey.PUSH_MODE_CALLER_ID));
        pushInfo.setLocalTag(Prefs.getString(PrefKey.PUSH_MODE_FROM));
        pushInfo.setRemoteTag(Prefs.getString(PrefKey.PUSH_MODE_TO));
        pushInfo.setSipHost(Prefs.getString(PrefKey.PUSH_MODE_SIP_HOST));
        pushInfo.setSipPort(Prefs.getString(PrefKey.PUSH_MODE_SIP_PORT));
        pushInfo.setTransportType(Prefs.getString(PrefKey.PUSH_MODE_TRNASPORT_TYPE));
        pushInfo.setTimestamp(Prefs.getLong(PrefKey.PUSH_TIMESTAMP));
        Prefs.setBoolean(PrefKey.PUSH_MODE_CALL, true);
        return pushInfo;
    }
    
    /**
     * Returns the stored counter unless it is -1; in that case the string resource default is
     * parsed, and an unparsable resource gives 0. For example, a stored -1 with resource "5" gives
     * 5, and a stored 3 gives 3.
     */
    public static int getOfflineModeMaxCounter() {
    	int nOfflineModeMaxCounterDefault = 0;
    	try {
    		nOfflineModeMaxCounterDefault = Integer.valueOf(AppContext.getContext().getString(StringIds.defaultOfflineModeMaxCounter));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    	
    	int nOfflineModeMaxCounter = Prefs.getInt(PrefKey.UPC_OFFLINE_MODE_MAX_COUNTER);
    	if(nOfflineModeMaxCounter != -1)
    		return nOfflineModeMaxCounter;
    	
    	return nOfflineModeMaxCounterDefault;
    }
}
