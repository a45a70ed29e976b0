/*
 * Receives the new checked state when a ClickableSwitchItem switch is toggled.
 */
package com.oblezo.android.pico.settings;

public interface ItemCheckCallback {
	void onToggled(boolean toggled);
}
