/*
 * Subtype of the base device parameters; the name passes straight to the base constructor.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v5;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BMobileDeviceRequestParams;

public class MobileDeviceRequestParams extends BMobileDeviceRequestParams {
    public MobileDeviceRequestParams(String name) {
        super(name);
    }
}
