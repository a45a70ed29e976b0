/*
 * BaseDetailsActivity subclass for a stored contact. reloadDetails finds it by the CONTACT_ID
 * extra first, or else by the JID extra mapped to a user name. fillDetails rebuilds the panel with
 * one inflated row per phone and per email, and hides the call history parts of the shared layout.
 * startCall places a plain or flagged call for a number. onResume reloads once after the static
 * refreshNeeded flag has been set.
 */
package com.oblezo.android.pico.addcontact;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.engine.xmpp.XmppAdapter;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.sync.EmailSyncRow;
import com.oblezo.android.pico.sync.PhoneSyncRow;
import com.oblezo.android.pico.sync.SyncContactsTable;

/**
 * A contact picked from the list (CONTACT_ID extra, or the JID extra of a chat contact): each
 * number with call, video call and chat buttons, and each email.
 */
public class ContactDetailsActivity extends BaseDetailsActivity {
	/**
	 * Set by the edit screen on save, so the details are read again when shown.
	 */
	public static boolean refreshNeeded = false;

	@Override
	final void reloadDetails() {
		Intent intent = getIntent();
		String id = intent.getStringExtra("CONTACT_ID");
		String jid = intent.getStringExtra(BaseToolbarActivity.jidExtra);
		if (id != null) {
			// CONTACT_ID arrives as a string and is parsed here; a value that is not a number
			// throws NumberFormatException.
			contact = SyncContactsTable.getInstance().getRecord(Long.parseLong(id));
		} else if (jid != null) {
			contact = SyncContactsTable.getInstance().getRecordForJid(XmppAdapter.getInstance().getUsername(jid));
		} else {
			// With neither extra, the screen shows no contact.
			contact = null;
		}
		refreshContent();
	}

	@Override
	final void fillDetails() {
		findViewById(ViewIds.detailsCallBackButton).setVisibility(View.GONE);
		findViewById(ViewIds.detailsCallsList).setVisibility(View.GONE);
		LinearLayout panel = (LinearLayout) findViewById(ViewIds.detailsPanel);
		// Cleared first, so a reload does not add rows after the old ones.
		panel.removeAllViews();
		if (contact == null) {
			// With no contact, the panel stays empty.
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Object item : contact.getPhones()) {
			PhoneSyncRow phone = (PhoneSyncRow) item;
			// Inflated against panel with attachToRoot false, so layout parameters come from panel
			// and addView attaches the row.
			View row = inflater.inflate(LayoutIds.detailsRow, panel, false);
			((TextView) row.findViewById(ViewIds.detailsRowLabel)).setText(phone.getTypeLabel());
			((TextView) row.findViewById(ViewIds.detailsRowValue)).setText(phone.getPhoneNumber());
			row.findViewById(ViewIds.detailsCallButton).setOnClickListener(new ContactDetailsDirectCallListener(this, phone));
			row.findViewById(ViewIds.detailsVideoButton).setOnClickListener(new ContactDetailsFlaggedCallListener(this, phone));
			row.findViewById(ViewIds.detailsChatButton).setOnClickListener(new ContactDetailsChatListener(this, phone));
			panel.addView(row);
		}
		// emails is the list refreshContent set just before it called fillDetails.
		for (Object item : emails) {
			EmailSyncRow email = (EmailSyncRow) item;
			View row = inflater.inflate(LayoutIds.detailsRow, panel, false);
			((TextView) row.findViewById(ViewIds.detailsRowLabel)).setText(email.getTypeLabel());
			((TextView) row.findViewById(ViewIds.detailsRowValue)).setText(email.email);
			// An email row is clickable as a whole, and its call, video and chat buttons are
			// hidden.
			row.setOnClickListener(new ContactDetailsEmailListener(this, email));
			row.findViewById(ViewIds.detailsCallButton).setVisibility(View.GONE);
			row.findViewById(ViewIds.detailsVideoButton).setVisibility(View.GONE);
			row.findViewById(ViewIds.detailsChatButton).setVisibility(View.GONE);
			panel.addView(row);
		}
	}

	/**
	 * Calls the number; video is the video call button's flag.
	 */
	final void startCall(PhoneSyncRow phone, boolean video) {
		if (video) {
			PicoUtils.placeCallOptions(this, phone.getPhoneNumber(), false, true);
		} else {
			PicoUtils.placeCall(this, phone.getPhoneNumber());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is static, so a save made on the edit screen reaches whichever details screen
		// resumes next; it is cleared before reloading, so the reload runs only once.
		if (refreshNeeded) {
			refreshNeeded = false;
			reloadDetails();
		}
	}
}
