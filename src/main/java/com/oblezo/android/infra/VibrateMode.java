/*
 * On or off for vibration, as RingtoneController.getVibrateMode works it out from the ringer mode
 * and settings.
 */
package com.oblezo.android.infra;

public enum VibrateMode {
    VIBRATE_ENABLED,
    VIBRATE_DISABLED;
}
