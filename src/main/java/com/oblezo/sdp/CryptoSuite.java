/*
 * Lists the crypto suites that CryptoAttribute matches ignoring case and writes back with name().
 */
package com.oblezo.sdp;

/**
 a=crypto:<tag> <crypto-suite> <key-params> [<session-params>]
 */
public enum CryptoSuite {
    AES_CM_128_HMAC_SHA1_80,
    AES_CM_128_HMAC_SHA1_32,
    F8_128_HMAC_SHA1_80,
    /**
     * CryptoAttribute falls back to this for any suite name it does not recognize.
     */
    UNKNOWN_SUITE
}
