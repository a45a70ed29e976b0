/*
 * Callback pair for enable and disable events, each carrying an async flag.
 */
package com.oblezo.android.pico.listener;

public interface BoolListener {
	public void onEnabled(boolean async);

	public void onDisabled(boolean async);
}
