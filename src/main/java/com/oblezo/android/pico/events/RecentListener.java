/*
 * Callback run by CallbackRegistry.notifyRecent for each of up to eleven listeners.
 */
package com.oblezo.android.pico.events;

public interface RecentListener {
  void onRecent();
}
