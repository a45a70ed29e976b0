/*
 * Plain int constants numbered 1 to 4 for the highlight modes, with no enum type to hold callers
 * to these values.
 */
package com.oblezo.android.pico.ui;

/**
 * How HighlightedText marks its match: text colour, background colour, both, or bold. DEFAULT is
 * the background style that a new HighlightedText starts with.
 */
public final class HighlightStyle {
    public static final int FOREGROUND = 1;
    public static final int BACKGROUND = 2;
    public static final int BOTH = 3;
    public static final int BOLD = 4;
    public static final int DEFAULT = BACKGROUND;
}
