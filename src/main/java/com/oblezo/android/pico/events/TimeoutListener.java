/*
 * Callback run by CallbackRegistry.notifyTimeout for every added listener.
 */
package com.oblezo.android.pico.events;

public abstract interface TimeoutListener
{
  public abstract void onTimeout();
}
