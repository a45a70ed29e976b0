/*
 * Immutable description of an allocated network resource: its type, IP address, port and protocol,
 * an expiration value, and string attributes copied from the given map.
 */
package com.ixlator.android.cmms.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ResourceAllocation extends CmmsApiResponse {
	private final String resourceType;
	private final String ip;
	private final int port;
	/**
	 * Has no getter and appears only in toString; this code does not fix its unit.
	 */
	private final long allocationExpiration;
	private final String protocol;
	private final Map attributes = new HashMap();

	public ResourceAllocation(final String resourceType, final String ip, final int port, final long allocationExpiration, final String protocol, final Map attributes) {
		this.resourceType = resourceType;
		this.ip = ip;
		this.port = port;
		this.allocationExpiration = allocationExpiration;
		this.protocol = protocol;
		// Copies the entries, so later changes to the caller's map are not seen; a null map throws
		// NullPointerException.
		this.attributes.putAll(attributes);
	}

	public String getResourceType() {
		return resourceType;
	}

	public String getAttribute(final String key) {	
		// Returns null for a missing key; a non-String value throws ClassCastException at the
		// cast.
		return (String)attributes.get(key);
	}
	
	public String getIp() {
		return ip;
	}

    public int getPort() {
		return port;
	}
	
	public String getProtocol() {
		return protocol;
	}

    public Map getAttributes() {
		return Collections.unmodifiableMap(attributes);
	}

    @Override
	public String toString() {
	    final StringBuilder sb = new StringBuilder();
	    sb.append("CmmsApiResourceAllocation");
	    sb.append("{resourceType=").append(resourceType);
	    sb.append(", ip='").append(ip).append('\'');
	    sb.append(", port=").append(port);
	    sb.append(", allocationExpiration=").append(allocationExpiration);
	    sb.append(", protocol='").append(protocol).append('\'');
	    sb.append(", attributes=").append(attributes);
	    sb.append('}');
	    return sb.toString();
    }
}
