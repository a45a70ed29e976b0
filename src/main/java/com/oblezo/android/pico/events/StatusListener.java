/*
 * Receives the SipResponse and int code passed to CallbackRegistry.notifyStatus.
 */
package com.oblezo.android.pico.events;

import com.oblezo.sip.header.SipResponse;

public abstract interface StatusListener
{
  public abstract void onStatus(SipResponse response, int code);
}
