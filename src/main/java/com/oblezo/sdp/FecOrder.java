/*
 * Values for FEC_ORDER=, looked up by exact constant name in CryptoAttribute.
 */
package com.oblezo.sdp;

public enum FecOrder {
    FEC_SRTP,
    SRTP_FEC    
}
