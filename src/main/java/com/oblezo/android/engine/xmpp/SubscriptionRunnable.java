package com.oblezo.android.engine.xmpp;

import org.c.a.c.l;

/**
 * Accepts one subscription request off the listener thread.
 */
final class SubscriptionRunnable implements Runnable
{
  final PresenceSubscribeListener listener;
  final l presence;

  SubscriptionRunnable(PresenceSubscribeListener listener, l presence)
  {
    this.listener = listener;
    this.presence = presence;
  }

  public final void run()
  {
    this.listener.adapter.respondSubscription(this.presence, true);
  }
}
