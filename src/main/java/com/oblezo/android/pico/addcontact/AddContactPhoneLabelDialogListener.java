/*
 * Dialog choice handler that sets one phone entry's type from the picked item, marks the entry
 * edited, relabels its button and closes the dialog.
 */
package com.oblezo.android.pico.addcontact;

import android.content.DialogInterface;
import android.widget.Button;


final class AddContactPhoneLabelDialogListener implements DialogInterface.OnClickListener
{

	private final AddContactActivity activity;

	private final Button button;

	private final int index;

	private final String[] labels;

	AddContactPhoneLabelDialogListener(
		final AddContactActivity activity,
		final int index,
		final Button button,
		final String[] labels
	)
	{
		this.activity = activity;
		this.index = index;
		this.button = button;
		this.labels = labels;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The type is the choice plus one (item 1 stores type 2) while the label uses the raw
		// choice; the entry is found by the index given at construction.
		activity.contact.getPhones().get(index).setType(which + 1);
		activity.contact.getPhones().get(index).isEdited = true;
		button.setText(labels[which]);
		dialog.cancel();
	}
}
