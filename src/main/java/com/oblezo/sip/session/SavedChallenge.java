/*
 * Holds one realm's stored digest challenge with its client nonce, nonce count and lock flag, as
 * stored and read by AuthChallenges.
 */
package com.oblezo.sip.session;

import com.oblezo.crypto.DigestChallenge;

import java.io.Serializable;

/** Holds a saved digest challenge.
 */
final class SavedChallenge implements Serializable {

  DigestChallenge credentials;

  boolean proxy;
  String cnonce;
  long nonceCount;

  /**
   * Starts false, so a new entry blocks further updates for its realm until
   * AuthChallenges.enableAll sets it.
   */
  boolean updateEnabled = false;
  
  // --- package
  
  /** One constructor.
   */
  public SavedChallenge(boolean proxy, DigestChallenge cr, String cnonce)
  {
    this.proxy = proxy;
    credentials = cr;
    this.cnonce = cnonce;
    nonceCount = 0;
  }
  
  // --- public
  
  public final String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("SavedChallenge: updateEnabled=").append(updateEnabled).append(" ")
     .append(proxy ? " proxy" : " not proxy").append(" ")
     .append(credentials)
     .append("\ncnonce=").append(cnonce)
     .append(" nc=").append(nonceCount);
     
    return sb.toString();
  }
  
}
