/*
 * Template for the details screens. onCreate loads a shared layout, attaches listeners and calls
 * the subclass's reloadDetails. reloadDetails sets contact and calls refreshContent, which redraws
 * the common parts and ends with the subclass's fillDetails. contact and emails are shared with
 * subclasses and listeners. onCreateDialog builds the share-by-SMS choice from the contact's
 * phones.
 */
package com.oblezo.android.pico.addcontact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.DrawableIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.share.ShareHelper;
import com.oblezo.android.pico.sync.Contact;
import com.oblezo.android.pico.sync.PhoneSyncRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of one synced contact: name, favorite star, share buttons and a panel that subclasses
 * fill. The contact is null when nothing is stored for the number or id shown.
 */
public abstract class BaseDetailsActivity extends BaseToolbarActivity {
	Contact contact;
	/**
	 * Replaced on each refreshContent, and set to a new empty list when there is no contact.
	 */
	List emails = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.contactDetails);
		findViewById(ViewIds.detailsFavoriteButton).setOnClickListener(new BaseDetailsFavoriteToggleListener(this));
		findViewById(ViewIds.detailsShareSmsButton).setOnClickListener(new BaseDetailsShareListener(this));
		findViewById(ViewIds.detailsShareEmailButton).setOnClickListener(new BaseDetailsSendEmailListener(this));
		findViewById(ViewIds.detailsName).setOnClickListener(new BaseDetailsToggleListener(this));
		// Called last, once every listener is set, so the first draw finds the views already
		// wired.
		reloadDetails();
	}

	/**
	 * Reads the contact again and redraws.
	 */
	abstract void reloadDetails();

	/**
	 * Fills the panel of phones, emails or calls.
	 */
	abstract void fillDetails();

	/**
	 * Redraws the name, the star and the panel from the contact as it is held now.
	 */
	final void refreshContent() {
		// emails is set before fillDetails runs, so subclasses can read it there.
		emails = contact == null ? new ArrayList() : contact.getEmails();
		((TextView) findViewById(ViewIds.detailsName)).setText(contact == null ? "" : contact.displayName);
		ImageButton star = (ImageButton) findViewById(ViewIds.detailsFavoriteButton);
		// With no contact, the star is hidden and its selected state and image are set to off.
		star.setVisibility(contact == null ? View.GONE : View.VISIBLE);
		star.setSelected(contact != null && contact.favorite);
		star.setImageResource(contact != null && contact.favorite ? DrawableIds.detailsFavoriteOn : DrawableIds.detailsFavoriteOff);
		findViewById(ViewIds.detailsShareSmsButton).setVisibility(contact == null ? View.GONE : View.VISIBLE);
		// The email share button depends only on emails, so it is hidden both when there is no
		// contact and when the contact has no email.
		findViewById(ViewIds.detailsShareEmailButton).setVisibility(emails.isEmpty() ? View.GONE : View.VISIBLE);
		fillDetails();
	}

	/**
	 * Shows the panel, or hides it when show is false and it is shown.
	 */
	final void toggleDetails(boolean show) {
		View panel = findViewById(ViewIds.detailsPanel);
		// Example: show true always makes the panel visible, while show false hides a visible
		// panel and shows a hidden one, so false works as a toggle.
		panel.setVisibility(show || panel.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	/**
	 * Dialog 20 asks which of the contact's numbers to share by SMS.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id, or a missing contact, falls back to the default handling.
		if (id != 20 || contact == null) {
			return super.onCreateDialog(id);
		}
		final List phones = contact.getPhones();
		// Numbers are copied in phone order, so the index of the tapped item maps straight back to
		// a number.
		final String[] numbers = new String[phones.size()];
		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = ((PhoneSyncRow) phones.get(i)).getPhoneNumber();
		}
		return new AlertDialog.Builder(this).setTitle(getString(StringIds.detailsShareTitle))
				.setItems(numbers, new ShareNumberListener(numbers)).create();
	}

	/**
	 * Turns the tapped item into a share of that single number.
	 */
	static final class ShareNumberListener implements android.content.DialogInterface.OnClickListener {
		private final String[] numbers;

		ShareNumberListener(String[] numbers) {
			this.numbers = numbers;
		}

		@Override
		public final void onClick(android.content.DialogInterface dialog, int which) {
			// The number is wrapped in a one-item list because shareBySms takes a list.
			List<String> smsList = new ArrayList<String>();
			smsList.add(numbers[which]);
			ShareHelper.getInstance().shareBySms(smsList);
		}
	}
}
