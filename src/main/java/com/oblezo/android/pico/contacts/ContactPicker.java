/*
 * Lets the user pick one number of a contact and hands it on. showNumberChooser lists the
 * contact's distinct non-blank numbers in a dialog whose rows, dismiss button and cancel action
 * all end in finishWithNumber; a contact with exactly one non-blank row skips the dialog.
 * finishWithNumber closes any open dialog, then either dials the number inside PicoStartTab or
 * returns it as an activity result.
 */
package com.oblezo.android.pico.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.login.PicoStartTab;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.PhoneSyncRow;

import java.util.ArrayList;
import java.util.List;

public final class ContactPicker extends ContactDialogBase {

	private Dialog dialog;
	private Contact contact;

    /**
     * Every caller shown passes this as returnCode, so it becomes the result code given to
     * setResult.
     */
    int requestCode = 233;

	final void finishWithNumber(Activity activity, String number, int returnCode) {
		// Closes the chooser on every exit path and clears the field so a later call does not
		// dismiss it twice.
		if (this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
		if (activity.getParent() instanceof PicoStartTab) {
			// An empty number, as sent by cancel and dismiss, dials nothing; the activity stays
			// open either way.
			if (!number.equals("")) {
				PicoUtils.dialNumberKeepingActivity((PicoStartTab) activity.getParent(), number);
			}
		}
		else {
			Intent intent = new Intent();
			intent.putExtra("phone_number", number);
			// The result goes to the parent activity when there is one, otherwise to this
			// activity, before it finishes.
			Activity parent = activity.getParent();
			if (parent == null) {
				parent = activity;
			}
			parent.setResult(returnCode, intent);
			activity.finish();
		}
	}

	public final void showNumberChooser(Activity activity, Contact contact) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(contact.displayName);
		this.contact = contact;
		View dialogView = LayoutInflater.from(activity).inflate(LayoutIds.number_chooser_dialog, null);
		LinearLayout phonesList = (LinearLayout) dialogView.findViewById(ViewIds.phones_list);
		phonesList.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		List<PhoneSyncRow> phones = contact.getPhones();
		int phoneCount = 0;
		List<String> seenNumbers = new ArrayList<String>();
		for(PhoneSyncRow phone : phones) {
			if (phone == null || phone.getPhoneNumber() == null || phone.getPhoneNumber().equals("")) {
				continue;
			}
			// Checks the distinct non-blank numbers seen so far; phoneCount counts non-blank
			// rows, duplicates included.
			boolean isDuplicate = seenNumbers.contains(phone.getPhoneNumber());
			phoneCount++;
			if (!isDuplicate) {
				String phoneNumber = phone.getPhoneNumber();
				seenNumbers.add(phoneNumber);
				LinearLayout v = (LinearLayout) inflater.inflate(LayoutIds.number_chooser_item, null);
				((TextView) v.findViewById(ViewIds.phone_label)).setText(phone.getTypeLabel());
				((TextView) v.findViewById(ViewIds.phone_number)).setText(phone.getPhoneNumber());
				RadioButton radio = (RadioButton) v.findViewById(ViewIds.phone_radio);
				radio.setChecked(false);
				NumberClickListener clicker = new NumberClickListener(this, activity, phoneNumber);
				radio.setOnClickListener(clicker);
				v.setOnClickListener(clicker);
				phonesList.addView(v);
				// Set once per added row; each call replaces the previous listener with an equal
				// one, so none is set when no row is added.
				builder.setOnCancelListener(new CancelClickListener(this, activity));
			}
		}
		((Button) dialogView.findViewById(ViewIds.dismiss_button)).setOnClickListener(new DismissClickListener(this, activity));
		TextView noNumbers = (TextView) dialogView.findViewById(ViewIds.no_numbers_text);
		if (phoneCount == 0) {
			noNumbers.setVisibility(View.VISIBLE);
		}
		else {
			noNumbers.setVisibility(View.GONE);
		}
		// phoneCount counts duplicates: rows A, A give 2, so the dialog opens with one item, while
		// a lone A finishes at once.
		if (phoneCount == 1) {
			// a single number needs no chooser
			finishWithNumber(activity, seenNumbers.get(0), requestCode);
		}
		else {
			builder.setView(dialogView);
			this.dialog = builder.create();
			this.dialog.show();
		}	
	}
}
