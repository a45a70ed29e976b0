/*
 * Click handler on the SMS compose screen that opens the stand-alone contact list so the user can
 * pick a phone number.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.fragments.ContactDataType;
import com.oblezo.android.pico.fragments.ContactListScreenType;

final class ContactPickClickListener
	implements View.OnClickListener {

	final SmsComposeActivity activity;

	ContactPickClickListener(SmsComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(this.activity, ContactListStandAloneActivity.class);
		i.putExtra("contact_result_type", ContactDataType.PHONE_NUMBER);
		i.putExtra("screenType", ContactListScreenType.NATIVE.toString());
		// The compose activity gets the picked contact back in its result callback, tagged with
		// request code 233.
		this.activity.startActivityForResult(i, 233);
	}
}
