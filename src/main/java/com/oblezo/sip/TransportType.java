/*
 * Int codes 0 to 2 for the UDP, TCP and TLS signalling transports; no instances can be made.
 */
package com.oblezo.sip;

/**
 * Transport codes the NAT checker is given for the signalling of an account.
 */
public final class TransportType
{
    public static final int UDP = 0;
    public static final int TCP = 1;
    public static final int TLS = 2;

    private TransportType()
    {
    }
}
