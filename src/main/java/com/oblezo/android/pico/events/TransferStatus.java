/*
 * Three distinct int codes, 0 to 2; nothing here stops other ints from being passed where these
 * are expected.
 */
package com.oblezo.android.pico.events;

/**
 * The stages of a call transfer that the SIP engine reports.
 */
public final class TransferStatus {
    public static final int PROGRESS = 0;
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
}
