/*
 * Names the four call kinds and maps numeric type codes onto them, with unknown codes falling back
 * to ALL.
 */
package com.oblezo.android.pico.sync;

public enum CallType {
	ALL,
	INCOMING,
	OUTGOING,
	MISSED;

	/**
	 * Codes 0 to 3 map in order to ALL, INCOMING, OUTGOING and MISSED. Any other value, such as 7
	 * or -1, returns ALL.
	 */
	public static CallType fromCode(int type) {
		switch (type) {
			case 0:
				return ALL;
			case 1:
				return INCOMING;
			case 2:
				return OUTGOING;
			case 3:
				return MISSED;
			default:
				return ALL;
		}
	}
}
