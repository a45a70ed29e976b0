package com.oblezo.log;

/**
 * Where AppLogger writes: Android's log, the log file, or both.
 */
public enum OutputTarget {
    ANDROID_LOG, FILE, BOTH
}
