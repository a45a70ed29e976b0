/*
 * Plain int codes for local failures, numbered 1 to 5; TIMEOUT has the same value as
 * CONNECTION_TIMEOUT, so a comparison against either one matches both.
 */
package com.ixlator.android.cmms;

/**
 * Local error codes that JsonManagerException turns into server-style codes.
 */
public final class ErrorCodes {
	public static final int GENERAL_ERROR = 1;
	public static final int NO_INTERNET_CONNECTION = 2;
	public static final int SERVER_ACCESS_FAILED = 3;
	public static final int CONNECTION_TIMEOUT = 4;
	public static final int TIMEOUT = CONNECTION_TIMEOUT;
	public static final int COMMAND_SERVICE_NOT_INITIALIZED = 5;

	private ErrorCodes() {
	}
}
