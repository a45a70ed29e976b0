/*
 * Keeps the start screen in step with page changes: on each selection it hides the soft keyboard,
 * calls setupViews on the previous page's fragment, loads the new page's data and selects the
 * matching tab. onPageScrolled does nothing.
 */
package com.oblezo.android.pico.fragments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import com.oblezo.android.infra.AppContext;

final class StartTabPageChangeListener implements ViewPager.OnPageChangeListener {

	final PicoStartTabFragment host;

	StartTabPageChangeListener(PicoStartTabFragment host) {
		this.host = host;
	}

	@Override
	public final void onPageScrolled(int i, float v, int pixels) {
	}

	@Override
	public final void onPageSelected(int i) {
		InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(host.viewPager.getWindowToken(), 0);

		// selectedTab is -1 before the first selection. It has to be read here before it is
		// overwritten below. A null fragment means that page is not instantiated, and it is
		// skipped.
		if (host.selectedTab != -1) {
			BaseFragment f = (BaseFragment) host.pagerAdapter.getFragment(host.selectedTab);

			if (f != null) {
				f.setupViews();
			}
		}

		BaseFragment fragment = (BaseFragment) host.pagerAdapter.getFragment(host.viewPager.getCurrentItem());
		if (fragment != null) {
			fragment.loadData();
		}

		host.selectedTab = host.viewPager.getCurrentItem();

		// The tab follows the selected index i, while the fragment lookups above follow
		// getCurrentItem.
		if ((host.tabLayout != null) && (host.tabLayout.getTabAt(i) != null))
			host.tabLayout.getTabAt(i).select();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		StringBuilder sb = new StringBuilder("State; ");
		sb.append(state).append(" item ").append(host.viewPager.getCurrentItem());

		sb = new StringBuilder("Selected tab position is: ");
		sb.append(host.tabLayout.getSelectedTabPosition());
	}
}
