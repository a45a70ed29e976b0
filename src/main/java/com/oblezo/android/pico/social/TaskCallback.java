/*
 * Callback with one no-argument method, so it signals completion without passing a result.
 */
package com.oblezo.android.pico.social;

public interface TaskCallback {
	void onFinished();
}
