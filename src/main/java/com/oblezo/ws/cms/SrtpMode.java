/*
 * Holds the three SRTP policy codes as int constants; the private constructor blocks instances.
 */
package com.oblezo.ws.cms;

/**
 * The SRTP policies that the CMS setting com.oblezo.srtp names as "0", "1" and "2".
 */
final class SrtpMode {
    static final int DISABLED = 1;
    static final int OPTIONAL = 2;
    static final int MANDATORY = 3;

    private SrtpMode() {
    }
}
