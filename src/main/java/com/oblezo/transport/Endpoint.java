/*
 * Base type for transport listen points: each holds an address, port, optional subnet prefix
 * length and a closed flag, and subclasses supply only the transport type. Equality compares type,
 * port and address, while ListenPointRegistry matches entries on address and port alone by reading
 * the protected fields.
 */
package com.oblezo.transport;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public abstract  class Endpoint implements Cloneable {

    protected InetAddress address;
    protected int port;
    /**
     * Prefix length, shown by toString only when above zero; setSubnetBits keeps it within 0..64.
     */
    protected short subnetBits;

    protected boolean closed;

    public final InetSocketAddress getSocketAddress() {
        return new InetSocketAddress(address, port);
    }

    public final void setSubnetBits(int subnetBitsNumber) {
        // Both bounds are inclusive, so 0 and 64 are accepted; a rejected value leaves the
        // previous subnetBits untouched.
        if (subnetBitsNumber < 0 || subnetBitsNumber > 64) throw new IllegalArgumentException("Wrong subnetBitsNumber=" + subnetBitsNumber);
        subnetBits = (short) subnetBitsNumber;
    }

    public final boolean sameAddress(Endpoint listenPoint) {
        // Null-safe on the address: two endpoints whose addresses are both null count as the same.
        // The argument itself must not be null.
        return address == null ? listenPoint.address == null :
                address.equals(listenPoint.address);
    }

    public final InetAddress getAddress() {
        return address;
    }

    public final int getPort() {
        return port;
    }

    public final boolean isClosed() {
        return closed;
    }

    public abstract TransportType getType();

    /**
     * Only sets the flag; the endpoint stays in any registry it was added to, and senders such as
     * LoopTransport check isClosed themselves.
     */
    public final void close() {
        this.closed = true;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Endpoint)) return false;
        Endpoint j = (Endpoint) obj;
        return getType() == j.getType() && port == j.port && sameAddress(j);
    }

    public int hashCode() {
        // The type is left out of the hash, which still agrees with equals because equal endpoints
        // share port and address; e.g. address hash 100 and port 5060 give 100*17+5060 = 6760.
        int hash = address != null ? address.hashCode() : 0;
        return hash * 17 + port;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Builds the type name, '/', host address, ':' and port, then '/' and the prefix length
        // only when above zero, then " (closed)" when closed.
        builder.append(getType().name());
        builder.append('/');
        builder.append(address.getHostAddress());
        builder.append(':');
        builder.append(port);
        if (subnetBits > 0) {
            builder.append('/').append(subnetBits);
        }
        if (closed) builder.append(" (closed)");
        return builder.toString();
    }
}
