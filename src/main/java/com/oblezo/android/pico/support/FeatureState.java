/*
 * Maps integer codes to three feature modes, with DISABLED for any code no constant carries; for
 * example, fromCode(2) gives USER_CONTROLLED.
 */
package com.oblezo.android.pico.support;

public enum FeatureState {
	DISABLED(0),
	ENABLED(1),
	USER_CONTROLLED(2);

	private final int code;

	private FeatureState(int code) {
		this.code = code;
	}

	public static FeatureState fromCode(int code) {
		FeatureState[] states = values();
		int length = states.length;

		FeatureState state;
		for (int index = 0; index < length; ++index) {
			state = states[index];
			if (state.code == code) {
				return state;
			}
		}

		state = DISABLED;
		return state;
	}
}
