/*
 * Integer codes for call screen modes, 1 to 4; values() returns them in order in a new array.
 */
package com.oblezo.android.pico;

/**
 * What the call screen shows; the values start at 1.
 */
final class CallViewMode {
    static final int NORMAL = 1;
    static final int DIALPAD = 2;
    static final int HOLD = 3;
    static final int CONFERENCE = 4;

    private CallViewMode() {
    }

    static int[] values() {
        return new int[] { NORMAL, DIALPAD, HOLD, CONFERENCE };
    }
}
