/*
 * Callback that ListSetCallback fires each time the engine finishes setting a list.
 */
package com.oblezo.android.voice;

public interface UpdateListener {
    void onUpdate();
}
