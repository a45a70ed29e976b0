/*
 * SRTP suites and key for a Codec; the copy constructor gives the copy its own suites array.
 */
package com.oblezo.sdp;

public final class SrtpInfo {

    CryptoSuite[] suites = {CryptoSuite.AES_CM_128_HMAC_SHA1_32};
    String key = "xxxxxx";

    SrtpInfo() {
    }

    SrtpInfo(SrtpInfo sdpCodecCrypto) {
        this.key = sdpCodecCrypto.key;
        this.suites = new CryptoSuite[sdpCodecCrypto.suites.length];
        System.arraycopy(sdpCodecCrypto.suites, 0, this.suites, 0, this.suites.length);
    }
}
