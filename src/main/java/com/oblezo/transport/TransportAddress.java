/*
 * Value identifying an endpoint by transport type, IP address and port, with equals and hashCode
 * over all three fields so it can serve as a hash key. toString gives the transport name, a slash,
 * the host address, a colon and the port.
 */
package com.oblezo.transport;

import java.io.Serializable;
import java.net.InetAddress;

public final class TransportAddress implements Serializable,
Cloneable {
    public final TransportType transport;
    public final InetAddress address;
    public final int port;

    public TransportAddress(TransportType transport, InetAddress address, int port) {
        this.transport = transport;
        this.address = address;
        this.port = port;
    }

    /**
     * All fields are final, so the shallow copy shares the same InetAddress. The class is
     * Cloneable, so CloneNotSupportedException cannot occur and is turned into InternalError.
     */
    @Override
    public final Object clone() {
        Object object;
        try {
            object = super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
        return object;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof TransportAddress)) {
            return false;
        }
        TransportAddress no = (TransportAddress)o;
        return this.transport == no.transport && this.port == no.port && this.address.equals(no.address);
    }

    public final int hashCode() {
        // For port 5061 this gives (addressHash + 86037) * 31 + transport ordinal.
        int result = this.address.hashCode();
        result = result + this.port * 17;
        result = result * 31 + this.transport.ordinal();
        return result;
    }

    public final String toString() {
        return this.transport.name() + "/" + this.address.getHostAddress() + ":" + this.port;
    }
}
