/*
 * Callback that CallbackRegistry.notifyConnectionChanged invokes with the new connected flag.
 */
package com.oblezo.android.pico.events;

public abstract interface ConnectionListener
{
  public abstract void onConnectionChanged(boolean connected);
}
