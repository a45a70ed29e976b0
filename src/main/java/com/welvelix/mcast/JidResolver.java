package com.welvelix.mcast;

/**
 * Used to convert an address into a full JID. This is applied to the
 * recipients of a multicast message when the message is actually sent.
 */
public interface JidResolver
{
  /**
   * Called for every recipient each time addresses are serialized; must return a non-null JID.
   */
  public abstract String resolve(String to);
}
