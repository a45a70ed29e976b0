/*
 * Package-local subtype of the base users query request; it passes the query and the raw parameter
 * list straight to the base constructor.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v6;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryRequest;

import java.util.List;

public class ApplicationUsersQueryRequest extends BApplicationUsersQueryRequest {
    public ApplicationUsersQueryRequest(String query, List mobileDeviceRequestParams) {
        super(query, mobileDeviceRequestParams);
    }
}
