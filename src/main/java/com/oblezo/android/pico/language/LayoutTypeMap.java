/*
 * Static table indexed by a LayoutTypes constant minus one, giving the code LayoutLoader switches
 * on: 1 image view, 2 image button, 3 button, 4 switch, 5 other text view, 6 edit text, 7 text
 * view; slots left unset stay 0, which no case handles.
 */
package com.oblezo.android.pico.language;

final class LayoutTypeMap
{
	static final int[] viewTypeOrdinals = new int[LayoutTypes.values().length];
	
	static {
		try {
			viewTypeOrdinals[LayoutTypes.IMAGE_VIEW - 1] = 1;
		} catch (final NoSuchFieldError ex) {
		}
		try {
			viewTypeOrdinals[LayoutTypes.IMAGE_BUTTON - 1] = 2;
		} catch (final NoSuchFieldError ex) {
		}
		try {
			viewTypeOrdinals[LayoutTypes.BUTTON - 1] = 3;
		} catch (final NoSuchFieldError ex) {
		}
		try {
			viewTypeOrdinals[LayoutTypes.SWITCH - 1] = 4;
		} catch (final NoSuchFieldError ex) {
		}
		try {
			viewTypeOrdinals[LayoutTypes.OTHER_TEXT_VIEW - 1] = 5;
		} catch (final NoSuchFieldError ex) {
		}
		try {
			viewTypeOrdinals[LayoutTypes.EDIT_TEXT - 1] = 6;
		} catch (final NoSuchFieldError ex) {
		}
		try {
			viewTypeOrdinals[LayoutTypes.TEXT_VIEW - 1] = 7;
		} catch (final NoSuchFieldError ex) {
		}
	}
}
