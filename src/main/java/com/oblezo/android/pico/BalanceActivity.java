/*
 * Shows the last stored balance amount and currency symbol at once, then shows progress and starts
 * BalanceLoadTask to fetch the current balance.
 */
package com.oblezo.android.pico;

import android.os.Bundle;
import android.widget.TextView;

import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

/**
 * The account's balance: the amount last stored is shown at once, then BalanceLoadTask asks the
 * server for the current one.
 */
public class BalanceActivity extends BaseToolbarActivity {
	TextView amountText;
	TextView symbolText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.balanceActivity);
		amountText = (TextView) findViewById(ViewIds.balanceAmount);
		symbolText = (TextView) findViewById(ViewIds.balanceSymbol);
		amountText.setText(Prefs.getString(PrefKey.BALANCE_AMOUNT));
		symbolText.setText(Prefs.getString(PrefKey.BALANCE_SYMBOL));
		// Progress is shown before the task starts; the stored values stay visible while it runs.
		showProgress();
		new BalanceLoadTask(this).execute();
	}
}
