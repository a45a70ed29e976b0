package com.oblezo.android.pico.genericlogin.gvtlogin;

/**
 * Dialog types.
 */
public enum DialogType {
    /** The dialog which informs that no user was found. */
    GVT_NO_USER,
    /** The dialog which displays the terms and conditions. */
    GVT_T_AND_C;
}
