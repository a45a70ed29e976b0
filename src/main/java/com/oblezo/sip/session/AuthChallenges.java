/*
 * Keeps one saved digest challenge per realm, taken from 401/407 responses, and turns these into
 * authorization headers on outgoing requests. rebuildWithAuth stores the response's
 * WWW-Authenticate and Proxy-Authenticate challenges in the realm map, then clones the original
 * request with a new CSeq and calls applyChallenges. applyChallenges rewrites the request's
 * authorization headers from every saved realm. A newly stored challenge is locked against further
 * updates, so a later challenge for the same realm is ignored until enableAll reopens all entries.
 */
package com.oblezo.sip.session;

import android.util.Log;
import com.oblezo.log.AppLogger;
import com.oblezo.useragent.UaException;
import com.oblezo.sip.header.AuthorizationHeader;
import com.oblezo.sip.header.CSeqHeader;
import com.oblezo.sip.header.ProxyAuthenticateHeader;
import com.oblezo.sip.header.ProxyAuthorizationHeader;
import com.oblezo.sip.header.SipRequest;
import com.oblezo.sip.header.SipResponse;
import com.oblezo.sip.header.WwwAuthenticateHeader;
import com.oblezo.crypto.CredentialLookup;
import com.oblezo.crypto.Credentials;
import com.oblezo.crypto.DigestChallenge;
import com.oblezo.crypto.DigestCredentials;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**  Authentication pass: holds digest challenges per realm and
 *   rebuilds requests with authorization headers.
 */
public final class AuthChallenges implements Serializable
{

  /** Digest authentication saved challenges.
   */
  Map challenges = new TreeMap();
  
// --- public

/** Rebuild request, using 401/407 response.
 */
public final SipRequest rebuildWithAuth(
  SipRequest origRequest, long getFromCseq, SipResponse response, CredentialLookup correspondent)
    throws UaException
{
	// A null lookup returns null before the response is read, so no challenge is stored.
	if (correspondent == null){
    AppLogger.debug( "AuthPass", "ClientAuthenticationCallbacks is null, can't rebuild request with authentication");
    return null;
  }
  
  WwwAuthenticateHeader[] washes = response.getWwwAuthenticateHeaders();
  ProxyAuthenticateHeader[] pahes = response.getProxyAuthenticateHeaders();

  int challengesUpdated = 0;

  for (int i=0; i < washes.length; i++) {
    DigestChallenge dc = (DigestChallenge)(washes[i]).getChallenge();
    String realm = dc.getRealm();
    SavedChallenge sc = (SavedChallenge)challenges.get(realm);
    
    // The entry is locked when a challenge for this realm was stored and enableAll has not run
    // since. The same applies to a second header with the same realm in one response.
    if (sc != null && !sc.updateEnabled){
      if(AppLogger.isLoggable(Log.DEBUG))
        AppLogger.debug( "AuthPass", "wrong userId/password for realm: " + realm);
      continue;
    }
    // Realms without credentials are not stored, so applyChallenges only sees realms the lookup
    // has resolved at least once.
    Credentials cr = correspondent.findCredentials(realm);
    if (cr == null){
      if(AppLogger.isLoggable(Log.DEBUG))
        AppLogger.debug( "AuthPass", "unknown realm: " + realm);
      continue;
    }
    ++challengesUpdated;

    if(AppLogger.isLoggable(Log.DEBUG))
      AppLogger.debug( "AuthPass", (sc == null ? "added" : "updated") + " challenge for realm:" + realm);

    // Each stored challenge gets a fresh client nonce, and the new SavedChallenge starts its nonce
    // count at zero, replacing the old entry and its count.
    String cnonce = DigestChallenge.generateNonce("Example Systems 2002");
    sc = new SavedChallenge(false, dc, cnonce);
    challenges.put(realm, sc);
  }

  for (int i=0; i < pahes.length; i++) {
    DigestChallenge dc = (DigestChallenge)(pahes[i]).getChallenge();
    String realm = dc.getRealm();
    SavedChallenge sc = (SavedChallenge)challenges.get(realm);
    
    // This check sees the entries the WWW-Authenticate loop just stored. A realm present in both
    // header lists keeps its WWW-Authenticate entry, and its proxy challenge is skipped here.
    if (sc != null && !sc.updateEnabled){
      if(AppLogger.isLoggable(Log.DEBUG))
        AppLogger.debug( "AuthPass", "wrong password for realm: " + realm);
      continue;
    }
    Credentials cr = correspondent.findCredentials(realm);
    if (cr == null){
      if(AppLogger.isLoggable(Log.DEBUG))
        AppLogger.debug( "AuthPass", "unknown realm: " + realm);
      continue;
    }
    ++challengesUpdated;

    if(AppLogger.isLoggable(Log.DEBUG))
      AppLogger.debug( "AuthPass", (sc == null ? "added" : "updated") + " proxy challenge for realm:" + realm);

    String cnonce = DigestChallenge.generateNonce("Example Systems 2002");
    sc = new SavedChallenge(true, dc, cnonce);
    challenges.put(realm, sc);
  }
  
  // Null tells the caller there is nothing new to send, e.g. when every realm in the response was
  // locked or unknown.
  if (challengesUpdated == 0) {
    AppLogger.debug( "AuthPass", "no updated challenges, can't rebuild request with authentication");
    return null;
  }
  

  // The clone is reset for resending before its CSeq and authorization headers are replaced.
  SipRequest newRequest = (SipRequest)origRequest.clone();
  newRequest.resetForResend();
  
  // Rebuild cseq
  
  CSeqHeader cseq = origRequest.getCSeq();
  
  // Zero means one past the original number: CSeq 5 with getFromCseq 0 gives 6, while getFromCseq
  // 9 gives 9. The method is kept from the original CSeq.
  long _cseq = (0 == getFromCseq ? cseq.getSequenceNumber() + 1 : getFromCseq);

  newRequest.setHeader(
    new CSeqHeader(_cseq, cseq.getMethod()));

  // Headers are built from every saved realm, including realms stored by earlier responses, not
  // only those in this one.
  applyChallenges(newRequest, correspondent);

  return newRequest;
}

/** Set updateEnabled to true for all saved challenges.
 */
public final void enableAll()
{
  // Unlocks every realm so the next 401/407 may replace its challenge.
  for (Iterator i = challenges.values().iterator(); i.hasNext();) {
    ((SavedChallenge)i.next()).updateEnabled = true;
  }
}

/** Builds authorization (and proxy-authorization) headers for given request
 *  from the saved digest challenges and inserts them into the request.
 */
public final void applyChallenges(SipRequest request, CredentialLookup correspondent) throws UaException
{
  if (challenges == null || correspondent == null)
    return;

  // Old headers of both kinds are removed first, so repeated calls on one request do not stack
  // headers.
  request.removeAuthorizationHeaders();
  request.removeProxyAuthorizationHeaders();

  // TreeMap iterates in realm order, so headers are added sorted by realm.
  for (Iterator i = challenges.values().iterator(); i.hasNext();) {
    SavedChallenge sc = (SavedChallenge)i.next();
    
    DigestChallenge challenge = sc.credentials;

    Credentials cr = correspondent.findCredentials(challenge.getRealm());

    String cnonce = sc.cnonce;
    // Pre-increment means the first use of a challenge sends count 1, the next use 2, and so on.
    // The count lives in the saved entry, so it keeps growing across requests until the challenge
    // is replaced.
    long nonceCount = ++sc.nonceCount;

    DigestCredentials credentials = new DigestCredentials(
      request, challenge,  cr.getUser(), cr.getPassword(), cnonce, nonceCount);

    if (sc.proxy) {
      request.addHeader(new ProxyAuthorizationHeader(credentials), true);
    }
    else {
      request.addHeader(new AuthorizationHeader(credentials), true);
    }
  }
}

public final String toString()
{
  StringBuffer sb = new StringBuffer();
  sb.append("AuthPass ");
  
  // Writes one line per realm: the realm, a space, then the entry's toString.
  for (Iterator i = challenges.entrySet().iterator(); i.hasNext();) {
    Map.Entry mi = (Map.Entry) i.next();
    String realm = (String)mi.getKey();
    SavedChallenge sc = (SavedChallenge)mi.getValue();
    sb.append(realm).append(' ').append(sc).append('\n');
  }
  return sb.toString();
}

}
