/*
 * Int constants for the tag kinds the layout loader handles; values() lists every kind except
 * NONE, in numeric order.
 */
package com.oblezo.android.pico.language;

/**
 * The kinds of layout tags that LayoutLoader updates, numbered from 1 as LayoutTypeMap indexes
 * them; NONE is a tag it skips.
 */
final class LayoutTypes {
    /**
     * 0 is left out of values(), so a table indexed by value - 1 has no slot for NONE.
     */
    static final int NONE = 0;
    static final int IMAGE_VIEW = 1;
    static final int IMAGE_BUTTON = 2;
    static final int BUTTON = 3;
    static final int SWITCH = 4;
    static final int OTHER_TEXT_VIEW = 5;
    static final int EDIT_TEXT = 6;
    static final int TEXT_VIEW = 7;
    static final int INCLUDE = 8;

    /**
     * Builds a new array on each call, so a caller can change the result without affecting others.
     */
    static int[] values() {
        return new int[] {IMAGE_VIEW, IMAGE_BUTTON, BUTTON, SWITCH, OTHER_TEXT_VIEW, EDIT_TEXT, TEXT_VIEW, INCLUDE};
    }
}
