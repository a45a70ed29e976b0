/*
 * Holds the seven placement codes as plain int constants; values() builds a fresh array of them in
 * ascending order, 1 to 7, on every call, so callers may change it.
 */
package com.oblezo.android.pico.animation;

/**
 * Where GIFView places its frames in the view, numbered from 1 as PositionMap indexes them.
 */
final class GifPosition {
    static final int BOTTOM_RIGHT = 1;
    static final int BOTTOM_CENTER = 2;
    static final int CENTER_LEFT = 3;
    static final int CENTER_RIGHT = 4;
    static final int TOP_CENTER = 5;
    static final int TOP_LEFT = 6;
    static final int CENTER = 7;

    static int[] values() {
        return new int[] {BOTTOM_RIGHT, BOTTOM_CENTER, CENTER_LEFT, CENTER_RIGHT, TOP_CENTER, TOP_LEFT, CENTER};
    }
}
