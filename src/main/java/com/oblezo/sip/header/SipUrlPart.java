/*
 * Defines three distinct int constants, 0 to 2, and a private constructor so the class is never
 * instantiated.
 */
package com.oblezo.sip.header;

/**
 * The parts of a SIP URI that carry parameters.
 */
final class SipUrlPart
{
    static final int USER_PARAMS = 0;
    static final int URL_PARAMS = 1;
    static final int HEADERS = 2;

    private SipUrlPart()
    {
    }
}
