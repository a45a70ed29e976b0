/*
 * Handles the choice in the account type dialog by setting the activity's readOnly flag and the
 * nameView label, then closing the dialog and calling openTCScreen; a Cancel item finishes the
 * activity instead.
 */
package com.oblezo.android.pico.addcontact;

import android.content.DialogInterface;

import com.oblezo.android.pico.StringIds;

final class AddContactTypeDialogListener
	implements DialogInterface.OnClickListener
{

	/**
	 * Always false, so the read-only branch of choice 1 never runs and choice 1 is handled like
	 * every later choice.
	 */
	private final boolean allowed = false;

	private final AddContactActivity activity;

	private final CharSequence[] items;

	/**
	 * Items after the first map to helper type codes by subtracting this, so item 3 gives code 2.
	 */
	private final int offset = 1;

	AddContactTypeDialogListener(
		final AddContactActivity activity,
		final CharSequence[] items
	)
	{
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(
		final DialogInterface dialog,
		final int which
	) {
		switch (which) {
			case 0 : {
				activity.readOnly = false;
				activity.nameView.setText(activity.getString(StringIds.writableAccountLabel));
				break;
			}
			case 1 : {
				if (allowed) {
					activity.readOnly = true;
					activity.nameView.setText(activity.getString(StringIds.readOnlyAccountLabel));
				}
				else {
					// Cancel is recognized by comparing the item text with the localized cancel
					// string, not by its position.
					if (items[which].equals(activity.getString(StringIds.cancelOption))) {
						dialog.cancel();
						activity.finish();
						return;
					}
					else {
						activity.readOnly = false;
						int index = which - offset;
						// The type code and label are applied only when helperEnabled; otherwise
						// only readOnly changes.
						if (activity.helperEnabled)
						{
							activity.addressHelper.setTypeCode(index);
							activity.nameView.setText(
								activity.addressHelper.getTypeLabel()
							);
						}
					}
				}
				break;
			}
			default : {
				if (items[which].equals(activity.getString(StringIds.cancelOption))) {
					dialog.cancel();
					activity.finish();
					return;
				}
				else {
					activity.readOnly = false;
					int index = which - offset;
					if (activity.helperEnabled)
					{
						activity.addressHelper.setTypeCode(index);
						activity.nameView.setText(
							activity.addressHelper.getTypeLabel()
						);
					}
				}
				break;
			}
		}
		// Reached on every path except Cancel, which returns after finish().
		dialog.cancel();
		activity.openTCScreen();
	}
}
