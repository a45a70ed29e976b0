/*
 * Ring on or off, as RingtoneController.getRingerMode reduces the system ringer mode.
 */
package com.oblezo.android.infra;

public enum RingerMode {
    RING_ENABLED,
    RING_DISABLED
}
