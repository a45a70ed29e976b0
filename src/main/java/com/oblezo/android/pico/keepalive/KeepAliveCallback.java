package com.oblezo.android.pico.keepalive;

import com.oblezo.ws.hostlynx.services.distribution.client.base.BKeepAliveResultWrapper;

/**
 * A response handler for the CMS KeepAlive request. Implementing
 * KeepAliveCallback allows you to react to the server KeepAlive messages. 
 */
public interface KeepAliveCallback {
	
	/**
	 * This method is executed once you receive a CMS response to a KeepAlive
	 * request.
	 *
	 * @param result the server response, or null if the request failed
	 */
	void onResult(BKeepAliveResultWrapper result);

}
