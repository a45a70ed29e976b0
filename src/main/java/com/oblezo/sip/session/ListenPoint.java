package com.oblezo.sip.session;

import com.oblezo.transport.TransportAddress;
import com.oblezo.transport.TransportType;

import java.net.InetAddress;

/** Represents SIP listen point of stack
 */
public final class ListenPoint {
	
  /** Transport with address and port
   */
  private TransportAddress endpoint;
  
  /** Listen point index
   */
  private int index;

  public ListenPoint(TransportAddress endpoint, int index)
  {
    this.endpoint = endpoint;
    this.index = index;
  }

  /** Default getter for transport type.
   */
  public final TransportType getTransport()
  {
    return endpoint.transport;
  }

  /** Default getter for listen address.
   */
  public final InetAddress getAddress()
  {
    return endpoint.address;
  }
  
  /** Default getter for listen port.
   */
  public final int getPort()
  {
    return endpoint.port;
  }

  /* - - - - Object - - - - */

  public final boolean equals(Object obj) {
    if (!(obj instanceof ListenPoint))
      return false;

    ListenPoint sp = (ListenPoint) obj;

    // Equality compares only the endpoint, so points that differ only by index are equal; hashCode
    // is not overridden to match.
    if (!endpoint.equals(sp.endpoint))
      return false;

    return true;
  }

  public final int getIndex() {
    return index;
  }

  public final String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append(endpoint);
    // Index zero is left out, e.g. "endpoint" versus "endpoint/2".
    if (index > 0) {
      sb.append('/').append(index);
    }

    return sb.toString();
  }

}
