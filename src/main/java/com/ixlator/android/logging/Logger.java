/*
 * Static wrappers over android.util.Log that write a message only when its priority reaches a
 * threshold shared by the whole process. When they skip a message they return 0 instead of Log's
 * byte count. setLogLevel moves that threshold for every caller at once, and a message filtered
 * out is not kept anywhere.
 */
package com.ixlator.android.logging;

import android.util.Log;

import java.util.Calendar;

public final class Logger {
    /**
     * Messages are written only when their Android priority is at or above this threshold; it
     * starts at DEBUG, so VERBOSE output is suppressed by default.
     */
    private static int logLevel = Log.DEBUG;
    
    private static final Calendar calendar = Calendar.getInstance();
    private static final char[] buffer = new char[9];
    

    
    /**
     * Returns the byte count from Log.d, or 0 when the message was filtered out.
     */
    public static int debug(String tag, String msg) {
        int res = 0;
        
        // Android priorities rise with severity (VERBOSE 2 up to ERROR 6), so debug output passes
        // only at a VERBOSE or DEBUG threshold; at WARN, for instance, this returns 0.
        if (logLevel <= Log.DEBUG) {
            res = Log.d(tag, msg);
        }
        
        return res;
    }
    
    /**
     * Logs at ERROR with the stack trace of tr; returns 0 when filtered.
     */
    public static int error(String tag, String msg, Throwable tr) {
        int res = 0;

        if (logLevel <= Log.ERROR) {
            res = Log.e(tag, msg, tr);
        }

        return res;
    }
    
    /**
     * Accepts only the five Android priorities or 100; 100 is above ERROR, so it silences every
     * method here. Any other value throws and leaves the current level unchanged.
     */
    public static void setLogLevel(int level) {
        switch (level) {
        case Log.VERBOSE:
        case Log.DEBUG:
        case Log.INFO:
        case Log.WARN:
        case Log.ERROR:
        case 100:
            Logger.logLevel = level;
            break;

        default:
            throw new IllegalArgumentException("Invalid log level passed to setLogLevel: " + level);
        }
    }
    
    public static int info(String tag, String msg) {
        int res = 0;

        // Info passes at the VERBOSE, DEBUG and INFO thresholds and is dropped at WARN, ERROR or
        // 100.
        if (logLevel <= Log.INFO) {
            res = Log.i(tag, msg);
        }

        return res;
    }
    
    public static int error(String tag, String msg) {
        int res = 0;

        if (logLevel <= Log.ERROR) {
            res = Log.e(tag, msg);
        }

        return res;
    }
}
