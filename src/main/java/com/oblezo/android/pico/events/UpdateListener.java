/*
 * Callback that CallbackRegistry.notifyUpdate invokes on each entry of its list.
 */
package com.oblezo.android.pico.events;

public abstract interface UpdateListener
{
  public abstract void onUpdate();
}
