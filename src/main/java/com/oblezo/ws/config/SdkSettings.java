/*
 * Holds mutable SDK configuration: an enabled flag and retry, thread, timeout and backoff values
 * behind accessors, plus three public fields read and written directly. No setter checks its
 * argument, so zero or negative values are stored as given.
 */
package com.oblezo.ws.config;

public final class SdkSettings {

	/**
	 * Starts disabled until setEnabled(true) is called.
	 */
	private boolean enabled = false;
	private int retryCount = 5;
	private int threadCount = 1;
	private int timeoutSeconds = 120;
	private int[] backoffDelays = { 10, 20, 30 };

	public int pollIntervalSeconds = 60;
	public int maxConnections = -1;
	public int batchSize = 2;

	public final void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public final void setEnabled(boolean pEnabled) {
		enabled = pEnabled;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through here.
	 */
	public final void setBackoffDelays(int[] backoffDelays) {
		this.backoffDelays = backoffDelays;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final int getThreadCount() {
		return threadCount;
	}

	public final void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public final int getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public final void setTimeoutSeconds(int timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
	}
}
