/*
 * Result of a phone validation request: a request id and a copied attribute map, from which
 * isDeviceInstalled reads one flag.
 */
package com.ixlator.android.cmms.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PhoneValidationResponse {
    private final String requestId;
    private final Map attributes = new HashMap();

    public PhoneValidationResponse(final String requestId, final Map attributes) {
        this.requestId = requestId;
        this.attributes.putAll(attributes);
    }

    public Map getAttributes() {
        return Collections.unmodifiableMap(attributes);
    }

    public boolean isDeviceInstalled() {
        try {
            final String installedFlag = (String) attributes.get("com.ixlator.cmms.application.other.device.installed");
            // Boolean.valueOf is true only for the text true in any letter case, so "yes" or "1"
            // gives false.
            return installedFlag != null && Boolean.valueOf(installedFlag);
        } catch (final Throwable ignore) {}
        return false;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CmmsApiPhoneValidationResponse");
        sb.append("{requestId='").append(requestId).append('\'');
        sb.append(", attributes=").append(attributes);
        sb.append('}');
        return sb.toString();
    }
}
