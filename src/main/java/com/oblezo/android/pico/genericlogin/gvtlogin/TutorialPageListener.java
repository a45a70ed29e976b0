package com.oblezo.android.pico.genericlogin.gvtlogin;

import android.support.v4.view.di;
import android.widget.ImageView;

import com.oblezo.android.pico.DrawableIds;
import com.oblezo.log.AppLogger;

/**
 * Switches the page indicator image as the tutorial pager changes page.
 */
final class TutorialPageListener implements di {
	final GVTTutorialActivity activity;
	final ImageView indicator;

	@Override
	public final void a(final int arg0) {
	}

	@Override
	public final void a(final int arg0, final float arg1) {
	}

	@Override
	public final void b(final int arg0) {
		AppLogger.debug("BBB", "page selected = " + arg0);

		// Only pages 0 to 2 have indicators; other indexes leave the image unchanged.
		switch (arg0) {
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
