/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.oblezo.ws.cms;

public final class SdkException extends Exception {

	public SdkException(String pMessage) {
		super(pMessage);
	}
}
