/*
 * Page change listener that keeps the tutorial's indicator image in step with the selected page.
 * Scroll callbacks are ignored.
 */
package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.log.AppLogger;

final class TutorialPageListener implements ViewPager.OnPageChangeListener {
	final GVTTutorialActivity activity;
	final ImageView indicator;

	@Override
	public final void onPageScrollStateChanged(final int state) {
	}

	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(final int position) {
		AppLogger.debug("BBB", "page selected = " + position);

		// Pages 0, 1 and 2 each have their own indicator drawable. Any other position leaves the
		// image unchanged, which matches the adapter's three pages.
		switch (position) {
		case 0:
			indicator.setImageResource(DrawableIds.tutorial_indicator_1);
			break;
		case 1:
			indicator.setImageResource(DrawableIds.tutorial_indicator_2);
			break;
		case 2:
			indicator.setImageResource(DrawableIds.tutorial_indicator_3);
			break;
		}

	}

	TutorialPageListener(GVTTutorialActivity act,
			ImageView ind) {
	super();
        
        this.activity = act;
		this.indicator = ind;
    }
}
