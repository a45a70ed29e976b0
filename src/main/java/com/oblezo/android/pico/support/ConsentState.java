/*
 * Maps integer codes to four consent modes, and fromCode scans the constants for a matching code,
 * falling back to DISABLED.
 */
package com.oblezo.android.pico.support;

public enum ConsentState {
	DISABLED(0),
	ENABLED(1),
	USER_CONTROLLED_DEFAULT_DISABLED(2),
	USER_CONTROLLED_DEFAULT_ENABLED(3);

	private final int code;

	private ConsentState(int code) {
		this.code = code;
	}

	public static ConsentState fromCode(int code) {
		ConsentState[] states = values();
		int length = states.length;

		ConsentState state;
		for (int index = 0; index < length; ++index) {
			state = states[index];
			if (state.code == code) {
				return state;
			}
		}

		// Example: fromCode(3) returns USER_CONTROLLED_DEFAULT_ENABLED, while an unknown code such
		// as 9 gives DISABLED.
		state = DISABLED;
		return state;
	}
}
