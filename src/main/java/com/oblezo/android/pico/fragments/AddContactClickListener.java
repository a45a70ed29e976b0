/*
 * Opens the add-contact screen when the bound view is clicked, launching it through the fragment.
 * The intent always carries CAMARA set to true, an empty NUMBER and IS_ADD set to true.
 */
package com.oblezo.android.pico.fragments;

import android.content.Intent;
import android.view.View;

import com.oblezo.android.pico.addcontact.AddContactActivity;

final class AddContactClickListener implements View.OnClickListener {
	
	final ContactListFragment fragment;
	
	AddContactClickListener(ContactListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(fragment.getActivity(), AddContactActivity.class);
		intent.putExtra("CAMARA", true);
		intent.putExtra("NUMBER", "");
		intent.putExtra("IS_ADD", true);
		fragment.startActivity(intent);
	}
}
