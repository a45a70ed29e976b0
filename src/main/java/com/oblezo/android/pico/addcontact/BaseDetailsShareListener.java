/*
 * Click handler for sharing: with exactly one phone it shares by SMS to that number, otherwise it
 * shows dialog 20.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.android.pico.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

final class BaseDetailsShareListener implements View.OnClickListener {

	private final BaseDetailsActivity activity;
	
	BaseDetailsShareListener(BaseDetailsActivity activity) {
		this.activity = activity;
	}

	// share buttons
	@Override
	public final void onClick(View v) {
		// Zero phones also take the dialog branch, as do two or more.
		if (activity.contact.getPhones().size() == 1) {
			List<String> smsList = new ArrayList<String>();
			smsList.add(activity.contact.getPhones().get(0).getPhoneNumber());
			ShareHelper.getInstance().shareBySms(smsList);
		} else {
			activity.showDialog(20);
		}
	}

}
