/*
 * Maps the push "type" extra to a constant, and a null or unmatched value gives OTHER.
 */
package com.oblezo.android.pico.gcm;

public enum PushType {
	
	OTHER (""),
	
	PUSH_INCOMING_CALL ("c"),
	
	PUSH_MISSED_CALL ("m");
	
	
	private final String value;
	
	private PushType(String value) {
		this.value = value;
	}
	
	public static PushType fromValue(String stringValue) {
		for (PushType current : values()) {
			if (current.value.equals(stringValue)) {
				return current;
			}
		}
		
		return OTHER;
	}
}
