/*
 * Gives v6 its own MobileDeviceRequestParamsWithUiInfo type, with only a no-argument constructor
 * that calls the base one.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v6;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BMobileDeviceRequestParamsWithUiInfo;

/**
 * The v6 form of BMobileDeviceRequestParamsWithUiInfo; all of it is in the base class.
 */
public class MobileDeviceRequestParamsWithUiInfo extends BMobileDeviceRequestParamsWithUiInfo {
    public MobileDeviceRequestParamsWithUiInfo() {
        super();
    }
}
