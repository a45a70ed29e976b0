/*
 * Receives each tick's formatted primary and secondary call durations.
 */
package com.oblezo.android.pico.support;

public interface DurationListener {
	void onDurationUpdate(String primaryDuration, String secondaryDuration);
}
