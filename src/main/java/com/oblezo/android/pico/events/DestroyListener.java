/*
 * Callback run by CallbackRegistry.notifyDestroy for the single listener set there.
 */
package com.oblezo.android.pico.events;

public interface DestroyListener {
  void onDestroy();
}
