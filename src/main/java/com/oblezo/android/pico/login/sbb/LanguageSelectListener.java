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

	LanguageSelectListener(SBBLoginActivity paramSBBLoginActivity,
			List<LanguageOption> paramList,
			SelectionAdapter paramSelectionAdapter, Button paramButton) {
		this.activity = paramSBBLoginActivity;
		this.languages = paramList;
		this.languageAdapter = paramSelectionAdapter;
		this.nextButton = paramButton;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		AppLogger.debug(
				"SBBLoginActivity",
				"lang choosen = "
						+ this.languages.get(paramInt).code);
		paramView.setSelected(true);
		this.languageAdapter.setSelectedPosition(paramInt);
		this.languageAdapter.notifyDataSetChanged();
		this.nextButton.setEnabled(true);
	}
}
