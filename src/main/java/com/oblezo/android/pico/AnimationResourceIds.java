/*
 * Three fixed integer resource ids, kept as public constants for use elsewhere.
 */
package com.oblezo.android.pico;

public final class AnimationResourceIds {

	public static final int firstId = 2131361798;
	public static final int secondId = 2131361799;
	public static final int thirdId = 2131361800;

}
