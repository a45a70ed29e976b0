/*
 * Reuses DeactivateServiceResultWrapper's JSON parsing unchanged, giving uninstall replies their
 * own type as the return of uninstallService.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

import org.json.JSONObject;

/**
 * Result of a uninstall request: the same fields as a deactivate result (operation result, tokens,
 * failure reason), read from the JSON reply.
 */
public class UninstallServiceResultWrapper extends DeactivateServiceResultWrapper {
    public UninstallServiceResultWrapper(final JSONObject jsonObject) {
        super(jsonObject);
    }
}
