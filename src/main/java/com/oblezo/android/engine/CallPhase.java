/*
 * Four int constants from 0 to 3; PhoneCommands stores the current one with setRetryCount and
 * finds calls by it.
 */
package com.oblezo.android.engine;

/**
 * Where a call stands, kept in its CallSessionState (as the retry count).
 */
public final class CallPhase
{
    public static final int ACTIVE = 0;
    public static final int CALLING = 1;
    public static final int RINGING = 2;
    public static final int TRANSFERRING = 3;

    private CallPhase()
    {
    }
}
