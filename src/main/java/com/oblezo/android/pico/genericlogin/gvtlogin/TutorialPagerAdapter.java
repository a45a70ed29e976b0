/*
 * Pager adapter for the three tutorial pages. It creates the Wi-Fi, phone and computer fragments
 * for positions 0, 1 and 2.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

final class TutorialPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final GVTTutorialActivity activity;

	@Override
	public final Fragment getItem(final int position) {
		Fragment ret;

		switch (position) {
		case 0:
			ret = new GVTTutorialFragmentWifi();
			break;

		case 1:
			ret = new GVTTutorialFragmentPhone();
			break;

		case 2:
			ret = new GVTTutorialFragmentComputer();
			break;

		// Positions outside 0 to 2 fall back to the first page. getCount reports 3, so the pager
		// does not ask for them.
		default:
			ret = new GVTTutorialFragmentWifi();
			break;
		}

		return ret;
	}

	@Override
	public final int getCount() {
		return 3;
	}

	public TutorialPagerAdapter(GVTTutorialActivity act, FragmentManager fm) {
	super(fm);
        
        this.activity = act;
    }
}
