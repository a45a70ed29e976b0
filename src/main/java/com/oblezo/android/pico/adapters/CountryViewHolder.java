/*
 * Holds the flag and name views of one CountryAdapter row as its tag; the byte constructor only
 * delegates.
 */
package com.oblezo.android.pico.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class CountryViewHolder {
    private CountryViewHolder(CountryAdapter countryAdapter) {
        adapter = countryAdapter;
    }

    CountryViewHolder(CountryAdapter countryAdapter, byte unused) {
        this(countryAdapter);
    }

    ImageView icon;
    TextView label;
    final CountryAdapter adapter;
}
