/*
 * Holds the local and remote crypto attributes that setCrypto stores.
 */
package com.oblezo.sdp;

public final class CryptoPair {
    public CryptoAttribute localCrypto;
    public CryptoAttribute remoteCrypto;

    public CryptoPair() {
    }
}
