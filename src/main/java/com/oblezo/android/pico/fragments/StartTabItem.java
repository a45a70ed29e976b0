package com.oblezo.android.pico.fragments;

/**
 * Holds one start tab's type, which the pager adapter reads to choose that page's fragment.
 */
public final class StartTabItem {

	final PicoStartTabFragment host;

	StartTabType type;

	public StartTabItem(PicoStartTabFragment host, StartTabType type) {
		this.host = host;
		this.type = type;
	}
}
