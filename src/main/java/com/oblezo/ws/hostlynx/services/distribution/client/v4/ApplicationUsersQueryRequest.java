/*
 * Gives the v4 service its own user-query request type, passing the token and username list
 * unchanged to the base class.
 */
package com.oblezo.ws.hostlynx.services.distribution.client.v4;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BApplicationUsersQueryRequest;

import java.util.List;

public class ApplicationUsersQueryRequest extends BApplicationUsersQueryRequest {
    public ApplicationUsersQueryRequest(String authorizationToken, List usernames) {
        super(authorizationToken, usernames);
    }
}
