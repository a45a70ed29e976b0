package com.oblezo.android.pico.fragments;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.FacebookActivity;
import com.oblezo.android.pico.adapters.SectionedAdapter;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * Switches the contact list to the Facebook screen, or starts the Facebook login when no token is stored.
 */
final class ContactListFacebookClickListener implements View.OnClickListener {
	/** The fragment. */
	final ContactListFragment	fragment;

	/**
	 * Instantiates a new contact list facebook click listener.
	 * 
	 * @param fragment
	 *            the ContactListFragment
	 */
	ContactListFacebookClickListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.selectButton(v);
		String token = Prefs.getString(PrefKey.FACEBOOK_TOKEN);

		// Only a null token starts the login; any stored value, even empty, switches the list.
		if (token == null) {
			fragment.startActivity(new Intent(fragment.getActivity(), FacebookActivity.class));
		} else {
			SectionedAdapter.resetScrollPosition();
			fragment.refreshData(ContactListScreenType.FACEBOOK);
		}
	}
}
