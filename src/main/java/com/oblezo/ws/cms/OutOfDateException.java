/*
 * Unchecked exception that logs a debug message and sets a fixed error code when constructed.
 */
package com.oblezo.ws.cms;

import com.oblezo.log.AppLogger;

public final class OutOfDateException extends RuntimeException {

	protected final int errorCode;

	public OutOfDateException() {
		super();
		errorCode = 1001;
		AppLogger.debug("OutOfDateException", "Out of Date exception: THis SDK is out of date, please update the SDK");
	}

}
