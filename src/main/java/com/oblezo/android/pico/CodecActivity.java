/*
 * Lists CodecManager's codecs in a checkable list with an apply button and three list buttons.
 * Each list button's listener receives the same ListView and header TextView. The screen closes at
 * once when CodecManager holds no codec list.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblezo.android.pico.adapters.CheckableAdapter;
import com.oblezo.android.pico.codec.CodecManager;

import java.util.List;

public class CodecActivity extends BaseToolbarActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.p);

		TextView text = (TextView) findViewById(ViewIds.by);
		List codecs = CodecManager.getInstance().codecs;
		// A null codec list leaves nothing to show, so the screen finishes before any view is
		// wired.
		if (codecs == null) {
			finish();
		} else {
			ListView list = (ListView) findViewById(ViewIds.bA);
			list.setAdapter(new CheckableAdapter(this, codecs));
			// The header starts on the text for the initial list; the primary, secondary and
			// tertiary listeners can later change both the list and this header.
			text.setText(StringIds.bl);
			Button apply_btn = (Button) findViewById(ViewIds.gC);
			apply_btn.setOnClickListener(new CodecApplyClickListener(this));
			Button primary_btn = (Button) findViewById(ViewIds.bu);
			primary_btn.setOnClickListener(new CodecPrimaryListClickListener(this, list, text));
			Button secondary_btn = (Button) findViewById(ViewIds.bz);
			secondary_btn.setOnClickListener(new CodecSecondaryListClickListener(this, list,
					text));
			Button tertiary_btn = (Button) findViewById(ViewIds.bs);
			tertiary_btn.setOnClickListener(new CodecTertiaryListClickListener(this, list,
					text));
		}

	}
}
