/*
 * A service type name plus a copied map of string attributes for that service.
 */
package com.ixlator.android.cmms.api;

import java.util.HashMap;
import java.util.Map;

public final class ServiceDefinition extends CmmsApiResponse {
    private final String serviceType;
    /**
     * Public and mutable, so outside code can change the attributes that getAttribute later reads.
     */
    public final Map attributes = new HashMap();

    public ServiceDefinition(final String serviceType, final Map attributes) {
        this.serviceType = serviceType;
        this.attributes.putAll(attributes);
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getAttribute(final String key) {
        // Returns null for a missing key; a non-String value throws ClassCastException.
        return (String) attributes.get(key);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CmmsApiServiceDefinition");
        sb.append("{serviceType='").append(serviceType).append('\'');
        sb.append(", attributes=").append(attributes);
        sb.append('}');
        return sb.toString();
    }
}
