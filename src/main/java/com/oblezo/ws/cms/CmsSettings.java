/*
 * Reads named attributes from the login result that LoginManager currently holds and converts them
 * to typed values. Most public accessors delegate to one of four private readers. Strings pass
 * through unchanged. Ints parse with -1 as the fallback. Booleans parse case-insensitively with
 * false as the fallback. Int lists split on commas. Before a login result exists the readers
 * return their fallbacks; only the Voca flag stores a value in preferences to cover that case, and
 * a few accessors add defaults or consult a second key.
 */
package com.oblezo.ws.cms;

import android.util.Log;

import com.oblezo.android.pico.login.LoginManager;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.ws.config.SdkSettings;
import com.oblezo.ws.hostlynx.services.distribution.client.base.BCombinedLoginResultWrapper;

/**
 * Typed accessors for the CMS attributes of the login result.
 */
public final class CmsSettings {
    /**
     * Created lazily by getInstance; the class holds no other state, because every accessor is
     * static and reads the login result afresh on each call.
     */
    private static CmsSettings instance;

    /**
     * Getter for PCS Registration Failover Delay setting
     */
    public static int getPcsRegistrationFailoverDelay() {
        // Like every int accessor here, this yields -1 when there is no login result or the
        // attribute is missing or not a decimal int, so an explicit "-1" looks the same as an
        // absent setting.
        return getIntAttribute("com.upc.pcs.registration.failover.delay");
    }

    /**
     * Call interception flag
     */
    public static boolean isCallInterceptionEnabled() {
        // Because false is passed, an absent attribute goes through Boolean.valueOf(null) and
        // gives false; only "true", ignoring case, gives true, so "yes" or "1" read as false.
        return getBooleanAttribute("call.interception.enabled", false);
    }

    /**
     * Call interception settings
     */
    public static int getCallInterceptionSettings() {
        // Parsing is strict, so "3" gives 3, while " 3" with a leading space fails and gives -1.
        return getIntAttribute("call.interception.settings");
    }

    /**
     * Getter for the Call Handover enabled flag.
     */
    public static boolean isCallHandoverEnabled() {
        // The Boolean unboxes without risk of null here, because getBooleanAttribute returns null
        // only when its flag is true.
        return getBooleanAttribute("call.handover.enabled", false);
    }

    /**
     * Is Voca enabled; falls back to the stored preference without a login result
     * */
    public static boolean isVocaEnabled() {
        boolean enabled;
        // Without a login result, the value stored on the last call that had one is returned, so
        // the flag reflects the most recent login until a new result arrives.
        if (LoginManager.getLoginResult() == null)
            enabled = Prefs.getBoolean(PrefKey.VOCA_ENABLED);
        else {
            enabled = getBooleanAttribute("com.ixlator.voca.enabled", false);
            // Each call with a login result overwrites the stored preference, including resetting
            // it to false when the attribute has disappeared.
            Prefs.setBoolean(PrefKey.VOCA_ENABLED, enabled);
        }
        return enabled;
    }

    public static String getVocaEnterprisePackPath() {
        // String accessors return the attribute text exactly as held, or null when no login result
        // is present.
        return getStringAttribute("com.ixlator.voca.enterprise.pack.path");
    }

    public static String getVocaLanguagePackPath() {
        return getStringAttribute("com.ixlator.voca.language.pack.path");
    }

    public static String getVocaEnterprisePackUsername() {
        // Credential values are handed back unmodified, with no trimming or decoding.
        return getStringAttribute("com.ixlator.voca.enterprise.pack.download.auth.username");
    }

    public static String getVocaLanguagePackUsername() {
        return getStringAttribute("com.ixlator.voca.language.pack.download.auth.username");
    }

    public static String getVocaEnterprisePackPassword() {
        return getStringAttribute("com.ixlator.voca.enterprise.pack.download.auth.password");
    }

    public static String getVocaLanguagePackPassword() {
        return getStringAttribute("com.ixlator.voca.language.pack.download.auth.password");
    }

    public static String getVocaEnterprises() {
        // Returned as raw text; unlike getSmsMobileList, nothing is split here.
        return getStringAttribute("com.ixlator.voca.organization.enterprises");
    }

    public static String getVocaLanguages() {
        return getStringAttribute("com.ixlator.voca.organization.languages");
    }

    /**
     * SBC Connection Type Header flag
     */
    public static boolean isConnectionTypeHeaderEnabled() {
        return getBooleanAttribute("connection.type.header.enabled", false);
    }

    /**
     * CLIP Header flag
     */
    public static boolean isClipHeaderEnabled() {
        return getBooleanAttribute("clip.header.enabled", false);
    }

    /**
     * Static registration flag
     */
    public static boolean isStaticRegistrationEnabled() {
        return getBooleanAttribute("static.registration.enabled", false);
    }

    /**
     * Custom Ringtone flag
     */
    public static boolean isCustomRingtoneEnabled() {
        // This key uses underscores rather than dots; lookup is by exact string, so the spelling
        // has to match the attribute name precisely.
        return getBooleanAttribute("custom_ringtone_enabled", false);
    }

    /**
     * Custom Chat flag
     */
    public static boolean isCustomChatEnabled() {
        return getBooleanAttribute("custom_chat_enabled", false);
    }

    /**
     * App rating initial message interval setting
     */
    public static int getRatingInitialMessageInterval() {
        return getIntAttribute("app.rating.initial.message.interval");
    }

    /**
     * App rating secondary message interval setting
     */
    public static int getRatingSecondaryMessageInterval() {
        return getIntAttribute("app.rating.secondary.message.interval");
    }

    /**
     * Keep Alive Resubmit Interval setting
     */
    public static int getCmsKeepAliveResubmitInterval() {
        return getIntAttribute("cms.keep.alive.resubmit.interval");
    }

    /**
     * Check if client keep alive is enabled
     */
    public static boolean isKeepAliveEnabled() {
        return getBooleanAttribute("com.ixlator.cmms.application.client.keep.alive.enabled", false);
    }

    /**
     * Client keep alive timeout setting
     */
    public static int getKeepAliveTimeout() {
        // Gives -1 when unset; no default is substituted, unlike getWatchdogInterval.
        return getIntAttribute("com.ixlator.cmms.application.client.keep.alive.timeout");
    }

    /**
     * Watchdog interval setting, 30 when not set
     */
    public static int getWatchdogInterval() {
        int result = getIntAttribute("com.ixlator.application.client.watchdog.interval");
        // Any value at or below zero becomes 30, including the -1 fallback; for example "0" gives
        // 30 and "45" gives 45.
        if (result <= 0) {
            result = 30;
        }

        return result;
    }

    /**
     * List of mobiles to send SMSes, separated by a comma
     */
    public static String[] getSmsMobileList() {
        String mobileListCsv = getStringAttribute("sms.mobile.list");
        // A missing attribute or a missing login result yields an empty array rather than null.
        if (mobileListCsv == null) {
            return new String[0];
        } else {
            // Entries are not trimmed, and split drops trailing empty entries, so "a, b," gives
            // ["a", " b"]; an empty string gives one empty entry.
            return mobileListCsv.split(",");
        }
    }

    /**
     * SRTP call transmission policy
     */
    public static Boolean getSrtpEnabled() {
        // Passing true makes a missing attribute come back as null instead of false, so the
        // fallback below can tell an unset value from an explicit false; the Boolean return type
        // lets that null reach the caller.
        Boolean result = getBooleanAttribute("srtp.enabled", true);
        // If SRTP is not enabled, a separate CMS setting is checked
        if (result == null || !result) {
            // The fallback key holds a mode as text; only "0", "1" and "2" are recognised, and
            // anything else leaves res at 0.
            final String MCC_ANDROID_SRTP = "com.oblezo.srtp";
            int res = 0;
            String srtpSet = getStringAttribute(MCC_ANDROID_SRTP);
            if (srtpSet != null) {
                if (srtpSet.equals("0"))
                    res = SrtpMode.DISABLED;
                else if (srtpSet.equals("1"))
                    res = SrtpMode.OPTIONAL;
                else if (srtpSet.equals("2"))
                    res = SrtpMode.MANDATORY;
            }

            // Result becomes true only for a recognised mode other than DISABLED; otherwise it
            // keeps its earlier value, so an unset srtp.enabled with no fallback attribute returns
            // null.
            if (res != 0 && res != SrtpMode.DISABLED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Singleton accessor
     */
    public static synchronized CmsSettings getInstance() {
        // Synchronized so that concurrent first calls cannot create two instances.
        if (instance == null) {
            instance = new CmsSettings();
        }
        return instance;
    }

    /**
     * Get Boolean attribute
     */
    private static Boolean getBooleanAttribute(String key, boolean returnNullIfNotSpecified) {
        // False is returned both without a login result and when reading throws; the catch only
        // logs, so failures never reach the caller.
        Boolean attr = false;
        BCombinedLoginResultWrapper loginResult = LoginManager.getLoginResult();
        if (loginResult != null) {
            try {
                // getAttribute is called up to twice. A null value with the flag set gives null;
                // otherwise Boolean.valueOf gives true only for "true", ignoring case.
                attr = loginResult.getAttribute(key) == null && returnNullIfNotSpecified ?
                        null : Boolean.valueOf(loginResult.getAttribute(key));
            } catch (Exception e) {
                Log.e("CmsAttributeWrapper", "CMS Atribute " + key + " doesn't exist");
            }
        }

        return attr;
    }

    /**
     * Retrieves attribute as string
     */
    private static String getStringAttribute(String key) {
        BCombinedLoginResultWrapper loginResult = LoginManager.getLoginResult();
        String result = null;
        if (loginResult != null) {
            // Whatever getAttribute returns is passed through untouched, including empty strings.
            result = loginResult.getAttribute(key);
        }

        return result;
    }

    /**
     * Login boot interval setting
     */
    public static int getLoginBootInterval() {
        // The key is upper case, unlike most keys here, and is matched exactly.
        return getIntAttribute("LOGIN_BOOT_INTERVAL");
    }

    /**
     * Domain for Push Notification Registration
     */
    public static String getPushSipDomain() {
        return getStringAttribute("push.sip.domain");
    }

    /**
     * Port for Push Notification Registration
     */
    public static int getPushSipPort() {
        // The key has no trailing space, so it matches the CMS key name as given.
        return getIntAttribute("push.sip.port");
    }

    /**
     * STUN host
     */
    public static String getStunHost() {
        return getStringAttribute("stun_host");
    }

    /**
     * STUN port
     */
    public static int getStunPort() {
        // A missing port reads as -1, so a positive check separates a configured port from an
        // absent one.
        return getIntAttribute("stun_port");
    }

    /**
     * STUN Timeout
     */
    public static int getStunTimeout() {
        return getIntAttribute("stun_timeout");
    }

    /**
     * Get STUN setting
     */
    public static int getStunSetting() {
        return getIntAttribute("stun_setting");
    }

    /**
     * Get Stun SIP flag
     */
    public static Boolean isStunSip() {
        // Returns a Boolean, but because false is passed it is never null.
        return getBooleanAttribute("stun_sip", false);
    }

    /**
     * Get Stun RTP flag
     */
    public static Boolean isStunRtp() {
        return getBooleanAttribute("stun_rtp", false);
    }

    public static String getRemoteSipAccountClient() {
        return getStringAttribute("remote.sip.account.client");
    }

    public static String getRemoteSipAccountServer() {
        return getStringAttribute("remote.sip.account.server");
    }

    public static int getNumberManipulationSetting() {
        // Gives -1 when unset or non-numeric, as the other int settings do.
        return getIntAttribute("number.manipulation.setting");
    }

    public static int getVideoSetting() {
        return getIntAttribute("video.setting");
    }

    /**
     * Call quality settings, null if they can't be read
     */
    public static SdkSettings getCallQualitySettings() {
        SdkSettings settings;
        try {
            // Each value below is read independently: a missing int arrives as -1 and a missing
            // list as null, rather than stopping the build.
            settings = new SdkSettings();
            settings.setEnabled(getBooleanAttribute("call.quality.enabled", false));
            settings.setRetryCount(getIntAttribute("call.quality.interval"));
            settings.setThreadCount(getIntAttribute("call.quality.treshold"));
            settings.setTimeoutSeconds(getIntAttribute("call.quality.msg.interval"));
            // Gives null for a missing key or for any entry that is not an int; for example
            // "5,10,x" gives null and "5,10,20" gives [5, 10, 20].
            settings.setBackoffDelays(getIntArrayAttribute("call.quality.packet.loss.level"));

            settings.maxConnections = getIntAttribute("call.quality.handover.retries");
            settings.pollIntervalSeconds = getIntAttribute("call.quality.handover.threshold");
            settings.batchSize = getIntAttribute("call.quality.handover.reset.nr");
        } catch (Exception e) {
            Log.e("CmsAttributeWrapper", "CMS Atribute CallQualitySettings doesn't exist");
            // Any exception while building discards the partly filled object, so callers get
            // either a fully populated SdkSettings or null.
            settings = null;
        }
        return settings;
    }

    /**
     * Whether SIP errors are shown
     */
    public static boolean isShowSipErrors() {
        // Matches only the exact lowercase "true", so "TRUE" reads as false here although
        // getBooleanAttribute would accept it; an absent attribute gives false.
        return "true".equals(getStringAttribute("com.upc.pcs.show.sip.errors"));
    }

    /**
     * Home-and-Go MAC address
     */
    public static String getHomeAndGoMacAddress() {
        return getStringAttribute("home.and.go.mac.address");
    }

    /**
     * CS enabled flag
     */
    public static boolean isCsEnabled() {
        // Unboxed from a non-null Boolean, because false is passed.
        return getBooleanAttribute("com.ixlator.cs.enable", false);
    }

    public static String getCsPrimaryHost() {
        return getStringAttribute("com.ixlator.cs.primary.host");
    }

    public static String getCsSecondaryHost() {
        return getStringAttribute("com.ixlator.cs.secondary.host");
    }

    public static int getCsPrimaryPort() {
        // Primary and secondary hosts and ports are separate reads; either port can be -1 while
        // its host is set.
        return getIntAttribute("com.ixlator.cs.primary.port");
    }

    public static int getCsSecondaryPort() {
        return getIntAttribute("com.ixlator.cs.secondary.port");
    }

    public static boolean isWifiManagementEnabled() {
        return getBooleanAttribute("com.ixlator.voip.wifi.management.enabled", false);
    }

    public static int getWifiManagementBlockDuration() {
        // The raw int is returned with no unit conversion or default; -1 marks an unset value.
        return getIntAttribute("com.ixlator.voip.wifi.management.block.duration");
    }

    public static int getWifiManagementPopupDuration() {
        return getIntAttribute("com.ixlator.voip.wifi.management.popup.duration");
    }

    public static int getWifiManagementCheckRegisterDelay() {
        return getIntAttribute("com.ixlator.voip.wifi.management.check.register.delay");
    }

    private static int getIntAttribute(String key) {
        BCombinedLoginResultWrapper loginResult = LoginManager.getLoginResult();
        // -1 covers every failure path: no login result, an absent attribute
        // (Integer.valueOf(null) throws NumberFormatException) or non-numeric text.
        int result = -1;
        if (loginResult != null) {
            try {
                // Parsing is strict: "12" gives 12, while " 12", "12.0" or a value beyond the int
                // range throws and leaves -1.
                result = Integer.valueOf(loginResult.getAttribute(key));
            } catch (Exception e) {
                Log.e("CmsAttributeWrapper", "CMS Atribute " + key + " doesn't exist");
            }
        }
        return result;
    }

    /**
     * Home location Mobile Country Code
     */
    public static String getHomeCountryMcc() {
        return getStringAttribute("home.country.mcc");
    }

    /**
     * Default value for Connection Policy
     */
    public static int getConnPolicyDefaultSetting() {
        int result = getIntAttribute("conn.policy.default.setting");
        // Only -1 is mapped to 0, so an explicit "-1" also becomes 0, while other negatives such
        // as "-2" pass through unchanged.
        if (result == -1) {
            result = 0;
        }

        return result;
    }

    /**
     * Gets a comma-separated list of ints, null if it can't be read
     */
    private static int[] getIntArrayAttribute(String key) {
        BCombinedLoginResultWrapper loginResult = LoginManager.getLoginResult();
        // Stays null when there is no login result.
        int[] array = null;
        if (loginResult != null) {
            try {
                // A missing attribute makes split throw on null, which lands in the catch below.
                String[] apps = loginResult.getAttribute(key).split(",");
                array = new int[apps.length];
                for (int i = 0; i < apps.length; i++) {
                    array[i] = Integer.parseInt(apps[i]);
                }
            } catch (Exception e) {
                Log.e("CmsAttributeWrapper", "CMS Atribute " + key + " doesn't exist");
                // Resetting to null discards the partly filled array, so a single bad entry voids
                // the whole list.
                array = null;
            }
        }
        return array;
    }

    /**
     * SMS send mode flag
     */
    public static boolean isSmsSendMode() {
        // The key begins with upper-case "SMS" and is matched exactly.
        return getBooleanAttribute("SMS.send.mode", false);
    }

    /**
     * Check if Home and Go is enabled
     */
    public static boolean isHomeAndGoEnabled() {
        return getBooleanAttribute("home.and.go.enabled", false);
    }

    /**
     * Get XMPP Tls enable flag
     */
    public static boolean isXmppTlsEnabled() {
        // False both when unset and when no login result exists.
        return getBooleanAttribute("com.oblezo.xmpp.tls.enabled", false);
    }

    /**
     * Get XMPP JID
     */
    public static String getXmppJid() {
        return getStringAttribute("com.oblezo.xmpp.jid");
    }

    /**
     * Get XMPP domain
     */
    public static String getXmppDomain() {
        return getStringAttribute("com.oblezo.xmpp.domain");
    }

    /**
     * Get XMPP Password
     */
    public static String getXmppPassword() {
        // Returned as plain text from the login result, or null without one.
        return getStringAttribute("com.oblezo.xmpp.password");
    }

    /**
     * Get XMPP port
     */
    public static int getXmppPort() {
        // -1 when unset or not a decimal int.
        return getIntAttribute("com.oblezo.xmpp.port");
    }

    /**
     * Get XMPP Host
     */
    public static String getXmppHost() {
        return getStringAttribute("com.oblezo.xmpp.host");
    }

    /**
     * Get XMPP Secondary Port
     */
    public static int getXmppSecondaryPort() {
        // Secondary port and host are independent reads, so one may be present without the other.
        return getIntAttribute("com.oblezo.xmpp.secondary.port");
    }

    /**
     * Get XMPP Secondary Host
     */
    public static String getXmppSecondaryHost() {
        return getStringAttribute("com.oblezo.xmpp.secondary.host");
    }

    /**
     * Get XMPP presence priority
     */
    public static int getXmppPresencePriority() {
        // The key carries an ".android" suffix and is matched exactly.
        return getIntAttribute("com.oblezo.xmpp.presence.priority.android");
    }

    /**
     * Get voicemail number that is stored in CMS
     */
    public static String getVoicemailNumber() {
        return getStringAttribute("com.upc.voicemail.number");
    }

    public static String getUserDisplayName() {
        return getStringAttribute("com.upc.user.display.name");
    }

    public static String getSipSrcPort() {
        // Unlike the other port accessors, this one is not parsed, so a missing value comes back
        // as null rather than -1.
        return getStringAttribute("sip.src.port");
    }

    public static String getSupportEmail() {
        return getStringAttribute("com.upc.pcs.support.email");
    }

    public static int getOfflineModeCounterLimit() {
        // An unset limit reads as -1, which callers see as a negative count.
        return getIntAttribute("com.upc.pcs.offline.mode.counter.limit");
    }

    public static int getSipAlgRtpTimeout() {
        return getIntAttribute("com.upc.pcs.sip.alg.rtp.timeout");
    }

    public static int getSipAlgInviteTimeout() {
        return getIntAttribute("com.upc.pcs.sip.alg.invite.timeout");
    }

    public static int getSipRegisterWaitTimeout() {
        return getIntAttribute("com.upc.pcs.sip.register.wait.timeout");
    }

    public static boolean isSipSdpPtime() {
        // Any value other than "true", ignoring case, including an absent one, gives false.
        return getBooleanAttribute("com.upc.pcs.sip.sdp.ptime", false);
    }

    public static boolean isSipEnableRemotePtime() {
        return getBooleanAttribute("com.upc.pcs.sip.enable.remote.ptime", false);
    }

    public static int getMinMissedCallDurationGap() {
        // Underscores follow the prefix in this key, and lookup is exact.
        return getIntAttribute("com.upc.pcs.min_missed_call_duration_gap");
    }

    public static int getSipUnregisterTimeout() {
        return getIntAttribute("com.upc.pcs.sip_unregister_timeout");
    }

    /**
     * Service number stored in CMS; null when it gives none.
     */
    public static String getServiceNumber() {
        // Reads through getStringAttribute, so it is also null before any login result exists.
        return getStringAttribute("com.upc.service.number");
    }
}
