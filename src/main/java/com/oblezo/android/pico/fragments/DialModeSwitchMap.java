/*
 * Fills a four-slot table once when the class loads, indexed by mode minus 1; a mode outside 1 to
 * 4 would index past the array.
 */
package com.oblezo.android.pico.fragments;

// Maps the 1-based DialMode constants to the switch cases of BaseDialPadHeaderFragment.applyMode.
final class DialModeSwitchMap {
	/**
	 * Each slot holds mode minus 1: banner, smart dial results, minimise button, hidden header.
	 */
	static final int[] cases = new int[4];

	static {
		cases[DialMode.BANNER - 1] = 1;
		cases[DialMode.SMART_DIAL - 1] = 2;
		cases[DialMode.MIN_BUTTON - 1] = 3;
		cases[DialMode.HIDDEN - 1] = 4;
	}
}
