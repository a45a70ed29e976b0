package com.oblezo.ws.hostlynx;

/**
 * Statuses ordered by intValue; a lower value is stricter.
 */
public enum ProvisionalStatus {

	CLOSED(10, "Closed"),
	LOCKED(20, "Locked"),
	SEMI_LOCKED(30, "Semi Locked"),
	ACTIVE(40, "Active");

	private final String displayName;
	private final int intValue;


	ProvisionalStatus(int intValue, String displayName) {

		this.displayName = displayName;
		this.intValue = intValue;
	}


	/**
	 * Reverse of getIntValue; any value other than 10, 20, 30 or 40 throws.
	 */
	public static ProvisionalStatus getEnumFromInt(int value) {

		switch(value) {

			case 10:
				return CLOSED;

			case 20:
				return LOCKED;

			case 30:
				return SEMI_LOCKED;

			case 40:
				return ACTIVE;

			default:
				throw new IllegalArgumentException("Illegal int value " + value);
		}
	}


	/**
	 * @param a The first input status.
	 * @param b The second input status.
	 * @return The net status of the two statuses supplied (the most strict of the two).
	 * Employs the intValue of this type to make the comparison.
	 */
	public static ProvisionalStatus mostStrict(ProvisionalStatus a, ProvisionalStatus b) {

		// For example, LOCKED (20) and ACTIVE (40) give LOCKED. Equal arguments are returned
		// directly. If only one argument is null, this throws NullPointerException.
		return a != b ? getEnumFromInt(Math.min(a.intValue, b.intValue)) : a;
	}


	public final String getDispalyName() {

		return displayName;
	}


	public final int getIntValue() {

		return intValue;
	}


	/**
	 * Returns the display name rather than the constant name.
	 */
	public final String toString() {

		return displayName;
	}
}
