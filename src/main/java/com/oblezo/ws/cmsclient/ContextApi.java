/*
 * Adds no members; a ContextApi is only a ServiceClient by type.
 */
package com.oblezo.ws.cmsclient;

import com.oblezo.ws.cms.ServiceClient;

public interface ContextApi extends ServiceClient {

}
