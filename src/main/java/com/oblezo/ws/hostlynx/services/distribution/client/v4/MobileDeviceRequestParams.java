package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BMobileDeviceRequestParams;

/**
 * Encapsulates common parameters required for the distribution hessian service.
 */
public class MobileDeviceRequestParams extends BMobileDeviceRequestParams {
    /**
     * Carries the session authorization token, which is passed to the base class.
     */
    public MobileDeviceRequestParams(String authorizationToken) {
        super(authorizationToken);
    }
}
