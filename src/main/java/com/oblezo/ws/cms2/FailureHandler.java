package com.oblezo.ws.cms2;

import com.oblezo.ws.cms.ServiceClient;

/**
 * Marker interface that adds no members to ServiceClient.
 */
public interface FailureHandler extends ServiceClient {
}
