/*
 * Lists the client variants, each with a text label; fromLabel returns the first constant whose
 * label equals the given text ignoring case, and GENERIC_CLIENT when none matches.
 */
package com.oblezo.android.pico.genericlogin;

public enum ClientClassification {
    GENERIC_CLIENT(""),
    UPC_CLIENT("UPC"),
    PEERLESS("PEERLESS"),
    GVT_CLIENT("GVT"),
    BEZEQ("bezeq"),
    PALTEL_CLIENT("PALTEL"),
    SBB("SBB"),
    PELEPHONE_CLIENT("PELEPHONE");

    private final String label;

    private ClientClassification(String label) {
        this.label = label;
    }

    /**
     * A null value throws NullPointerException at toLowerCase; for example "xyz" matches no label
     * and so yields GENERIC_CLIENT.
     */
    public static ClientClassification fromLabel(String value) {
        for (ClientClassification cls : values()) {
            if (cls.label.toLowerCase().equals(value.toLowerCase())) {
                return cls;
            }
        }
        return GENERIC_CLIENT;
    }
}
