/*
 * Marker type that adds no members beyond those of ServiceClient.
 */
package com.oblezo.ws.cms;


public interface FailureHandler extends ServiceClient {
}
