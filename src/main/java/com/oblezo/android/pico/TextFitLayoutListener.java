/*
 * One-shot layout listener that fits text to a view's width. On the first layout change it uses
 * the view's paint to find how many characters fit and adds an ellipsis if the text must be cut.
 * It applies the result through PicoUtils.setHighlightedText and then unregisters itself.
 */
package com.oblezo.android.pico;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.oblezo.log.AppLogger;

final class TextFitLayoutListener
	implements View.OnLayoutChangeListener {

	final Context context;
	final String fontFamily;
	final int maxSize;
	final int minSize;
	final String text;
	final TextView textView;
	final boolean useBold;

	TextFitLayoutListener(TextView textView, String text, Context context, String fontFamily, boolean useBold, int minSize, int maxSize) {
		this.textView = textView;
		this.text = text;
		this.context = context;
		this.fontFamily = fontFamily;
		this.useBold = useBold;
		this.minSize = minSize;
		this.maxSize = maxSize;
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// The width is taken from the new bounds, so padding is not subtracted.
		int targetWidth = right - left;
		try {
			Paint paint = this.textView.getPaint();
			int low = 0;
			int high = text.length();
			int pivot = high/2;
			// low keeps the previous pivot; the search stops once the pivot no longer moves
			while (low != pivot) {
				// Trace: for a 10-character text where 6 fit, the pivots are 5, 7, 3, 5, 6, and
				// the search ends with low at 6.
				if (paint.measureText(text, 0, pivot) > targetWidth) {
					high = pivot;
					low = pivot;
					pivot = pivot/2;
				} else {
					low = pivot;
					pivot = (high-pivot)/2 + pivot;
				}
			}
			String t;
			// Continuing that trace, 7 < 10, so the first 5 characters plus "..." are shown. If
			// all 10 fit, low ends at 9, 10 is not below 10, and the full text is kept.
			if (low+1<text.length()) {
				t = text.substring(0, low-1) + "...";
			} else {
				t = text;
			}
			PicoUtils.setHighlightedText(context, t, this.text, textView, fontFamily, useBold, minSize, maxSize);
		} catch (Throwable th) {
			AppLogger.debug("PicoUtils", "fitTextView error: " + text);
			this.textView.setText(this.text);
		}
		// Removing the listener here means the fit runs once, so later layout passes do not
		// recompute it.
		this.textView.removeOnLayoutChangeListener(this);
	}
}
