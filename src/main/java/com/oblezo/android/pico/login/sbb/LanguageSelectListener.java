/*
 * Handles a tap in the language list by logging the chosen code, marking that row selected in the
 * adapter, refreshing the list and enabling the next button. Nothing is applied at this point. The
 * selection stays in the adapter's selected position until another listener reads it.
 */
package com.oblezo.android.pico.login.sbb;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.oblezo.android.pico.adapters.SelectionAdapter;
import com.oblezo.android.pico.language.LanguageOption;
import com.oblezo.log.AppLogger;

import java.util.List;

final class LanguageSelectListener implements AdapterView.OnItemClickListener {
	final SBBLoginActivity activity;
	final List<LanguageOption> languages;
	final SelectionAdapter languageAdapter;
	final Button nextButton;

	LanguageSelectListener(SBBLoginActivity activity,
			List<LanguageOption> languages,
			SelectionAdapter languageAdapter, Button nextButton) {
		this.activity = activity;
		this.languages = languages;
		this.languageAdapter = languageAdapter;
		this.nextButton = nextButton;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		AppLogger.debug(
				"SBBLoginActivity",
				"lang choosen = "
						+ this.languages.get(position).code);
		view.setSelected(true);
		this.languageAdapter.setSelectedPosition(position);
		this.languageAdapter.notifyDataSetChanged();
		this.nextButton.setEnabled(true);
	}
}
