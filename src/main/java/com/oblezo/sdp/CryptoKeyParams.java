/*
 * Parses and writes one key parameter of a crypto attribute in the form
 * method:key|2^lifetime|mki:length, where the lifetime and MKI parts are optional. Absent parts
 * keep the markers lifetime -1 and mkiValue -1, and toString leaves them out. CryptoAttribute
 * creates one of these for each ';'-separated piece and compares them with equals.
 */
package com.oblezo.sdp;

import com.oblezo.log.AppLogger;
import com.oblezo.crypto.Base64DecoderStream;

import java.util.StringTokenizer;

public final class CryptoKeyParams {

    String method;
    String keySalt;
    int lifetime = -1;
    /**
     * mkiValue -1 means there is no MKI, and mkiLength stays 0 in that case.
     */
    long mkiValue = -1;
    int mkiLength = 0;

    public CryptoKeyParams() {
    }

    /**
     * The method is the text before the first ':'. The rest is split on '|' into at most three
     * parts, the first being the key. For example, inline:abc|2^20|1:4 gives method inline,
     * keySalt abc, lifetime 20, mkiValue 1 and mkiLength 4.
     */
    public CryptoKeyParams(String cryptoAttrBody) {
        int fPos = cryptoAttrBody.indexOf(':');
        if (fPos == -1) {
            throw new IllegalArgumentException("keyParam: cannot find ':' in " + cryptoAttrBody);
        }
        method = cryptoAttrBody.substring(0, fPos);

        fPos++;
        String keyMgrToken = cryptoAttrBody.substring(fPos);
        StringTokenizer tok = new StringTokenizer(keyMgrToken, "|");
        int nTokens = tok.countTokens();
        if (nTokens > 3) {
            throw new IllegalArgumentException("keyParam: too much tokens (" + nTokens + ") in " + keyMgrToken);
        }
        // With nothing after ':' there is no token, and nextToken throws NoSuchElementException.
        keySalt = tok.nextToken();

        while (tok.hasMoreTokens()) {
            String tt = tok.nextToken();

            // A part is read as the lifetime if it contains 2^ and as the MKI if it has a ':'. The
            // two may come in either order, but each may appear only once.
            int pos = tt.indexOf("2^");
            int colonPos = tt.indexOf(':');
            if (pos != -1) {
                if (lifetime != -1) {
                    throw new IllegalArgumentException("keyParam: lifetime duplicated in " + keyMgrToken);
                }
                // Only the exponent after 2^ is stored, so 2^20 keeps 20.
                String life = tt.substring(pos + 2);
                try {
                    lifetime = Integer.parseInt(life);
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException("keyParam: wrong lifetime in " + keyMgrToken);
                }
            }
            else if (colonPos != -1) {
                if (mkiValue != -1) {
                    throw new IllegalArgumentException("keyParam: mki value duplicated in " + keyMgrToken);
                }
                String _mkiValue = tt.substring(0, colonPos);
                String _mkiLength = tt.substring(colonPos + 1);
                try {
                    mkiValue = Long.parseLong(_mkiValue);
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException("keyParam: wrong mki value in " + keyMgrToken);
                }
                try {
                    mkiLength = Integer.parseInt(_mkiLength);
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException("keyParam: wrong mki length in " + keyMgrToken);
                }
            }
            else {
                throw new IllegalArgumentException("keyParam: unknown token: " + tt + " in " + keyMgrToken);
            }
        }
    }

    public CryptoKeyParams(String method, String keySalt) {
        this.method = method;
        this.keySalt = keySalt;
    }

    /**
     * Passes the key text's bytes, in the platform default charset, to Base64DecoderStream.decode;
     * returns null when no key is set.
     */
    public final byte[] getKeyBytes() {
        return keySalt == null ? null : Base64DecoderStream.decode(keySalt.getBytes());
    }

    /**
     * Method and key are compared ignoring case, with null equal only to null; lifetime and both
     * MKI fields must match exactly.
     */
    public final boolean equals(Object obj) {
        boolean eq = false;
        if (obj instanceof CryptoKeyParams) {
            AppLogger.debug("KeyParam", "Compare " + method + " with " + ((CryptoKeyParams)obj).method);
            CryptoKeyParams another = (CryptoKeyParams)obj;

            if (!(method == null && another.method == null ? true : method == null ? false : method.equalsIgnoreCase(another.method))) {
                AppLogger.debug("KeyParam", "No equals methods");            
            }
            else if (!(keySalt == null && another.keySalt == null ? true : keySalt == null ? false : keySalt.equalsIgnoreCase(another.keySalt))) {
                AppLogger.debug("KeyParam", "No equals salts");
            }
            else {
				AppLogger.debug("KeyParam", "salts are equals: " + keySalt + " vs " + another.keySalt);
				
                if (lifetime != another.lifetime) {
                    AppLogger.debug("KeyParam", "No equals lifetime");
                }
                else if (mkiValue != another.mkiValue) {
                    AppLogger.debug("KeyParam", "No equals mkiValue");                    
                }
                else if (mkiLength != another.mkiLength) {
                    AppLogger.debug("KeyParam", "No equals mki length");                    
                }
                else {
                    AppLogger.debug("KeyParam", "key params are equals");                    
                    eq = true;
                }
            }
        }
        return eq;
    }

    /**
     * Needs both method and key, otherwise throws IllegalStateException. It writes the lifetime
     * before the MKI whatever order they were parsed in, so input with 1:4 before 2^20 comes back
     * as inline:abc|2^20|1:4.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        if (method == null) {
            throw new IllegalStateException("keyParam - method is not set");
        }
        if (keySalt == null) {
            throw new IllegalStateException("keyParam - key & salt is not set");                
        }
        sb.append(method).append(':').append(keySalt);
        if (lifetime != -1) {
            sb.append("|2^").append(lifetime);
        }
        if (mkiValue != -1) {
            sb.append('|').append(mkiValue).append(':').append(mkiLength);
        }
        return sb.toString();
    }
}
