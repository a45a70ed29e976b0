package com.oblezo.dns;

/**
 * An IPv4 address found for a host name, as text.
 */
public class DNS_ARecord {
    private final String address;

    public DNS_ARecord(final String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return address;
    }
}
