/*
 * Receives the visible flag passed to CallbackRegistry.notifyVisibility by its caller.
 */
package com.oblezo.android.pico.events;

public abstract interface VisibilityListener
{
  public abstract void onVisibilityChanged(boolean visible);
}
