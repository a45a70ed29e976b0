/*
 * Pager adapter base that records which fragment sits at each page position, so other code can
 * reach a live page through getFragment; subclasses still supply getItem and getCount.
 */
package com.oblezo.android.pico.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.oblezo.log.AppLogger;

public abstract class FragmentTrackingPagerAdapter extends FragmentPagerAdapter {

	public SparseArray fragments;

	public FragmentTrackingPagerAdapter(FragmentManager fm) {
		super(fm);

		fragments = new SparseArray();
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		AppLogger.debug("SmartFragmen", "instantiateItem: " + position);

		Fragment f = (Fragment) super.instantiateItem(container, position);
		// Keyed by position, so building the same position again replaces its entry.
		fragments.put(position, f);

		return f;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		AppLogger.debug("SmartFragmen", "destroyItem: " + position);

		// Removed before the parent detaches the page, so getFragment returns null for positions
		// that were torn down or never built.
		fragments.remove(position);
		super.destroyItem(container, position, object);
	}

	public final Fragment getFragment(int pos) {
		return (Fragment) fragments.get(pos);
	}
}
