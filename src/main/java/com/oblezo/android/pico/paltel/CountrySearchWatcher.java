/*
 * Rebuilds the country list on each edit of the search field. The lowercased text goes to the
 * activity's searchCountries, and the result replaces activity.countryCodes and backs a fresh
 * CountryCodeAdapter set on the list view.
 */
package com.oblezo.android.pico.paltel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

final class CountrySearchWatcher implements TextWatcher
{
	final CMMSLoginActivity activity;
	final EditText			searchField;
	final ListView			countryList;
	
	CountrySearchWatcher(CMMSLoginActivity theActivity, EditText theSearchField, ListView theCountryList)
	{
		activity = theActivity;
		searchField = theSearchField;
		countryList = theCountryList;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		String filter = searchField.getText().toString().toLowerCase();
		
		// countryCodes is replaced before the adapter is built because CountryItemClickListener
		// reads clicked positions from this same list.
		activity.countryCodes = activity.searchCountries(filter);
		
    	ListAdapter listAdapter = new CountryCodeAdapter(activity, activity.countryCodes);
    	countryList.setAdapter(listAdapter);
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
