package com.oblezo.dns;

/**
 * Where A and AAAA lookups go: the DNS servers, the platform resolver, or one then the other.
 */
public enum DNSMode
{
    DNS,
    LOCAL,
    DNS_LOCAL,
    LOCAL_DNS
}
