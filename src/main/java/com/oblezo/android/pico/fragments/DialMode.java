/*
 * Int constants 1 to 4 for the header modes; the private constructor keeps the class from being
 * instantiated.
 */
package com.oblezo.android.pico.fragments;

/**
 * What the dial pad header shows above the number; the values start at 1 (see DialModeSwitchMap).
 */
final class DialMode {
	static final int BANNER = 1;
	static final int SMART_DIAL = 2;
	static final int MIN_BUTTON = 3;
	static final int HIDDEN = 4;

	private DialMode() {
	}
}
