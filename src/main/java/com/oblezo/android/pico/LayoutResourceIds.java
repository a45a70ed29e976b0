/*
 * Holds a single fixed layout resource id as a public constant.
 */
package com.oblezo.android.pico;

public final class LayoutResourceIds {

	public static final int layoutId = 2130968586;

}
