/*
 * Declares one no-argument callback method, onCallback.
 */
package com.oblezo.android.pico.ui;

public interface UiCallback {
  void onCallback();
}
