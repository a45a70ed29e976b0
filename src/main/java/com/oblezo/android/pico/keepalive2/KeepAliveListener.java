package com.oblezo.android.pico.keepalive2;

import com.ixlator.android.cmms.KeepAliveResponse;

public interface KeepAliveListener {

	/**
	 * Receives the result of a keep-alive round, possibly null after two failed attempts.
	 */
	void onKeepAliveResponse(KeepAliveResponse response);
}
