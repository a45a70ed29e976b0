/*
 * Click handler for the ID field: a missing or empty field shows a non-cancelable alert, otherwise
 * the text goes to BezeqLoginActivity.startLoginWithId.
 */
package com.oblezo.android.pico.genericlogin.bezeq;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.oblezo.android.pico.StringIds;
import com.oblezo.ui.GuiUtils;

final class SubmitListener implements View.OnClickListener
{
	final BezeqLoginActivity activity;
	final EditText text;

	SubmitListener(BezeqLoginActivity activity, EditText et)
	{
		this.activity = activity;
		text = et;
	}

	public final void onClick(View view)
	{
		// Only the empty string is rejected; whitespace such as " " is passed on unchanged.
		if (text == null || text.getText().toString().equals(""))
		{
			Activity activity2 = activity;
			DismissListener dismissListener = new DismissListener();
			// setCancelable(false) leaves the OK button, whose DismissListener just closes the
			// alert, as the way out.
			GuiUtils.showAlertDialog(activity2, activity2.getString(StringIds.empty_field_title), activity2.getString(StringIds.empty_field_message), dismissListener, activity2.getString(StringIds.ok_button), null, null, 17301543).setCancelable(false);
		}
		else
		{
			BezeqLoginActivity.startLoginWithId(activity, text.getText().toString());
		}
	}
}
