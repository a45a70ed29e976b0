package com.oblezo.rcs.tag;

/**
 * <p>
 * Description: The RCS / RCS-e feature tags, each with a display name, the
 * feature tag name and the value for that name.
 * </p>
 */
public enum RcsTag {

    /*
     * The OMA IM tag
     */
    TAG_OMA_IM("", "", ""),

    /*
     * The 3GPP Video share media support
     */
    TAG_3GPP_VIDEO_SHARE("3GPP video share", "", ""),

    /*
     * The 3GPP Image share media support
     */
    TAG_3GPP_IMAGE_SHARE("3GPP image share", "+g.3gpp.iari-ref",
        "\"urn%3Aurn-7%3A3gpp-application.ims.iari.gsma-is\""),

    TAG_3GPP_IMAGE_SHARE_RCS2("3GPP image share RCS 2.0", "+g.3gpp.app_ref",
        "\"urn%3Aurn-7%3A3gpp-application.ims.iari.gsma-is\""),

    /*
     * The RCS-e related feature tags
     */
    TAG_RCSE("RCS-e feature", "+g.3gpp.iari-ref", ""),

    /*
     * The RCS-e image share feature tag
     */
    TAG_RCSE_IMAGE_SHARE("RCS-e image share",
        "urn%3Aurn-7%3A3gpp-application.ims.iari.gsma-is", ""),

    /*
     * The RCS-e chat feature tag
     */
    TAG_RCSE_CHAT("", "urn%3Aurn-7%3A3gpp-application.ims.iari.rcse.im", ""),

    /*
     * The RCS-e file transfer feature tag
     */
    TAG_RCSE_FILE_TRANSFER("RCS-e file transfer", "", ""),

    /*
     * The RCS-e presence discovery tag
     */
    TAG_RCSE_PRESENCE_DISCOVERY("RCS-e presence discovery", "", ""),

    /*
     * The RCS-e social presence tag
     */
    TAG_RCSE_SOCIAL_PRESENCE("RCS-e social presence", "", ""),

    /*
     * The RCS-e extension tag
     */

    TAG_RCSE_EXTENSION("RCS-e extension", "urn%3Aurn-7%3A3gpp-application" +
        ".ims.iari.rcse", "");

    /*
     * The human readable representation of the feature tag value.
     */
    private String displayName;

    /*
     * The RCS feature tag name
     */
    private String featureTag;

    /*
     * The value corresponding to the feature tag name
     */
    private String featureValue;

    private RcsTag(final String displayName, final String featureTag,
                   final String featureValue) {
        this.displayName = displayName;
        this.featureTag = featureTag;
        this.featureValue = featureValue;
    }

    /**
     * Returns the feature tag name.
     */
    public final String getFeatureTag() {
        return this.featureTag;
    }

    /**
     * Returns the value for the feature tag name.
     */
    public final String getFeatureValue() {
        return this.featureValue;
    }

}
