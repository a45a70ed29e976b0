/*
 * Gives v4 its own UiInfo type with only a no-argument constructor.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BUiInfo;

/**
 * The v4 form of BUiInfo; all of it is in the base class.
 */
public class UiInfo extends BUiInfo {
    public UiInfo() {
        super();
    }
}
