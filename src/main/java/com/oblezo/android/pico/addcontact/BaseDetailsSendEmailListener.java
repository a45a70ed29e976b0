/*
 * Click handler that shares by email to the first address in the activity's email list.
 */
package com.oblezo.android.pico.addcontact;

import android.view.View;

import com.oblezo.android.pico.share.ShareHelper;
import com.oblezo.android.pico.sync.EmailSyncRow;

import java.util.ArrayList;
import java.util.List;

final class BaseDetailsSendEmailListener implements View.OnClickListener {

	private final BaseDetailsActivity activity;
	
	BaseDetailsSendEmailListener(BaseDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		List<String> emailingList = new ArrayList<String>();
		// Only element 0 is used and it is cast to EmailSyncRow, so the list must be non-empty and
		// hold that type.
		emailingList.add(((EmailSyncRow) activity.emails.get(0)).email);
		ShareHelper.getInstance().shareByEmail(emailingList);

	}

}
