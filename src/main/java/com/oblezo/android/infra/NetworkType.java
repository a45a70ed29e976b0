/*
 * Kinds of network a NetConfig can report, each given a human-readable label.
 */
package com.oblezo.android.infra;

public enum NetworkType {
    NONE("None"),
    WIFI("WiFi"),
    MOBILE("3G"),
    WIMAX("WiMax"),
    BLUETOOTH("Bluetooth");

    private NetworkType(String name) {
        this.label = name;
    }

    /**
     * Filled in by the constructor from each constant's argument, such as "3G" for MOBILE.
     */
    private String label;
}
