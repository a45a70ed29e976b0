/*
 * Screen density buckets returned by DeviceInfo.getDisplayDensity; DENSITY_DEFAULT covers
 * unmatched dpi values.
 */
package com.oblezo.device;

public enum DisplayDensity
{
    DENSITY_280_XHDPI,
    DENSITY_360_XXHDPI,
    DENSITY_400_XXHDPI,
    DENSITY_420_XXHDPI,
    DENSITY_560_XXXHDPI,
    DENSITY_DEFAULT,
    HDPI,
    LDPI,
    MDPI,
    DENSITY_TV,
    XHDPI,
    XXHDPI,
    XXXHDPI,
}
