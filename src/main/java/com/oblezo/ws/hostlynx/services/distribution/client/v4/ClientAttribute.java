/*
 * Name-value attribute for the v4 package; both strings go unchanged to the base constructor.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BClientAttribute;

public class ClientAttribute extends BClientAttribute {
    public ClientAttribute(String name, String value) {
        super(name, value);
    }
}
