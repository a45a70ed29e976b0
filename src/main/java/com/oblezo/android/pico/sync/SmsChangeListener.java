/*
 * Callback that SmsTable runs after each SMS insert or explicit notification.
 */
package com.oblezo.android.pico.sync;

public interface SmsChangeListener {
	void onChanged();
}
