/*
 * Called when a ClickableSwitchItem row is clicked.
 */
package com.oblezo.android.pico.settings;

public interface ItemClickCallback {
	void onItemClick();
}
