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

	DomainSelectListener(SBBLoginActivity paramSBBLoginActivity,
			CountryAdapter paramCountryAdapter,
			ArrayList<DomainInfo> paramArrayList, Button paramButton) {
		this.activity = paramSBBLoginActivity;
		this.domainAdapter = paramCountryAdapter;
		this.domains = paramArrayList;
		this.nextButton = paramButton;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		paramView.setSelected(true);
		this.domainAdapter.setSelectedPosition(paramInt);
		this.domainAdapter.notifyDataSetChanged();
		StringBuilder localStringBuilder = new StringBuilder(
				"domain name chosen = ");
		localStringBuilder.append(this.domains.get(paramInt).getDomainName());
		Prefs.setString(PrefKey.UPC_DOMAIN,
				this.domains.get(paramInt).getDomainName());
		String str2 = Prefs.getString(PrefKey.UPC_DOMAIN);
		if (str2 == null) {
			Context localContext = AppContext.getContext();
			str2 = localContext.getString(StringIds.default_domain);
		}
		CmmsApi.setDomain(str2);
		this.activity.countryCode = this.domains.get(paramInt)
				.getCountryCode();
		this.activity.countryCode = this.activity.countryCode.toUpperCase();
		Prefs.setString(PrefKey.SBB_COUNTR_CODE_SELECTION,
				this.activity.countryCode);
		this.nextButton.setEnabled(true);
	}
}
