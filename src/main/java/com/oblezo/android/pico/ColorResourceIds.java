/*
 * Four fixed integer resource ids, exposed as public constants for other classes.
 */
package com.oblezo.android.pico;

public final class ColorResourceIds {

	public static final int firstId = 2131623937;
	public static final int secondId = 2131623938;
	public static final int thirdId = 2131623939;
	public static final int fourthId = 2131623940;

}
