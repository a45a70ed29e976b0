/*
 * Call-log kinds as int codes 0 to 2; the private constructor blocks instances.
 */
package com.oblezo.sip;

/**
 * Kinds of call in the call log: outgoing, incoming answered, incoming not answered.
 */
final class CallTypes
{
    static final int OUTGOING = 0;
    static final int INCOMING_ANSWERED = 1;
    static final int INCOMING_UNANSWERED = 2;

    private CallTypes()
    {
    }
}
