/*
 * Plain data holder for one ringtone entry: a name, a content uri and a type code, tied to its
 * ringtone activity.
 */
package com.oblezo.android.pico;

import android.net.Uri;

public final class RingtoneItem {

	public String label;
	public String name;
	public Uri uri;
	public int type;
	final RingtoneActivity activity;

	/**
	 * With no type argument the entry gets RingtoneType.DEFAULT. Neither constructor sets label,
	 * so it stays null.
	 */
	public RingtoneItem(RingtoneActivity activity, String name, Uri uri) {
		this.activity = activity;
		this.name = name;
		this.uri = uri;
		this.type = RingtoneType.DEFAULT;
	}

	public RingtoneItem(RingtoneActivity activity, String name, Uri uri, int type) {
		this.activity = activity;
		this.name = name;
		this.uri = uri;
		this.type = type;
	}
}
