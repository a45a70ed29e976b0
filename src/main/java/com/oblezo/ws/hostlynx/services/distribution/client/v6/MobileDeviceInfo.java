/*
 * Gives v6 its own MobileDeviceInfo, made empty or from a JSON object.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v6;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BMobileDeviceInfo;
import org.json.JSONObject;

/**
 * The v6 form of BMobileDeviceInfo; all of it is in the base class.
 */
public class MobileDeviceInfo extends BMobileDeviceInfo {
    public MobileDeviceInfo() {
        super();
    }

    /**
     * This JSON constructor declares no checked exception.
     */
    public MobileDeviceInfo(final JSONObject jsonObject) {
        super(jsonObject);
    }
}
