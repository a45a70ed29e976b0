/*
 * Receives the DialogState passed unchanged to CallbackRegistry.notifyPacket.
 */
package com.oblezo.android.pico.events;

import com.oblezo.sip.dialog.DialogState;

public abstract interface PacketListener
{
  public abstract void onPacket(DialogState state);
}
