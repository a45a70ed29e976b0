/*
 * v4 error type whose only input, a title, goes to its base class.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BCmsError;

public class CmsError extends BCmsError {
    public CmsError(String title) {
        super(title);
    }
}
