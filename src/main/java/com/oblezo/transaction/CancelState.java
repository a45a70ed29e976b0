/*
 * Three int codes, NONE, PENDING and SENT, track the CANCEL's progress; the private constructor
 * blocks instances.
 */
package com.oblezo.transaction;

/**
 * Where the CANCEL of a client INVITE transaction stands.
 */
final class CancelState {
    /** Not asked for. */
    static final int NONE = 0;
    /** Asked for before a provisional response: sent once one comes. */
    static final int PENDING = 1;
    static final int SENT = 2;

    private CancelState() {
    }
}
