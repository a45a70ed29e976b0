/*
 * Loads the account balance for BalanceActivity in the background through CmmsApi, using the
 * stored domain or the default one. Back on the main thread it hides the progress indicator. It
 * then either shows an error alert or fills the amount and currency views and saves both to
 * preferences.
 */
package com.oblezo.android.pico;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.JsonManagerException;
import com.ixlator.android.cmms.api.BalanceInformation;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;
import com.oblezo.log.AppLogger;
import com.oblezo.ui.GuiUtils;

final class BalanceLoadTask extends AsyncTask<Void, Void, Void> {

	BalanceInformation balance;

	final BalanceActivity activity;

	BalanceLoadTask(BalanceActivity window){		
		this.activity = window;		
	}

	private Void fetchBalance() {
		String domain = Prefs.getString(PrefKey.UPC_DOMAIN);
		// With no stored domain, the default from resources is used.
		if(domain == null){
			domain = AppContext.getContext().getString(StringIds.defaultDomain);
		}
		CmmsApi.setDomain(domain);		
		try {
			balance = CmmsApi.getSubscription();
		} catch (JsonManagerException e) {
			// A JSON failure is only logged; balance stays null, so onPostExecute shows the error
			// alert.
			AppLogger.debug("BalanceActivity","oops: "+e.getMessage());		
		}	
		return null;
	}

	protected final Void doInBackground(Void... params) {		
		return fetchBalance();
	}

	protected final void onPostExecute(Void x) {
		super.onPostExecute(x);
		activity.hideProgress();
		if(balance == null){
			DialogInterface.OnClickListener listener = new BalanceErrorListener(this);
			GuiUtils.showAlertDialog(activity, activity.getString(StringIds.balanceErrorTitle), activity.getString(StringIds.balanceErrorMessage), listener, activity.getString(StringIds.okButton), null, null, android.R.drawable.ic_dialog_alert);
		}
		else{
			double amount = balance.getValue();
			String symbol = balance.getCurrency();
			// The amount is shown and stored as Java's text for a double, so a value of 12.5
			// appears as 12.5 and a value of 12 as 12.0.
			activity.amountText.setText(String.valueOf(amount));				
			activity.symbolText.setText(symbol);
			Prefs.setString(PrefKey.BALANCE_AMOUNT, String.valueOf(amount));
			Prefs.setString(PrefKey.BALANCE_SYMBOL, symbol);
		}
	}
}
