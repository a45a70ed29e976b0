/*
 * Callback with no arguments, run by CallbackRegistry.notifyReady.
 */
package com.oblezo.android.pico.events;

public interface ReadyListener {

  void onReady();
}
