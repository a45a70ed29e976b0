/*
 * Subtype of the base attribute; the key and value pass straight to the base constructor.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v5;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BClientAttribute;

public class ClientAttribute extends BClientAttribute {
    public ClientAttribute(String key, String value) {
        super(key, value);
    }
}
