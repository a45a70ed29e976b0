package com.oblezo.android.pico.fragments;

/**
 * The tab kinds StartTabPagerAdapter accepts from its resource string array, matched by exact
 * name.
 */
public enum StartTabType {
	DIALPAD, RECENT_CALLS, CONTACT_LIST, XMPP_RECENTS, SETTINGS, SMS, WEBVIEW;
}
