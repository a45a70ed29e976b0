/*
 * Callback that VocanomManager.onUpdateChanges calls at the end of each update pass.
 */
package com.oblezo.android.voice;

public interface InitListener {
    void onInit();
}
