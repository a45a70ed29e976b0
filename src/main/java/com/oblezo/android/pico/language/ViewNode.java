/*
 * Mutable holder filled while one layout tag is parsed; the package's code sets its fields
 * directly.
 */
package com.oblezo.android.pico.language;

import android.view.View;

/**
 * One tag of a layout's XML as LayoutLoader reads it: the root view to search, the tag's kind
 * (LayoutTypes) and the resource ids of its attributes, -1 when absent.
 */
final class ViewNode {
    View view;
    int type;
    /**
     * Every attribute id starts at -1, so readers must test for -1 before using a field as a
     * resource id.
     */
    int id = -1;
    int text = -1;
    int hint = -1;
    int textOn = -1;
    int textOff = -1;
    int background = -1;
    int src = -1;
    int style = -1;
    int layout = -1;
}
