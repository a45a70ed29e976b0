/*
 * When the dial pad fragment has more than one result, shows a list dialog of the results' display
 * names; NumberChoiceDialogListener handles the pick.
 */
package com.oblezo.android.pico.fragments;

import android.app.AlertDialog;
import android.view.View;

import com.oblezo.android.pico.StringIds;

final class ShowNumberChoiceClickListener implements View.OnClickListener {

	final BaseDialPadHeaderFragment host;

	ShowNumberChoiceClickListener(BaseDialPadHeaderFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if ((host.results != null) && (host.results.size() > 1)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivity());
			builder.setTitle(host.getString(StringIds.bG));
			// The list holds at most 99 rows. For 150 results the array has length 99 and the loop
			// stops at i == 99. For 3 results there are 3 rows in results order, so a row index
			// always equals its results index.
			CharSequence[] choices = new CharSequence[host.results.size() > 99 ? 99 : host.results.size()];

			int i = 0;
			for (;;) {
				if ((i < host.results.size()) && (i != 99)) {
					choices[i] = host.results.get(i).displayName;
					i++;
				} else {
					break;
				}
			}

			builder.setItems(choices, new NumberChoiceDialogListener(this));
			builder.create().show();
		}
	}
}
