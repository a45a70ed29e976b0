/*
 * Builds the 50 keys once, when the class loads, each a fixed prefix followed by its index 0 to
 * 49; the private constructor blocks instances.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v6;

/**
 * The keys that a client token is made from: the client hashes the server's seed with the key its
 * seed picks (KEY_LIST[sum of the seed's chars * 11 / 7 % 50]), and the server checks the hash with
 * the same list.
 */
public final class Random {
    public static final String[] KEY_LIST = new String[50];

    static {
        for (int i = 0; i < KEY_LIST.length; i++) {
            KEY_LIST[i] = "pico-client-key-" + i;
        }
    }

    private Random() {
    }
}
