/*
 * Declares the typed preference keys, each with its value type and default. Prefs reads a key's
 * type to decide which accessor may use it, casts the default to that type, and stores the value
 * under the constant's name plus an optional appendix. The type and the default's boxed class must
 * agree: BOOLEAN needs a Boolean, INT and LONG need an Integer, and STRING needs a String or null.
 * All defaults are fixed when the enum class is first initialized, including those read through
 * PicoUtils.
 */
package com.oblezo.android.pico.prefs;

import com.oblezo.android.infra.RingerMode;
import com.oblezo.android.infra.VibrateMode;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.StringIds;

/**
 * Constant names are the stored key names, so renaming a constant makes values stored under the
 * old name unreachable; uniqueUserId's lowercase name is stored exactly as written.
 */
public enum PrefKey {
   BUILD_NUMBER(PrefType.STRING, ""),
   LOG_LEVEL(PrefType.INT, -1),
   SYNC_FLAG(PrefType.BOOLEAN, false),
   FIRST_SYNC_FLAG(PrefType.BOOLEAN, true),
   /**
    * A null STRING default is passed as the fallback to the lookup, so an unset key reads as null
    * rather than the empty string used by the keys above.
    */
   LAST_DOMAIN_ID(PrefType.STRING, null),
   CODECS(PrefType.STRING, null),
   ADDED_RINGTONES_CALL(PrefType.STRING, ""),
   ADDED_RINGTONES_XMPP(PrefType.STRING, ""),
   SP_APP_VER(PrefType.STRING, ""),
   SP_LAST_UPDATE_MSG(PrefType.STRING, ""),
   CONNPOL(PrefType.STRING, ""),
   SPONAFSP(PrefType.STRING, ""),
   DISPLAY_UPDATE_MSG(PrefType.BOOLEAN, true),
   UPDATE_VERSION_LINK(PrefType.STRING, ""),
   SPUUIDKEY(PrefType.STRING, ""),
   uniqueUserId(PrefType.STRING, ""),
   SP_UUID_KEY(PrefType.STRING, ""),
   DIST_SERVER_USER_ID(PrefType.STRING, ""),
   RTP_COMPRESSION(PrefType.BOOLEAN, false),
   COMPRESSION_SERVER_ROUTE(PrefType.STRING, ""),
   BILLING_LAST_SIP_MESSAGE(PrefType.STRING, ""),
   LAST_SIP_MESSAGE_CALLID(PrefType.STRING, null),
   NUMBER_MANIPULATION_INIT(PrefType.BOOLEAN, false),
   NUMBER_MANIPULATION_VISIBLE(PrefType.BOOLEAN, false),
   NUMBER_MANIPULATION_SELECTED(PrefType.BOOLEAN, false),
   RECENTS_CALLS_STATE(PrefType.INT, 0),
   INIT_FACEBOOK_PUBLISH(PrefType.BOOLEAN, false),
   APPSFLYER_STATE(PrefType.INT, -1),
   SIP_USERNAME(PrefType.STRING, ""),
   SIP_DISPLAYNAME(PrefType.STRING, ""),
   SIP_USER_ID(PrefType.STRING, ""),
   SIP_USER_PASS(PrefType.STRING, ""),
   SIP_PROXY_DOMAIN(PrefType.STRING, ""),
   SIP_PROXY_IP(PrefType.STRING, ""),
   SIP_PROXY_PORT(PrefType.STRING, ""),
   SIP_PROXY_TRANSPORT(PrefType.STRING, ""),
   CLIENT_DISPLAY_NAME(PrefType.STRING, ""),
   MISSED_CALL_USERNAME(PrefType.STRING, ""),
   /**
    * LONG keys carry an int literal default because Prefs.getLong unboxes it as Integer before
    * widening to long; a long literal such as 0L would box to Long and fail that cast.
    */
   MISSED_CALL_LAST_TIME_SYNC(PrefType.LONG, 0),
   MISSED_CALL_MIN_DURATION_GAP(PrefType.INT, 0),
   LAST_LANGUAGE_FILE(PrefType.STRING, null),
   LAST_LANGUAGE_LOCAL(PrefType.STRING, null),
   SP_NEXT_CALL_TO_GSM(PrefType.BOOLEAN, false),
   APP_OPEN(PrefType.BOOLEAN, false),
   GVT_ACCESS_TOKEN(PrefType.STRING, null),
   GVT_LOGIN_PHONE_NUMBER(PrefType.STRING, null),
   /**
    * Both volume keys default to 70 when nothing has been stored.
    */
   IN_CALL_AUDIO_ENGINE_VOLUME(PrefType.INT, 70),
   IN_CALL_STREAM_VOLUME(PrefType.INT, 70),
   LAST_CUSTOMER_ID(PrefType.STRING, null),
   LAST_QOS_ERROR_MESSAGE_TIME(PrefType.LONG, 0),
   ENABLE_AUTO_STARTUP_MODE_CHANGE(PrefType.BOOLEAN, false),
   ENABLE_APPLICATION_ON_MODE_CHANGE(PrefType.BOOLEAN, true),
   ENABLE_CALL_INTERECPTION_CHANGE(PrefType.BOOLEAN, true),

   TOS_SCREEN_ACCEPTED(PrefType.BOOLEAN, false), // Tos screen accepted by user
   RESTART_MODE(PrefType.BOOLEAN, false),
   RESTART_MODE_WITH_SILENT_LOGIN(PrefType.BOOLEAN, false),
   SECOND_RESTART_MODE_WITH_SILENT_LOGIN(PrefType.BOOLEAN, false),
   PUSH_SERVICE_ENABLED(PrefType.BOOLEAN, false),
   AFTER_PUSH_CALL_MODE(PrefType.BOOLEAN, false),
   /**
    * This default is computed by a resource lookup while the enum class initializes, so that
    * lookup must succeed at that point or the whole PrefKey class fails to load.
    */
   AUTO_STARTUP_MODE(PrefType.BOOLEAN, PicoUtils.getFlagResource(StringIds.auto_startup_mode)),
   HOME_AND_GO_ENABLED(PrefType.BOOLEAN, false),
   STUN_ENABLED(PrefType.BOOLEAN, false),
   /**
    * As with AUTO_STARTUP_MODE, this default comes from a resource lookup at class initialization
    * and must box to Integer for the cast in Prefs.getInt.
    */
   CALL_INTERCEPTION(PrefType.INT, PicoUtils.getIntResource(StringIds.call_interception_default_value)),
   APP_PREFS_ENABLE_ENCRYPTION(PrefType.BOOLEAN, false),
   LOCAL_CONNECTION_POLICY(PrefType.INT, -1),
   FIRST_ACTIVITY_TO_DISPLAY(PrefType.STRING, null),
   FIRST_CSM_CONNECTION(PrefType.BOOLEAN, true),
   CONNECTION_TYPE(PrefType.INT, -1),

   CURRENT_OFFLINE_TIMEOUT_COUNT(PrefType.LONG, 0),
   DEVICE_REGISTRATION_ID(PrefType.STRING, null),
   CALLBACK_QUESTION_STATE(PrefType.BOOLEAN, false),
   CALLBACK_ENABLED(PrefType.BOOLEAN, true),
   FORCE_NEXT_CALL_TO_GSM(PrefType.BOOLEAN,false),

   UPC_OFFLINE_MODE_MAX_COUNTER(PrefType.INT, -1),
   UPC_OFFLINE_MODE_COUNTER(PrefType.INT, -1),

   LAST_VIBRATE_TYPE_RINGER_SETTINGS(PrefType.INT,-1),
   LAST_VIBRATE_TYPE_NOTIFICATION_SETTINGS(PrefType.INT,-1),


   MAIN_PROCESS_ID(PrefType.INT, -1),

   UPC_USERNAME(PrefType.STRING, null),
   UPC_REMEMBER_ME(PrefType.BOOLEAN, true),
   UPC_DOMAIN(PrefType.STRING, null),
   UPC_CUSTOMER_ID(PrefType.STRING, null),
   UPC_ACTIVATE(PrefType.BOOLEAN, false),
   UPC_UUID(PrefType.STRING, null),
   UPC_T_AND_C(PrefType.BOOLEAN, false), // name of "terms and conditions" flag
   UPC_WIFI_DISCLAIMER_MESSAGE(PrefType.BOOLEAN, false),
   UPC_APP_RATING_MESSAGE(PrefType.LONG, 0),
   UPC_APP_INITIAL_MESSAGE_INTERVAL(PrefType.INT, -1),
   UPC_APP_SECONDERY_MESSAGE_INTERVAL(PrefType.INT, -1),


   // push mode related
   PUSH_MODE_ACTIVE(PrefType.BOOLEAN, false),
   PUSH_MODE_CALL(PrefType.BOOLEAN, false),
   PUSH_MODE_CALL_ID(PrefType.STRING, null),
   PUSH_MODE_CALLER_ID(PrefType.STRING, null),
   PUSH_MODE_FROM(PrefType.STRING, null),
   PUSH_MODE_TO(PrefType.STRING, null),
   PUSH_MODE_SIP_HOST(PrefType.STRING, null),
   PUSH_MODE_SIP_PORT(PrefType.STRING, null),
   PUSH_MODE_TRNASPORT_TYPE(PrefType.STRING, null),
   PUSH_TIMESTAMP(PrefType.LONG, 0),

   CMMS_LOGGED_IN(PrefType.BOOLEAN, false),
   CMMS_DOMAIN_NAME(PrefType.STRING, null),


   PALTEL_VALIDATE_LANDLINE(PrefType.STRING, ""),
   PALTEL_VALIDATE_MOBILE(PrefType.STRING, ""),
   PALTEL_VALIDATE_EMAIL(PrefType.STRING, ""),
   PALTEL_VALIDATE_DOMAIN(PrefType.STRING, ""),
   PALTEL_VALIDATE_PASSKEY(PrefType.STRING, ""),
   PALTEL_SIGNUP_SCREEN(PrefType.BOOLEAN, false),
   PALTEL_ALLOW_ADDRESSBOOK(PrefType.BOOLEAN, false),
   PALTEL_CLEAR_ADDRESSBOOK(PrefType.BOOLEAN, true),
   PALTEL_PUSH_TOKEN(PrefType.STRING, null),



   XMPP_LOCAL_USERNAME(PrefType.STRING, null),
   XMPP_DOMAIN(PrefType.STRING, null),
   XMPP_INCOMING_MESSAGE_SOUND(PrefType.STRING, null),
   SIP_CALL_SOUND(PrefType.STRING, null),
   /**
    * Mode-like states are kept as STRING keys holding a constant name, so the default here is the
    * name() text of the enabled ringer mode.
    */
   DEVICE_RING_STATE(PrefType.STRING, RingerMode.RING_ENABLED.name()),
   DEVICE_VIBRATE_STATE(PrefType.STRING, VibrateMode.VIBRATE_ENABLED.name()),

   PELEPHONE_IN_ENABLED(PrefType.BOOLEAN, false),
   PELEPHONE_IN_DIALPAD_BUTTON_ENABLED(PrefType.BOOLEAN, true),
   PELEPHONE_USERNAME(PrefType.STRING, null),
   PUSH_CALL_IN_FOREGROUND(PrefType.BOOLEAN, false),

   FACEBOOK_TOKEN(PrefType.STRING, null),
   FACEBOOK_FIST_LOGIN(PrefType.BOOLEAN, true),


   // mcc check preferences
   HOME_COUNTRY_MCC(PrefType.STRING, null),
   LAST_MCC_CHECK(PrefType.LONG, 0),
   MCC_CHECK_SAVED_MCC(PrefType.STRING,null),

   // log
   LOG_FILE_KEY(PrefType.STRING, null),

    PEERLESS_SIGNED_IN(PrefType.BOOLEAN, false),
    PEERLESS_LAST_TIME_LOGIN(PrefType.LONG, 0),
    PEERLESS_LAST_ERROR_CODE(PrefType.INT, -1),

    INTERNAL_APP_VERSION(PrefType.INT, -1),

    SHOW_IN_TUTORIAL_FOR_VERSION(PrefType.STRING, null),

    /**
     * No Prefs accessor accepts STRING_ARRAY, so each typed getter or setter called with this key
     * logs a type error and uses its mismatch result.
     */
    AVAILABLE_LANGUAGES(PrefType.STRING_ARRAY, null),
    USER_CHOSEN_LANGUAGE(PrefType.STRING, null),

    /**
     * The balance default is the text "0.00", not a number, because the key is a STRING.
     */
    BALANCE_AMOUNT(PrefType.STRING, "0.00"),
    BALANCE_SYMBOL(PrefType.STRING, ""),
    CONTENT_SHARING_3G_ENABLE(PrefType.BOOLEAN, false),
    PEERLESS_NLP(PrefType.BOOLEAN, false),

    GVT_USER_DATA_EMAIL(PrefType.STRING, null),
    GVT_USER_DATA_PHONENUMBER(PrefType.STRING, null),

    SBB_PHONE_NUMBER(PrefType.STRING, null),
    SBB_USERNAME(PrefType.STRING, null),
    SBB_COUNTR_CODE_SELECTION(PrefType.STRING, null),
    SBB_PASSWORD(PrefType.STRING, null),
    VOCA_DURATION(PrefType.INT, 5),
    VOCA_AUTODIAL(PrefType.BOOLEAN, false),
    VOCA_ENABLED(PrefType.BOOLEAN, false),

    PEERLESS_MULTICHAT(PrefType.BOOLEAN, false),
   BLOCKED_NETWORKS(PrefType.STRING, ""),
    CMMS_LOGIN_JSON(PrefType.STRING, null),
    /**
     * A new key goes above this semicolon, with each constant ending in a comma.
     */
    ;

    private final PrefType type;
    /**
     * Boxed default whose class must match the type; Prefs unboxes it directly, so a null default
     * on a BOOLEAN, INT or LONG key would throw NullPointerException on read.
     */
    private final Object defaultValue;

    PrefKey(PrefType type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public final PrefType getType() {
        return type;
    }

    public final Object getDefaultValue() {
        return defaultValue;
    }
}
