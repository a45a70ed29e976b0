/*
 * Callback given the new number of selected items after each selection change.
 */
package com.oblezo.android.pico.xmpp;

public interface CountListener {
    void onCountChanged(int count);
}
