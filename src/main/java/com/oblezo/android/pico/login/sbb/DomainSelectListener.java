/*
 * Handles a tap in the domain list. It highlights the chosen row, stores the domain name and
 * country code in preferences, points CmmsApi at that domain and enables the next button. The
 * tapped position indexes both the adapter and the domains list, so the two must hold their
 * entries in the same order.
 */
package com.oblezo.android.pico.login.sbb;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.ixlator.android.cmms.CmmsApi;
import com.ixlator.android.cmms.DomainInfo;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.adapters.CountryAdapter;
import com.oblezo.android.pico.prefs.PrefKey;
import com.oblezo.android.pico.prefs.Prefs;

import java.util.ArrayList;

final class DomainSelectListener implements AdapterView.OnItemClickListener {
	final SBBLoginActivity activity;
	final CountryAdapter domainAdapter;
	final ArrayList<DomainInfo> domains;
	final Button nextButton;

	DomainSelectListener(SBBLoginActivity activity,
			CountryAdapter domainAdapter,
			ArrayList<DomainInfo> domains, Button nextButton) {
		this.activity = activity;
		this.domainAdapter = domainAdapter;
		this.domains = domains;
		this.nextButton = nextButton;
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		view.setSelected(true);
		this.domainAdapter.setSelectedPosition(position);
		this.domainAdapter.notifyDataSetChanged();
		StringBuilder message = new StringBuilder(
				"domain name chosen = ");
		message.append(this.domains.get(position).getDomainName());
		Prefs.setString(PrefKey.UPC_DOMAIN,
				this.domains.get(position).getDomainName());
		// The stored value is read back instead of using the list entry directly. If it comes back
		// null, the app's default_domain string is used, the same fallback the retrieval tasks
		// use.
		String domain = Prefs.getString(PrefKey.UPC_DOMAIN);
		if (domain == null) {
			Context context = AppContext.getContext();
			domain = context.getString(StringIds.default_domain);
		}
		CmmsApi.setDomain(domain);
		this.activity.countryCode = this.domains.get(position)
				.getCountryCode();
		// The code is upper-cased before it is stored, so an entry code "de" is kept as "DE".
		this.activity.countryCode = this.activity.countryCode.toUpperCase();
		Prefs.setString(PrefKey.SBB_COUNTR_CODE_SELECTION,
				this.activity.countryCode);
		this.nextButton.setEnabled(true);
	}
}
