/*
 * Declares an enum of three constants, TRUE, FALSE and NOT_INITIALIZE, with no behavior.
 */
package com.oblezo.android.pico.support;

public enum TriState {
	TRUE,
	FALSE,
	NOT_INITIALIZE
}
