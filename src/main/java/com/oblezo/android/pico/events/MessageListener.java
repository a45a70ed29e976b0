/*
 * Receives each string passed to CallbackRegistry.notifyMessage by its caller.
 */
package com.oblezo.android.pico.events;

public abstract interface MessageListener
{
  public abstract void onMessage(String message);
}
