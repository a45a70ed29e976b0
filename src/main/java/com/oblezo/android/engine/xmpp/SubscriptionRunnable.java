/*
 * Runnable, started on a new thread by PresenceSubscribeListener, that accepts a subscription
 * presence by calling respondSubscription with true on that listener's adapter.
 */
package com.oblezo.android.engine.xmpp;

import org.jivesoftware.smack.packet.Presence;

final class SubscriptionRunnable implements Runnable
{
  final PresenceSubscribeListener listener;
  final Presence presence;

  SubscriptionRunnable(PresenceSubscribeListener listener, Presence presence)
  {
    this.listener = listener;
    this.presence = presence;
  }

  public final void run()
  {
    this.listener.adapter.respondSubscription(this.presence, true);
  }
}
