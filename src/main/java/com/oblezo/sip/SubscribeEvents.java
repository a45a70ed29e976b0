/*
 * Int codes for how a presence subscription ended or failed; they run from 1 to 5 and leave 0
 * unused.
 */
package com.oblezo.sip;

/**
 * Events of a presence subscription reported to the authorizer.
 */
final class SubscribeEvents
{
    static final int UNSUBSCRIBE = 1;
    static final int RESPONSE_FAILED = 2;
    static final int EXPIRED = 3;
    static final int NO_RESPONSE = 4;
    static final int TRANSPORT_ERROR = 5;

    private SubscribeEvents()
    {
    }
}
