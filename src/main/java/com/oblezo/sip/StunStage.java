/*
 * Int codes for why a call sends a STUN request; they start at 10, so they never equal the
 * TransportType codes 0 to 2.
 */
package com.oblezo.sip;

/**
 * What a STUN request of a call is for; the phone's NAT checker is told (PortMatcher). The values
 * stay apart from the transport codes of TransportType.
 */
final class StunStage
{
    static final int MAKE_CALL = 10;
    static final int INCOMING_CALL = 11;
    static final int REINVITE = 12;

    private StunStage()
    {
    }
}
