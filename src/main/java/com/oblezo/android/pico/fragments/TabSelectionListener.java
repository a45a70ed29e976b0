package com.oblezo.android.pico.fragments;

/**
 * Callback that receives the position of a selected tab.
 */
public abstract interface TabSelectionListener {
	public abstract void onTabSelected(int position);
}
