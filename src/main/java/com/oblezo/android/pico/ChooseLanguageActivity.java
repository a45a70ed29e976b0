/*
 * Shows the available languages as a selectable list with the current language code marked, and
 * passes taps to LanguageItemClickListener.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.widget.ListView;

import com.oblezo.android.pico.adapters.SelectionAdapter;
import com.oblezo.android.pico.language.LanguageManager;
import com.oblezo.android.pico.language.LanguageOption;
import com.oblezo.log.AppLogger;

import java.util.Iterator;
import java.util.List;

public class ChooseLanguageActivity extends BaseToolbarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.n);
		LanguageManager.getInstance();
		List domLang = LanguageManager.getAvailableLanguages();
		Iterator iterator = domLang.iterator();
		// Logs each language name; the list itself is not changed.
		while (iterator.hasNext()) {
			AppLogger.debug("ChooseLanguageActivity", "domLang: " + ((LanguageOption) iterator.next()).name);
		}
		ListView listView = (ListView) findViewById(ViewIds.ei);
		LanguageManager.getInstance();
		listView.setAdapter(new SelectionAdapter(this, domLang, LanguageManager.getCurrentLanguageCode(),
				ColorIds.n, false));
		// The listener gets the same list the adapter shows, so a tapped position maps to the
		// LanguageOption displayed there.
		listView.setOnItemClickListener(new LanguageItemClickListener(this, domLang));
	}
}
