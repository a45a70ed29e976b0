/*
 * Hosts the contact list fragment as a standalone screen; any intent passed to launch goes back to
 * the caller as result code 233, and the screen then closes.
 */
package com.oblezo.android.pico;

import android.content.Intent;
import android.os.Bundle;

import com.oblezo.android.pico.fragments.IntentLauncher;

public class ContactListStandAloneActivity extends BaseToolbarActivity
		implements IntentLauncher {

	@Override
	public final void launch(Intent intent) {
		setResult(233, intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.s);
		getSupportFragmentManager().findFragmentById(ViewIds.bU);
	}
}
