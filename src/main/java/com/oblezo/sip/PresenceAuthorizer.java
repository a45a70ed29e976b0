/*
 * A SubscriptionExpiryListener that also answers one yes-or-no permission query.
 */
package com.oblezo.sip;

/**
 * Decides whether a watcher that subscribed to this phone's presence may see it.
 */
public interface PresenceAuthorizer extends SubscriptionExpiryListener
{
    boolean isAllowed();
}
