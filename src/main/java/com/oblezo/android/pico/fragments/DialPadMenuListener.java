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
	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
		// Item 0 copies the number and item 1 pastes; the dialog is cancelled in both cases.
		switch (paramInt) {
		case 0:
			PicoUtils.copyToClipboard(this.fragment.numberInput.getText().toString());
			break;
		case 1:
			Context localContext2 = fragment.getActivity().getApplicationContext();
			Context localContext3 = fragment.getActivity().getApplicationContext();
			ClipboardManager localClipboardManager = (ClipboardManager) localContext2
					.getSystemService("clipboard");
			if (!localClipboardManager.hasPrimaryClip())
				break;
			ClipData localClipData2 = localClipboardManager.getPrimaryClip();
			// The paste is skipped when the first clip item has no text, or coerces to an empty
			// string.
			if (localClipData2.getItemAt(0).getText() == null)
				break;
			String str1 = localClipData2.getItemAt(0).getText().toString();
			String str2 = localClipData2.getItemAt(0).coerceToText(fragment.getActivity()).toString();
			if (str2.equals(""))
				break;
			this.fragment.insertText(str2);
		}

		paramDialogInterface.cancel();
	}
}
