/*
 * Click handler that first hides the soft keyboard tied to the given text view, then asks the
 * login activity to open its country picker.
 */
package com.oblezo.android.pico.paltel;

import android.view.View;
import android.widget.TextView;

import com.oblezo.ui.GuiUtils;

final class ClickLinkListener implements View.OnClickListener {
	final CMMSLoginActivity activity;
	final TextView textView;

	ClickLinkListener(CMMSLoginActivity activity, TextView textView) {
		this.activity = activity;
		this.textView = textView;
	}

	@Override
	public void onClick(View view) {
		GuiUtils.hideKeyboard(activity, textView);
		activity.showCountryPicker();
	}
}
