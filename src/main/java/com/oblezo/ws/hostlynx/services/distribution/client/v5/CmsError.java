/*
 * Subtype of the base error; the message passes straight to the base constructor.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v5;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BCmsError;

public class CmsError extends BCmsError {
    public CmsError(String errorMessage) {
        super(errorMessage);
    }
}
