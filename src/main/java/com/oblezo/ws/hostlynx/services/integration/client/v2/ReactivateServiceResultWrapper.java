/*
 * Reuses DeactivateServiceResultWrapper's JSON parsing unchanged, giving reactivate replies their
 * own type as the return of buildGet.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import org.json.JSONObject;

/**
 * Result of a reactivate request: the same fields as a deactivate result (operation result, tokens,
 * failure reason), read from the JSON reply.
 */
public class ReactivateServiceResultWrapper extends DeactivateServiceResultWrapper {
    public ReactivateServiceResultWrapper(final JSONObject jsonObject) {
        super(jsonObject);
    }
}
