/*
 * Handles the dial pad menu dialog: choice 0 copies the typed number and choice 1 pastes text from
 * the clipboard.
 */
package com.oblezo.android.pico.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.oblezo.android.pico.PicoUtils;

final class DialPadMenuListener implements DialogInterface.OnClickListener {
	final DialPadFragment	fragment;

	DialPadMenuListener(DialPadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			PicoUtils.copyToClipboard(this.fragment.numberInput.getText().toString());
			break;
		// Paste proceeds only when there is a primary clip whose first item has text; that item is
		// coerced to text and inserted unless it is empty.
		case 1:
			Context context = fragment.getActivity().getApplicationContext();
			Context unusedContext = fragment.getActivity().getApplicationContext();
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService("clipboard");
			// Each break leaves the switch only, so the dialog is still cancelled below.
			if (!clipboard.hasPrimaryClip())
				break;
			ClipData clip = clipboard.getPrimaryClip();
			if (clip.getItemAt(0).getText() == null)
				break;
			String clipText = clip.getItemAt(0).getText().toString();
			String pasteText = clip.getItemAt(0).coerceToText(fragment.getActivity()).toString();
			if (pasteText.equals(""))
				break;
			this.fragment.insertText(pasteText);
		}

		// Every choice, including unmatched ones, closes the dialog.
		dialog.cancel();
	}
}
