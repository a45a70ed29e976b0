/*
 * Models screen modes as int constants; getValues returns a copy of the single-value array, so
 * callers cannot alter the shared one.
 */
package com.oblezo.android.pico.genericlogin;

public final class ScreenMode {
    public static final int DEFAULT_VALUE = 1;
    private static final int[] VALUES = new int[]{DEFAULT_VALUE};

    public static int[] getValues() {
        return VALUES.clone();
    }

    protected ScreenMode() {
    }
}
