/*
 * Reads a ContactListFragment's visible adapter items for tests in other packages, copying them
 * into a new list without null entries.
 */
package com.oblezo.android.pico.fragments;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts the contact list shows, section headers left out, for tests outside the fragments
 * package; null before its first load.
 */
public final class ContactListAccess {
	public static List visible(ContactListFragment fragment) {
		if (fragment.contactAdapter == null) {
			return null;
		}
		// A fresh list, so changing it leaves the adapter's own items alone.
		List shown = new ArrayList();
		for (Object item : fragment.contactAdapter.getVisibleItems()) {
			if (item != null) {
				shown.add(item);
			}
		}
		return shown;
	}
}
