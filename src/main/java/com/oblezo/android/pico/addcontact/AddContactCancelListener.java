/*
 * Click handler that hides the soft keyboard, then finishes the activity.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.ui.GuiUtils;

final class AddContactCancelListener
	implements View.OnClickListener
{

	private final AddContactActivity activity;

	AddContactCancelListener(final AddContactActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GuiUtils.hideKeyboard(activity, activity.contactImage);
		activity.finish();
	}
}
