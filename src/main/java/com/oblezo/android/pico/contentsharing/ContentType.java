/*
 * Defines the kinds of shared content and converts between them and strings. Names and MIME types
 * map to constants; constants map to localized labels and short type keys; a type-key prefix maps
 * back to a constant.
 */
package com.oblezo.android.pico.contentsharing;

import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;

////CONTENT TYPE
public enum ContentType {

    IMAGE,
    AUDIO,
    AUDIO_RECORDING,
    VIDEO,
    VIDEO_RECORDING,
    LOCATION,
    OTHER,
    CROP1,
    CROP2;


    /**
     * valueOf is case-sensitive, so only an exact constant name matches. A null name, or any other
     * name, is caught and yields OTHER; the result is never null.
     */
    public static ContentType fromName(String name) {
        try {
            return ContentType.valueOf(name);
        } catch (Throwable t) {
            return OTHER;
        }
    }

    /**
     * Whatever category string the helper returns is resolved through fromName, so an unrecognized
     * category becomes OTHER.
     */
    public static ContentType parse(String mimeType){
        String type = ContentSharingUtils.getMimeCategory(mimeType);
        return ContentType.fromName(type);
    }

    /**
     * Both recording kinds share the recording label. OTHER, CROP1 and CROP2 have no case and
     * return an empty string.
     */
    public final String getDisplayName() {

        String bubbleName = "";

        switch (this) {
            case LOCATION:
                bubbleName = AppContext.getContext().getString(StringIds.location);
                break;

            case IMAGE:
                bubbleName = AppContext.getContext().getString(StringIds.image);
                break;

            case AUDIO_RECORDING:
                bubbleName = AppContext.getContext().getString(StringIds.recording);
                break;

            case AUDIO:
                bubbleName = AppContext.getContext().getString(StringIds.audio);
                break;

            case VIDEO:
                bubbleName = AppContext.getContext().getString(StringIds.video);
                break;

            case VIDEO_RECORDING:
                bubbleName = AppContext.getContext().getString(StringIds.recording);
                break;

        }
        return bubbleName;
    }




    /**
     * Each recording kind reports its base medium's key, for example VIDEO_RECORDING gives
     * "video". LOCATION, OTHER and both crop kinds return an empty string.
     */
    public final String getTypeKey() {
        String typeKey = "";
        switch (this) {
            case IMAGE:
                typeKey = "image";
                break;
            case AUDIO:
                typeKey = "audio";
                break;
            case VIDEO:
                typeKey = "video";
                break;
            case AUDIO_RECORDING:
                typeKey = "audio";
                break;
            case VIDEO_RECORDING:
                typeKey = "video";
                break;
            default:
                break;
        }
        return typeKey;
    }

    /**
     * Keys are tested in order image, audio, video, so "video/mp4" gives VIDEO. The result is null
     * when nothing matches, and never a recording kind. A null prefix throws NullPointerException.
     */
    public static ContentType fromPrefix(String prefix) {
        ContentType type = null;
        if(prefix.startsWith(IMAGE.getTypeKey())) {
            type = IMAGE;
        } else if(prefix.startsWith(AUDIO.getTypeKey())) {
            type = AUDIO;
        }else if(prefix.startsWith(VIDEO.getTypeKey())) {
            type = VIDEO;
        }
        return type;
    }
}
