/*
 * Immutable holder of two labels and an icon resource for one list row.
 */
package com.oblezo.android.pico.support;

/**
 * One row of a labelled icon list, such as a country with its domain and flag.
 */
public final class CountryAdapter {
    private final String label;
    private final String alternateLabel;
    private final int iconResId;

    public CountryAdapter(String label, String alternateLabel, int iconResId) {
        this.label = label;
        this.alternateLabel = alternateLabel;
        this.iconResId = iconResId;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Alias of getLabel that returns the same first label.
     */
    public String getName() {
        return label;
    }

    /** The second label, a country's domain. */
    public String getSelectedDomain() {
        return alternateLabel;
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Alias of getIconResId; both return the one icon resource given to the constructor.
     */
    public int getFlagResId() {
        return iconResId;
    }
}
