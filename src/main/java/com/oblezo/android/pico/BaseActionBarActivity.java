/*
 * Base activity that sets the action bar's title and subtitle as text coloured with a colour
 * resource.
 */
package com.oblezo.android.pico;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * The base of the screens that keep the theme's action bar (drawing, maps, language files, chat
 * screens), whose title and subtitle it shows in a colour resource.
 */
public class BaseActionBarActivity extends AppCompatActivity {

	public void setTitleColored(String title, int colorId) {
		ActionBar bar = getSupportActionBar();
		// With no action bar, as under a theme without one, the call does nothing.
		if (bar != null) {
			bar.setTitle(colored(title, colorId));
		}
	}

	public void setSubtitleColored(String subtitle, int colorId) {
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setSubtitle(colored(subtitle, colorId));
		}
	}

	private CharSequence colored(String text, int colorId) {
		// A null text becomes an empty span, so the title is cleared instead of failing.
		SpannableString span = new SpannableString(text == null ? "" : text);
		// The span covers the whole text; an empty text gives a span from 0 to 0.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(colorId)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
