package com.oblezo.android.pico.fragments;

import android.view.View;

import java.util.List;

import com.oblezo.android.pico.sync.SmsTable;

/**
 * Reloads every SMS from SmsTable into the fragment's adapter and toggles the empty view: visible
 * when the list is empty, gone otherwise.
 */
final class SmsDataRefreshRunnable implements Runnable {
	final SmsDataChangeListener owner;

	SmsDataRefreshRunnable(SmsDataChangeListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The image loader is resumed before the adapter receives the new items.
		owner.host.smsAdapter.getImageLoader().resume();
		List sms = SmsTable.getInstance().getAllSms();
		owner.host.smsAdapter.setItems(sms);
		if (sms.isEmpty()) {
			owner.host.emptyView.setVisibility(View.VISIBLE);
		} else {
			owner.host.emptyView.setVisibility(View.GONE);
		}
	}
}
