/*
 * Single callback for a subscription expiry, returning a boolean.
 */
package com.oblezo.sip;

public interface SubscriptionExpiryListener {
   boolean onSubscriptionExpired();
}
