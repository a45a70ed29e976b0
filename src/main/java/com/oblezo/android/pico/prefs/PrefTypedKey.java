/*
 * Declares preference keys whose values are objects. CLASS_JSON keys are stored as Gson JSON of
 * keyClass, and ENUM keys are stored as a constant of keyClass with a typed default.
 * Prefs.getObject, setObject, getEnum and setEnum check the type and use keyClass to rebuild the
 * value.
 */
package com.oblezo.android.pico.prefs;

import com.oblezo.android.commercial.CommercialMessage;
import com.oblezo.android.media.VideoCodecList;
import com.oblezo.android.pico.fragments.ContactListScreenType;
import com.oblezo.android.pico.fragments.SearchMode;
import com.oblezo.android.pico.language.LanguageList;
import com.oblezo.android.pico.login.sbb.LoginState;
import com.oblezo.android.pico.support.FeatureState;
import com.oblezo.android.pico.support.TriState;

public enum PrefTypedKey {
    /**
     * Prefs.getObject casts CLASS_JSON defaults to String, so a null default means an unset key
     * reads back as null without any parsing.
     */
    AVAILABLE_LANGUAGES_OBJECT(PrefType.CLASS_JSON, LanguageList.class, null),
    VIDEO_CODEC_LIST(PrefType.CLASS_JSON, VideoCodecList.class, null),
    COMMERCIAL_MESSAGE(PrefType.CLASS_JSON, CommercialMessage.class, null),
    CONTACT_LIST_STATE(PrefType.ENUM, ContactListScreenType.class, ContactListScreenType.NATIVE),
    STUN_SETTING(PrefType.ENUM, FeatureState.class, FeatureState.DISABLED),
    USE_SPECIFIC_RINGTONE(PrefType.ENUM, TriState.class, TriState.NOT_INITIALIZE),
    VIDEO_ENABLED_ENUM_EXTENDED_BOOLEAN(PrefType.ENUM, TriState.class,
            TriState.NOT_INITIALIZE),
    VIDEO_SETTING(PrefType.ENUM, FeatureState.class, FeatureState.DISABLED),
    SBB_LOGIN_STATE(PrefType.ENUM, LoginState.class, LoginState.SPLASH),
    START_FRAGMENT_STATE(PrefType.ENUM, SearchMode.class,SearchMode.DIALPAD)
    ;

    private final PrefType type;
    /**
     * Raw class handed to Gson for decoding or to the enum lookup; it must match the default's
     * class.
     */
    private final Class keyClass;
    private final Object defaultValue;

    PrefTypedKey(PrefType type, Class keyClass, Object defaultValue) {
        this.type = type;
        this.keyClass = keyClass;
        this.defaultValue = defaultValue;
    }

    public final PrefType getType() {
        return type;
    }

    public final Class getKeyClass() {
        return keyClass;
    }

    public final Object getDefaultValue() {
        return defaultValue;
    }
}
