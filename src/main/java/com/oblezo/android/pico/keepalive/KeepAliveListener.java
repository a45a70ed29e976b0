/*
 * Callback interface that receives a keep-alive response object.
 */
package com.oblezo.android.pico.keepalive;

import com.ixlator.android.cmms.KeepAliveResponse;

public interface KeepAliveListener {

	void onKeepAliveResponse(KeepAliveResponse response);
}
