/*
 * Six fixed reasons with NONE first; ordinals follow declaration order, so inserting a constant
 * shifts the later ones.
 */
package com.oblezo.ws.hostlynx.services.integration.client.v2;

/**
 * Why an integration request failed, as the integration service names it.
 */
public enum OperationFailureReason {
    NONE, AUTHORIZATION_REQUIRED, ACCESS_DENIED, DOMAIN_NOT_FOUND, MISSING_LINKS_ATTRIBUTES, INTERNAL_SERVER_ERROR
}
