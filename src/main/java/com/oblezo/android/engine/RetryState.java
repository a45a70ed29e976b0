/*
 * Aliases both retry states to CallPhase constants, so a stored retry state compares directly with
 * a call's phase value.
 */
package com.oblezo.android.engine;

/**
 * Transfer progress of a call: ACTIVE while the transfer runs, FAILED puts the call back.
 */
final class RetryState
{
    static final int ACTIVE = CallPhase.TRANSFERRING;
    static final int FAILED = CallPhase.ACTIVE;

    private RetryState()
    {
    }
}
