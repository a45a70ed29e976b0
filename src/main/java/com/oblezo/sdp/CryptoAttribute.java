/*
 * Reads and writes the value of an SDP crypto attribute. The value is a tag, a suite name and one
 * or more key parameters joined by ';', followed by optional session parameters such as KDR=,
 * WSH=, UNENCRYPTED_SRTP, FEC_ORDER= and FEC_KEY=. The string constructor fills the fields and
 * hands each key parameter to CryptoKeyParams; the other constructors and setters build a value in
 * code. toString writes the fields back in a fixed order and fails until tag, suite and at least
 * one key parameter are set. equals compares every field and logs at debug level the first one
 * that differs.
 */
package com.oblezo.sdp;

import com.oblezo.log.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class CryptoAttribute {

    /**
     * -1 marks the tag as unset, and toString throws while it stays -1.
     */
    private int tag = -1;
    /**
     * Holds CryptoKeyParams in the order they were given; that order matters to both equals and
     * toString.
     */
    private List keyParams = new ArrayList();

    private CryptoSuite suite;
    /**
     * -1 means the parameter is absent, and toString then leaves it out. The parser accepts -1 to
     * 24 for kdr, and -1 or at least 64 for wsh.
     */
    private int kdr = -1;
    private int wsh = -1;

    // Session Parameters
    private boolean unencryptedSrtp;
    private boolean unencryptedSrtcp;
    private boolean unauthenticatedSrtp;
    private FecOrder fecOrder;
    private List fecKeyParams = new ArrayList();

    public CryptoAttribute() {
    }

    public CryptoAttribute(int tag, CryptoSuite suite, CryptoKeyParams keyParam) {
        this.tag = tag;
        this.suite = suite;
        setKeyParam(keyParam);
    }

    /**
     * Splits on whitespace, so the three required parts cannot contain spaces. For example, 1
     * AES_CM_128_HMAC_SHA1_80 inline:abc|2^20 KDR=10 WSH=128 gives tag 1, that suite, one key
     * parameter, kdr 10 and wsh 128.
     */
    public CryptoAttribute(String value) {
        StringTokenizer tok = new StringTokenizer(value);
        int nTokens = tok.countTokens();

        if (nTokens < 3) {
            throw new IllegalArgumentException("must be at least 3 tokens: <tag> <suite> <key-params>, nTokens=" + nTokens);
        }

        String token = tok.nextToken();
        try {
            tag = Integer.parseInt(token);
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("tag must be integer, not: " + token);
        }

        token = tok.nextToken();
        // Suite names are matched without regard to case. Any other name becomes UNKNOWN_SUITE
        // rather than an error, and toString later writes that constant's name instead of the text
        // that was read.
        if ("AES_CM_128_HMAC_SHA1_80".equalsIgnoreCase(token)) {
            suite = CryptoSuite.AES_CM_128_HMAC_SHA1_80;
        }
        else if ("AES_CM_128_HMAC_SHA1_32".equalsIgnoreCase(token)) {
            suite = CryptoSuite.AES_CM_128_HMAC_SHA1_32;
        }
        else if ("F8_128_HMAC_SHA1_80".equalsIgnoreCase(token)) {
            suite = CryptoSuite.F8_128_HMAC_SHA1_80;
        }
        else {
            suite = CryptoSuite.UNKNOWN_SUITE;
        }

        token = tok.nextToken();
        // Each ';'-separated piece becomes a CryptoKeyParams, whose constructor throws
        // IllegalArgumentException on a malformed piece.
        StringTokenizer keyParamsTok = new StringTokenizer(token, ";");
        while (keyParamsTok.hasMoreTokens()) {
            String keyParamStr = keyParamsTok.nextToken();
            CryptoKeyParams keyParam = new CryptoKeyParams(keyParamStr);
            addKeyParam(keyParam);
        }

        // Keywords are matched on an uppercased copy, so they are case-insensitive, while values
        // are cut from the original token. Tokens that match no keyword are skipped without error,
        // and a repeated KDR, WSH or FEC_ORDER keeps the last value.
        while(tok.hasMoreTokens()) {
            token = tok.nextToken();
            String tokenUpper = token.toUpperCase();
            if ("UNENCRYPTED_SRTP".equals(tokenUpper)) {
                unencryptedSrtp = true;
            }
            else if ("UNENCRYPTED_SRTCP".equals(tokenUpper)) {
                unencryptedSrtcp = true;
            }
            else if ("UNAUTHENTICATED_SRTP".equals(tokenUpper)) {
                unauthenticatedSrtp = true;
            }
            else if (tokenUpper.startsWith("KDR=")) {
                String kdrStr = token.substring(4);
                int kdr_tmp = 0;
				try {
					kdr_tmp = Integer.parseInt(kdrStr);
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException("wrong value of KDR=");
                }
                // KDR=25 and KDR=-2 throw here, while KDR=-1 keeps the absent marker.
                if (kdr_tmp < -1 || kdr_tmp > 24) {
                    throw new IllegalArgumentException("wrong kdr=" + kdr_tmp);
                }
                kdr = kdr_tmp;
            }
            else if (tokenUpper.startsWith("FEC_ORDER=")) {
                // The value comes from the uppercased token, so fec_order=fec_srtp maps to
                // FecOrder.FEC_SRTP. A name that is no FecOrder constant makes valueOf throw,
                // which is reported as IllegalArgumentException.
                String order = tokenUpper.substring(10);
                try {
                    fecOrder = FecOrder.valueOf(order);
                }
                catch (Throwable e) {
                    throw new IllegalArgumentException("wrong value of FEC_ORDER");
                }
            }
            else if (tokenUpper.startsWith("WSH=")) {
                String wshtr = token.substring(4);
                int temp;
                try {
                    temp = Integer.parseInt(wshtr);
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException("wrong value of WSH=");
                }
                // WSH=32 throws, while WSH=64 and WSH=-1 are kept.
                if (temp != -1 && temp < 64) {
                    throw new IllegalArgumentException("wsh must be >= 64");
                }
                wsh = temp;
            }
            else if (tokenUpper.startsWith("FEC_KEY=")) {
                // Unlike the other parameters, repeated FEC_KEY tokens add to the list instead of
                // replacing it.
                String keyParamsStr = token.substring(8);
                StringTokenizer ktok = new StringTokenizer(keyParamsStr, ";");
                while (ktok.hasMoreTokens()) {
                    String kp = ktok.nextToken();
                    fecKeyParams.add(new CryptoKeyParams(kp));
                }
            }
        }
    }

    private void addKeyParam(CryptoKeyParams kp) {
        keyParams.add(kp);
    }

    public final int getTag() {
        return tag;
    }

    public final void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * Replaces all key parameters with the single one given.
     */
    public final void setKeyParam(CryptoKeyParams value) {
        keyParams.clear();
        addKeyParam(value);
    }

    public final void setSuite(CryptoSuite suite) {
        this.suite = suite;
    }

    public final CryptoSuite getSuite() {
        return suite;
    }

    /**
     * Throws IndexOutOfBoundsException when no key parameter has been set, as is the case after
     * the no-argument constructor.
     */
    public final CryptoKeyParams getFirstKeyParam() {
        return (CryptoKeyParams) keyParams.get(0);
    }

    /**
     * Checks fields in a fixed order: tag, suite, key parameters, kdr, wsh, the three flags, FEC
     * order and FEC keys. The first mismatch is logged and the result is false. Key lists are
     * compared element by element through CryptoKeyParams.equals.
     */
    public final boolean equals(Object obj) {
        boolean eq = false;
        if (obj instanceof CryptoAttribute) {
            AppLogger.debug("CryptoAttr", "Compare tag " + tag + " with " + ((CryptoAttribute)obj).tag);

            CryptoAttribute another = (CryptoAttribute)obj;
            if(tag != another.tag) {
                AppLogger.debug("CryptoAttr", "Not equals tags");                
            }
            else {
                AppLogger.debug("CryptoAttr", "Tags are equals");

                if (suite != another.suite) {
					AppLogger.debug("CryptoAttr", "Not equals suite");                    
                }
                else {
					AppLogger.debug("CryptoAttr", "suite are equals");
					
                    if (!keyParams.equals(another.keyParams)) {
                        AppLogger.debug("CryptoAttr", "Not equals key param array");						
                    }
                    else {
						AppLogger.debug("CryptoAttr", "key params arrays are equals, size=" + keyParams.size());
						
                        if (kdr != another.kdr) {
                            AppLogger.debug("CryptoAttr", "Not equals kdr");                            
                        }
                        else if (wsh != another.wsh) {
                            AppLogger.debug("CryptoAttr", "Not equals WSH");                            
                        }
                        else if (unencryptedSrtp != another.unencryptedSrtp) {
                            AppLogger.debug("CryptoAttr", "Not equals unecrypted_srtp");                            
                        }
                        else if (unencryptedSrtcp != another.unencryptedSrtcp) {
                            AppLogger.debug("CryptoAttr", "Not equals unecrypted_srtcp");                            
                        }
                        else if (unauthenticatedSrtp != another.unauthenticatedSrtp) {
                            AppLogger.debug("CryptoAttr", "Not equals unauthenticated srtp");                            
                        }
                        else if (fecOrder != another.fecOrder) {
                            AppLogger.debug("CryptoAttr", "Not equals fec order");                            
                        }
                        else if (!fecKeyParams.equals(another.fecKeyParams)) {
                            AppLogger.debug("CryptoAttr", "Not equals fec key param array");                            
                        }
                        else {
							AppLogger.debug("CryptoAttr", "fec key params arrays are equals, size=" + fecKeyParams.size());							
							eq = true;
                        }
                    }
                }
            }
        }
        return eq;
    }

    /**
     * Throws IllegalStateException when tag, suite or a key parameter is missing. After tag and
     * suite it writes the key parameters joined by ';', then KDR, WSH, the flags, FEC_ORDER and
     * FEC_KEY, each only when set. The earlier example comes back as 1 AES_CM_128_HMAC_SHA1_80
     * inline:abc|2^20 KDR=10 WSH=128.
     */
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        if(tag == -1) {
            throw new IllegalStateException("tag is not set");
        }
        sb.append(tag).append(' ');
        if (suite != null) {
            sb.append(suite.name()).append(' ');            
        }
        else {
            throw new IllegalStateException("suite is not set");
        }
        int nKeyParams = keyParams.size();
        if(nKeyParams == 0) {
            throw new IllegalStateException("key params is not set");
        }

        for(int i=0; i < nKeyParams; ++i) {
            if (i != 0) {
                sb.append(';');
            }
            sb.append(((CryptoKeyParams)keyParams.get(i)).toString());
        }
        if (kdr != -1) {
            sb.append(" KDR=").append(kdr);
        }
        if (wsh != -1) {
            sb.append(" WSH=").append(wsh);
        }
        if (unencryptedSrtp) {
            sb.append(" UNENCRYPTED_SRTP");            
        }
        if (unencryptedSrtcp) {
            sb.append(" UNENCRYPTED_SRTCP");            
        }
        if (unauthenticatedSrtp) {
            sb.append(" UNAUTHENTICATED_SRTP");            
        }
        if (fecOrder != null) {
            sb.append(" FEC_ORDER=").append(fecOrder.name());            
        }
        int nFecKeys = fecKeyParams.size();
        if (nFecKeys > 0) {
            sb.append(" FEC_KEY=");
            for (int i=0; i < nFecKeys; ++i)
            {
                if (i != 0)
                    sb.append(';');
                sb.append(((CryptoKeyParams)fecKeyParams.get(i)).toString());
            }
        }
        return sb.toString();
    }
}
