/*
 * Applies a choice from the sort dialog: each of the four positions reloads calls with its own
 * code and stores the position in selectedFilter, and then the dialog is closed.
 */
package com.oblezo.android.pico.fragments;

import android.content.DialogInterface;

final class RecentCallsSortDialogListener implements DialogInterface.OnClickListener {
	final RecentCallsFragment host;

	RecentCallsSortDialogListener(RecentCallsFragment host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int item) {
		// Positions and load codes differ: position 1 loads code 3 and position 3 loads code 1,
		// while 0 and 2 match. Any other position only closes the dialog.
		switch (item) {
			case 0:
				host.loadCalls(0);
				host.selectedFilter = 0;
				break;

			case 1:
				host.loadCalls(3);
				host.selectedFilter = 1;
				break;

			case 2:
				host.loadCalls(2);
				host.selectedFilter = 2;
				break;

			case 3:
				host.loadCalls(1);
				host.selectedFilter = 3;
				break;
		}

		dialog.cancel();
	}
}
