/*
 * Confirms the highlighted language. It shows progress, sets that language as current in
 * LanguageManager and asks LoginHandler for the region strings.
 */
package com.oblezo.android.pico.login.sbb;

import android.view.View;

import com.oblezo.android.pico.adapters.SelectionAdapter;
import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.language.LanguageOption;

import java.util.List;

final class LanguageConfirmListener implements View.OnClickListener {
	final SBBLoginActivity activity;
	final List<LanguageOption> languages;
	final SelectionAdapter languageAdapter;

	LanguageConfirmListener(SBBLoginActivity activity,
			List<LanguageOption> languages,
			SelectionAdapter languageAdapter) {
		this.activity = activity;
		this.languages = languages;
		this.languageAdapter = languageAdapter;
	}

	public void onClick(View view) {
		this.activity.showProgress();
		// The code is taken from the row the adapter marks as selected, so the languages list and
		// the adapter must share the same order.
		String str = this.languages.get(this.languageAdapter
				.getSelectedPosition()).code;
		LanguageManager.getInstance().setLanguage(str);
		LoginHandler.getInstance().retrieveRegionStrings();
	}
}
