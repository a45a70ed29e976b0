package com.oblezo.dns;

/**
 * An IPv6 address found for a host name, as text.
 */
public class DNS_AAAARecord {
    private final String address;

    public DNS_AAAARecord(final String address) {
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
