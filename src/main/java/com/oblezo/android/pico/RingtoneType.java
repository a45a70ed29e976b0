/*
 * Int codes for the kinds of ringtone, where some names are aliases of one value.
 */
package com.oblezo.android.pico;

/**
 * Kinds of RingtoneItem (its type field). The optional entry is the specific ringtone of the
 * account, and files added from another app are played as media files.
 */
public final class RingtoneType {
	public static final int DEFAULT = 0;
	public static final int OPTIONAL = 1;
	/**
	 * SPECIFIC equals OPTIONAL (1), so a test on either name matches the same items.
	 */
	public static final int SPECIFIC = OPTIONAL;
	public static final int ADDED = 2;
	/**
	 * MEDIA_FILE equals ADDED (2).
	 */
	public static final int MEDIA_FILE = ADDED;
	public static final int APP_SOUND = 3;

	private RingtoneType() {
	}
}
