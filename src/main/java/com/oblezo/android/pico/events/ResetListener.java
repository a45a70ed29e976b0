/*
 * Callback run by CallbackRegistry.notifyReset for the one listener set there.
 */
package com.oblezo.android.pico.events;

public abstract interface ResetListener
{
  public abstract void onReset();
}
